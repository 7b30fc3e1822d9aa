/*
 * Picks the readings whose event type is exactly "S", matched case-sensitively. When any are
 * found, it sets both total and single to their count; otherwise both stay 0.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventS {

    private ArrayList<ReadingEvent> eventS = new ArrayList();
    private int single, total;

    public EventS(List<ReadingEvent> readingEvents) {
        CreateListEventS(readingEvents);
    }

    private void CreateListEventS(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            if(re.getEventType().equals("S"))
                eventS.add(re);
        }
        if(eventS.size()>0)
            SetEventS();
    }

    /**
     * This method is public, so a caller may run it again. It recounts the already filtered list
     * and never rescans the original input.
     */
    public void SetEventS() {
        total = eventS.size();
        single = eventS.size();
    }

    public ArrayList<ReadingEvent> getEventS() {
        return eventS;
    }

    public int getSingle() {
        return single;
    }

    public int getTotal() {
        return total;
    }

}
