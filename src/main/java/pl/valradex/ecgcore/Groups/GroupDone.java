/*
 * Groups PDF reports under a head label. The no-argument form starts with an empty list and a null
 * head.
 */
package pl.valradex.ecgcore.Groups;

import com.example.Models.PdfReport;

import java.util.ArrayList;
import java.util.List;

public class GroupDone extends AGroup{
    public List<PdfReport> list = new ArrayList<PdfReport>();

    public GroupDone() {
        super();
    }

    public GroupDone(List<PdfReport> list, String head) {
        this.list = list;
        this.head =  head;
    }


}
