/*
 * Collects the readings whose event type is "AV" in any letter case. When at least one matches, it
 * stores their count in the total field inherited from AEvent. With no match, total is not
 * touched.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventAV extends AEvent {
    private ArrayList<ReadingEvent> eventAV = new ArrayList();


    public EventAV(List<ReadingEvent> readingEvents) {
        CreateListEventAV(readingEvents);
    }


    private void CreateListEventAV(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            // The type is upper-cased before comparing, so "av" and "Av" are counted as well.
            if(re.getEventType().toUpperCase().equals("AV"))
                eventAV.add(re);
        }
        if(eventAV.size()>0)
            SetEventValueAV();
    }

    private void SetEventValueAV() {
        total = eventAV.size();
    }
}
