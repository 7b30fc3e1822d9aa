/*
 * Gathers statistics on reading events. The constructor passes one list of ReadingEvent to eight
 * event classes. The class then serves their totals, either one counter at a time through the
 * getters or added in pairs by GetArtefact and GetBlock.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.List;

public class StatisticsGovernor {


    private EventN eventN;

    private EventS eventS;

    private EventV eventV;

    private EventA eventA;

    private EventART eventART;

    private EventX eventX;

    private EventBBB eventBBB;

    private EventAV eventAV;

    /**
     * Every counter gets the same list instance, so all of them work from the same readings; a
     * null list is passed on unchecked.
     */
    public StatisticsGovernor(List<ReadingEvent> readingEvents) {
        this.eventN = new EventN(readingEvents);
        this.eventS = new EventS(readingEvents);
        this.eventV = new EventV(readingEvents);
        this.eventA = new EventA(readingEvents);
        this.eventART = new EventART(readingEvents);
        this.eventX = new EventX(readingEvents);
        this.eventBBB = new EventBBB(readingEvents);
        this.eventAV = new EventAV(readingEvents);
    }


    /**
     * Adds the EventART and EventX totals into one figure, for example 3 and 2 give 5.
     */
    public int GetArtefact(){
        return eventART.getTotal() + eventX.getTotal();
    }


    /**
     * Adds the EventBBB and EventAV totals into one figure.
     */
    public int GetBlock(){
        return eventBBB.getTotal() + eventAV.getTotal();
    }

    public EventN getEventN() {
        return eventN;
    }

    public EventS getEventS() {
        return eventS;
    }

    public EventV getEventV() {
        return eventV;
    }

    public EventA getEventA() {
        return eventA;
    }

    public EventART getEventART() {
        return eventART;
    }

    public EventBBB getEventBBB() {
        return eventBBB;
    }

    public EventAV getEventAV() {
        return eventAV;
    }

    public EventX getEventX() {
        return eventX;
    }
}
