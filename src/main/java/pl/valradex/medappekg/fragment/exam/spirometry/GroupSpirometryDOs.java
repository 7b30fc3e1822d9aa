/*
 * Holds one day's spirometry exams under a dd.MM.yyyy head string; the list fragment builds one
 * per day for its adapter.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import com.example.Models.SpirometryDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupSpirometryDOs extends AGroup {
    public List<SpirometryDO> spirometryDOs = new ArrayList<>();

    public GroupSpirometryDOs(List<SpirometryDO> spirometryDOs, String head) {
        this.spirometryDOs = spirometryDOs;
        this.head = head;
    }
}
