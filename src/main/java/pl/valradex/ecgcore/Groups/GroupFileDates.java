/*
 * Groups file dates under a head label. The default constructor keeps an empty list, and the other
 * stores the caller's list itself rather than a copy.
 */
package pl.valradex.ecgcore.Groups;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.fragments.ekg.DMT.NativeDimetekClasses.FileDate;

public class GroupFileDates extends AGroup {
    public GroupFileDates() {
        super();
    }

    public GroupFileDates(List<FileDate> filedates, String head) {
        this.filedates = filedates;
        this.head = head;
    }

    public List<FileDate> filedates = new ArrayList<FileDate>();
}
