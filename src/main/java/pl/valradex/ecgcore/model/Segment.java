/*
 * Wraps one ReadingEvent as a selectable span between its neighbours and holds the colour that
 * EventTypeColors picks for the event. Type changes are either passed to the listener
 * (changeEventType) or written straight into the event (setNewEventType), and the latter also
 * recolours the segment.
 */
package pl.valradex.ecgcore.model;

import com.example.Models.ReadingEvent;

import pl.valradex.ecgcore.Helper.EventTypeColors;

public class Segment {

    public int LeftIndex;
    public int RightIndex;
    public boolean isSelect;
    OnEventListener onEventListener;
    EventTypeColors eventTypeColors = new EventTypeColors();
    private ReadingEvent readingEvent;
    private int ActualColor;

    public Segment(ReadingEvent readingEvent, int prevIndex, int nextIndex, OnEventListener onEventListener) {
        this.readingEvent = readingEvent;
        ActualColor = eventTypeColors.GetColor(readingEvent).DefaultColor;

        // Each bound is the integer midpoint toward a neighbour. An event at 100 with prevIndex 60
        // and nextIndex 180 gives LeftIndex 80 and RightIndex 140, so adjacent segments meet
        // halfway between their events.
        LeftIndex = (readingEvent.getEventDate() + prevIndex)/2;
        RightIndex = (readingEvent.getEventDate() + nextIndex)/2;
        isSelect = false;

        this.onEventListener = onEventListener;
    }

    public int getActualColor() {
        return ActualColor;
    }

    public ReadingEvent getReadingEvent() {
        return readingEvent;
    }

    public void changeEventType(String eventType, int eventCount) {
        // Leaves this segment unchanged; the listener receives the count first and the type
        // second.
        onEventListener.changeEventGroup(eventCount, eventType);
    }

    public void setNewEventType(String eventType) {
        readingEvent.setEventType(eventType);
        // The group type is cleared before the colour is recomputed from the updated event.
        readingEvent.setGroupType("");
        ActualColor = eventTypeColors.GetColor(readingEvent).DefaultColor;
    }

    public void setDefaultColor() {
        ActualColor = eventTypeColors.GetColor(readingEvent).DefaultColor;
    }

    public interface OnEventListener {
        void changeEventGroup(int eventCount, String eventType);
    }
}
