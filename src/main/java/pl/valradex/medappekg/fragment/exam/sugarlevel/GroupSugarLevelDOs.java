/*
 * Groups sugar-level records under one header string for the expandable list; the constructor
 * keeps the caller's list itself instead of the default empty one.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import com.example.Models.SugarLevelDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupSugarLevelDOs extends AGroup {

    public List<SugarLevelDO> sugarLevelDOs = new ArrayList<>();

    public GroupSugarLevelDOs(List<SugarLevelDO> sugarLevelDOs, String string) {
        this.sugarLevelDOs = sugarLevelDOs;
        this.head = string;
    }
}
