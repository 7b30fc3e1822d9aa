/*
 * Holds one day's pulse oximetry records with the day string as its group head; the constructor
 * keeps the passed list itself, replacing the initial empty one.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import com.example.Models.PulseOximetryDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupPulseOximetryDOs extends AGroup
{
    public List<PulseOximetryDO> pulseOximetryDOs = new ArrayList<>();

    public GroupPulseOximetryDOs(List<PulseOximetryDO> pulseOximetryDOs,String head)
    {
        this.pulseOximetryDOs = pulseOximetryDOs;
        this .head = head;
    }
}
