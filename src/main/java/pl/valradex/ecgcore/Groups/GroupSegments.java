/*
 * Owns a private list of segments and derives group-level values from each segment's reading
 * event: the first one's event type, the average heart rate, and whether every segment is in the
 * report or confirmed. The constructor and setter copy elements into the owned list, while the
 * getter returns that live list. The setters write the flag or status onto every segment's event.
 */
package pl.valradex.ecgcore.Groups;

import java.util.ArrayList;

import pl.valradex.ecgcore.model.Segment;

public class GroupSegments {
    private ArrayList<Segment> segments = new ArrayList<>();

    public GroupSegments() {

    }

    /**
     * Copies the elements, so later changes to newSegments do not affect this group.
     */
    public GroupSegments(ArrayList<Segment> newSegments) {
        segments.clear();
        segments.addAll(newSegments);
    }

    public int getEventTypeEnum() {
        // Only the first segment is consulted, and an empty group yields 0.
        return getCount() > 0 ? segments.get(0).getReadingEvent().getEventTypeInt() : 0;
    }

    public int getCount() {
        return (segments == null) ? 0 : segments.size();
    }

    public ArrayList<Segment> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<Segment> segments) {
        this.segments.clear();
        this.segments.addAll(segments);
    }

    public int getAverageHr() {
        int hr = 0;
        if(getCount() == 0) return hr;

        for(Segment e : this.segments) {
            hr += e.getReadingEvent().getHR();
        }
        // Integer division truncates: heart rates 70, 71 and 71 sum to 212 and give 70.
        hr /= this.segments.size();
        return hr;
    }

    /**
     * True only when the group is non-empty and every segment's event is flagged as in the report.
     */
    public boolean isInReport() {
        if(getCount() > 0) {
            for (Segment re : this.segments) {
                if (!re.getReadingEvent().isIsInReport()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setInReport(boolean added) {
        if(getCount() > 0) {
            for (Segment re : this.segments) {
                re.getReadingEvent().setIsInReport(added);
            }
        }
    }

    // Confirmed only when every segment has status "P".
    public boolean isConfirmed() {
        if(getCount() > 0) {
            for (Segment re : this.segments) {
                if (!re.getReadingEvent().getStatus().toLowerCase().equals("p")) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public void setConfirmed(boolean confirmed) {
        if(getCount() > 0) {
            for(Segment re : this.segments) {
                re.getReadingEvent().setStatus(confirmed ? "P" : "NP");
            }
        }
    }
}
