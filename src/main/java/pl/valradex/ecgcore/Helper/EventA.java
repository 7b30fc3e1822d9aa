/*
 * Counts reading events whose type is A in either letter case, and stores the count in the
 * inherited total during construction. The total stays 0 when nothing matches.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventA extends AEvent   {

    private ArrayList<ReadingEvent> eventA = new ArrayList<>();
    public EventA(List<ReadingEvent> readingEvents){
        CreateListEventA(readingEvents);
    }

    private void CreateListEventA(List<ReadingEvent> readingEvents){
        for(ReadingEvent re : readingEvents){
            // Matches the whole type after upper-casing, so longer types that begin with A are not
            // counted.
            if(re.getEventType().toUpperCase().equals("A")) eventA.add(re);
        }

        if(eventA.size() > 0) SetEventValueA();
    }

    public void SetEventValueA(){
        total = eventA.size();
    }

    @Override
    public int getTotal() {
        return total;
    }
}
