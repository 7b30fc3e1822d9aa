/*
 * Picks the readings whose event type is exactly "V", matched case-sensitively. When any are
 * found, it sets total and single both to their count; with none, both stay 0.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventV {
    private ArrayList<ReadingEvent> eventV = new ArrayList();
    private int single, total;

    public EventV(List<ReadingEvent> readingEvents) {
        CreateListEventV(readingEvents);
    }

    private void CreateListEventV(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            if(re.getEventType().equals("V"))
                eventV.add(re);
        }
        if(eventV.size()>0)
            SetStimulateSupraventricular();
    }

    /**
     * This method is public and can be run again. It recounts the already filtered list, so total
     * and single always hold the same number.
     */
    public void SetStimulateSupraventricular() {
        total = eventV.size();
        single = eventV.size();
    }

    public ArrayList<ReadingEvent> getEventV() {
        return eventV;
    }

    public int getSingle() {
        return single;
    }

    public int getTotal() {
        return total;
    }
}
