/*
 * One list group: a day header with that day's weight records; the constructor keeps the given
 * list itself instead of copying it.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import com.example.Models.WeightDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupWeightDOs extends AGroup {

    public List<WeightDO> weightDOs = new ArrayList<>();

    public GroupWeightDOs(List<WeightDO> weightDOs, String head) {
        this.weightDOs = weightDOs;
        this.head = head;
    }
}
