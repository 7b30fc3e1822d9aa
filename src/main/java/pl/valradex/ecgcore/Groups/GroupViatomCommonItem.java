/*
 * Groups exam items under a head label. The default constructor keeps an empty list, and the other
 * stores the given list itself.
 */
package pl.valradex.ecgcore.Groups;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.fragments.viatom.ViatomExamItem;

public class GroupViatomCommonItem extends AGroup{
    public List<ViatomExamItem> exams = new ArrayList<>();

    public GroupViatomCommonItem() {
        super();
    }

    public GroupViatomCommonItem(List<ViatomExamItem> exams, String head) {
        this.exams = exams;
        this.head = head;
    }
}
