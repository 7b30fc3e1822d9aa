/*
 * Collects the readings whose event type is "X" in any letter case. When at least one matches, it
 * stores their count in the total field inherited from AEvent. With no match, total is not
 * touched.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventX extends AEvent {
    private ArrayList<ReadingEvent> eventX = new ArrayList();


    public EventX(List<ReadingEvent> readingEvents) {
        CreateListEventX(readingEvents);
    }

    private void CreateListEventX(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            // The comparison is case-insensitive because of toUpperCase.
            if(re.getEventType().toUpperCase().equals("X"))
                eventX.add(re);
        }
        if(eventX.size()>0)
            SetEventValueX();
    }

    private void SetEventValueX() {
        total = eventX.size();
    }
}
