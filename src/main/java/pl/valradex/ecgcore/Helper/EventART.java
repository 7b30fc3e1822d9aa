/*
 * Counts reading events whose type is ART in any letter case, and stores the count in the
 * inherited total during construction. The total stays 0 when nothing matches.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class EventART extends AEvent{

    private ArrayList<ReadingEvent> eventART = new ArrayList<>();
    public EventART(List<ReadingEvent> readingEvents){
        CreateListEventART(readingEvents);
    }

    private void CreateListEventART(List<ReadingEvent> readingEvents){
        for(ReadingEvent re : readingEvents){
            if(re.getEventType().toUpperCase().equals("ART")) eventART.add(re);
        }

        // Skipping the setter for an empty result leaves total at its default of 0.
        if(eventART.size() > 0) SetEventValueART();
    }

    public void SetEventValueART(){
        total = eventART.size();
    }
}
