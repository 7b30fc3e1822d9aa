/*
 * Pairs FoodDO records with a heading stored in the inherited head field; the list page builds one
 * such group for each dd.MM.yyyy day.
 */
package pl.valradex.medappekg.fragment.exam.food;

import com.example.Models.FoodDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupFoodDOs extends AGroup {
    public List<FoodDO> foodDOs = new ArrayList<>();

    public GroupFoodDOs(List<FoodDO> foodDOs, String head) {
        this.foodDOs = foodDOs;
        this.head = head;
    }

}
