/*
 * Groups readings under a head label. The default constructor keeps an empty list, and the other
 * stores the given list itself.
 */
package pl.valradex.ecgcore.Groups;

import com.example.Models.Readings;

import java.util.ArrayList;
import java.util.List;

public class GroupReadings extends AGroup {

    public List<Readings> readings = new ArrayList<Readings>();

    public GroupReadings() {
        super();
    }

    public GroupReadings(List<Readings> readings, String head) {
        this.readings = readings;
        this.head = head;
    }
}
