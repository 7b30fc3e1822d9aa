/*
 * Callbacks for segment events: open a list of segments, report whether data is present, and add,
 * edit or remove a GroupSegments entry at a position.
 */
package pl.valradex.ecgcore.Interfaces;

import java.util.ArrayList;

import pl.valradex.ecgcore.Groups.GroupSegments;
import pl.valradex.ecgcore.model.Segment;

public interface IEventSelect {

    void onEventClick(ArrayList<Segment> segments);

    void isThereData();

    void addEditClick(int position, GroupSegments data);

    void removeClick(int position, GroupSegments data);

}
