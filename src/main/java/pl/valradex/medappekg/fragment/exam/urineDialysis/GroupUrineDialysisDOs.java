/*
 * Holds one group of urine dialysis exams together with head, the date string it was built for,
 * which the list fragment passes as dd.MM.yyyy.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import com.example.Models.UrineDialysisDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupUrineDialysisDOs extends AGroup {

    public List<UrineDialysisDO> urineDialysisDOs = new ArrayList<>();

    public GroupUrineDialysisDOs(List<UrineDialysisDO> urineDialysisDOs, String head) {
        this.urineDialysisDOs = urineDialysisDOs;
        this.head = head;
    }
}
