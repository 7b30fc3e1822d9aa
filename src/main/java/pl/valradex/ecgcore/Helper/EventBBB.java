/*
 * Collects the readings whose event type is "BBB" in any letter case. When at least one matches,
 * it stores their count in the total field inherited from AEvent. With no match, total is not
 * touched.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventBBB extends AEvent {
    private ArrayList<ReadingEvent> eventBBB = new ArrayList();


    public EventBBB(List<ReadingEvent> readingEvents) {
        CreateListEventBBB(readingEvents);
    }


    private void CreateListEventBBB(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            // The comparison is case-insensitive because of toUpperCase.
            if(re.getEventType().toUpperCase().equals("BBB"))
                eventBBB.add(re);
        }
        if(eventBBB.size()>0)
            SetEventValueBBB();
    }

    private void SetEventValueBBB() {
        total = eventBBB.size();
    }
}
