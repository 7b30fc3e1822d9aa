/*
 * Pairs one day's temperature readings with their dd.MM.yyyy label, kept in the inherited head
 * field, and keeps the list passed in.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import com.example.Models.TemperatureDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupTemperatureDOs extends AGroup {
    public List<TemperatureDO> temperatureDOs = new ArrayList<>();

    public GroupTemperatureDOs(List<TemperatureDO> temperatureDOs,String head) {
        this.temperatureDOs = temperatureDOs;
        this.head = head;
    }
}
