/*
 * Wraps a stored ReadingEvent for display, adding a translated name and status, an absolute event
 * time and a list of child events. The constructor copies the source fields, attaches the reading,
 * and turns EventDate, a sample offset, into a Date using the reading's start time and the sample
 * rate. A parent event aggregates its children: its in-report flag is true only when every child
 * is in the report, and UpdateHR replaces its HR with the children's average. Jackson annotations
 * expose the copied fields under their server names and hide the reading.
 */
package pl.valradex.ecgcore.Helper;

import android.content.Context;

import com.activeandroid.annotation.Table;
import com.example.Models.ReadingEvent;
import com.example.Models.Readings;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;

/**
 * Class ReadingEventExtended
 */

@Table(name = "ReadingEventExtended")
public class ReadingEventExtended {


    private String Comment;

    private Integer Count;

    /**
     * Offset from the reading start counted in samples; AddTime divides it by sampleRate to get
     * seconds.
     */
    private Integer EventDate;

    /**
     * Cached absolute time. It stays null until SetDate runs with a reading, and getEventDateTime
     * fills it lazily otherwise.
     */
    public Date EventDateTime;

    private String EventType;

    private String GroupType;

    private Integer GroupTypeId;

    private Integer HR;

    private Integer Id;

    private Boolean IsInReport;

    private String LastUpdateDate;

    private Integer Noise;

    private Integer ReadingId;

    private String Status;

    @JsonIgnore
    private Readings readings;

    /**
     * Sub-events grouped under this one. When the list is non-empty it overrides IsInReport, and
     * UpdateHR can use it to replace HR.
     */
    public List<ReadingEventExtended> ChildEvents = new ArrayList<>();
    private int sampleRate;
    public String Name;
    public String StatusText;

    /**
     * Leaves every field null and ChildEvents empty.
     */
    public ReadingEventExtended() {

    }

    /**
     * The name comes from the raw event type here, while UpdateName later prefers the group type.
     * The reading is attached to r before FromReadingEvent so that the copy keeps it, and SetDate
     * runs last because it needs EventDate to be copied already.
     */
    public ReadingEventExtended(ReadingEvent r, int sampleRate, Readings readings, Context context) {
        this.sampleRate = sampleRate;
        if (r.getEventType() != null) {
            this.Name = GetEventName(r.getEventType(), context);
        }

        if (r.getStatus() != null) {
            StatusText = GetEventStatus(r.getStatus(), context);
        }


        if (readings != null)
            r.setReadings(readings);


        FromReadingEvent(r);
        SetDate(sampleRate, readings);
    }

    /**
     * With no reading, EventDateTime is reset to null, and getEventDateTime later takes that as
     * the cue to load the reading by ReadingId.
     */
    public void SetDate(int sampleRate, Readings readings) {
        this.sampleRate = sampleRate;


        if (readings != null) {
            this.setReadings(readings);
        }
        if (readings != null) {
            EventDateTime = AddTime(this, sampleRate);
        } else {
            EventDateTime = null;
        }

    }

    public void UpdateName(Context context) {
        // Goes through EventName(), so a non-empty group type wins over the event type.
        Name = GetEventName(EventName(), context);
    }


    public void UpdateStatus(Context context) {
        StatusText = GetEventStatus(getStatus(), context);
    }

    private void FromReadingEvent(ReadingEvent r) {
        setComment(r.getComment());
        setCount(r.getCount());
        setEventDate(r.getEventDate());
        setEventType(r.getEventType());
        setGroupType(r.getGroupType());
        setGroupTypeId(r.getGroupTypeId());
        setHR(r.getHR());
        setNoise(r.getNoise());
        setReadings(r.getReadings());
        setReadingId(r.getReadingId());
        setIdSerwer(r.getIdSerwer());
        setStatus(r.getStatus());
        setIsInReport(r.isIsInReport());
        setIdSerwer(r.getIdSerwer());

    }

    /**
     * Uses the readings field that SetDate set just before, not a parameter. For example,
     * EventDate 75000 at sampleRate 250 gives 300 seconds, so the result is the reading start plus
     * five minutes. Integer division drops fractions, so 249 samples at rate 250 add nothing.
     * sampleRate must not be zero.
     */
    private Date AddTime(ReadingEventExtended readingEvent, int sampleRate) {
        Date date;
        int seconds = readingEvent.getEventDate() / sampleRate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(readings.getReadingStartDate());
        cal.add(Calendar.SECOND, seconds);
        date = cal.getTime();

        return date;
    }

    public Date getEventDateTime() {


        // Lazy fill: loads the reading through ReadingsDB by ReadingId and recomputes the time; if
        // that lookup returns null, the result stays null.
        if (EventDateTime == null)
            SetDate(sampleRate, ReadingsDB.getOneReading(getReadingId()));


        return EventDateTime;
    }

    public void setEventDateTime(Date eventDateTime) {
        EventDateTime = eventDateTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    private String GetEventStatus(String status, Context context) {
        String result;

        // status must be non-null, because switching on a null String throws NullPointerException;
        // any code without its own case gets the same text as NP.
        switch (status) {
            case "P":
                result = context.getString(R.string.EventType_P);
                break;
            case "NP":
                result = context.getString(R.string.EventType_NP);
                break;
            case "NN":
                result = context.getString(R.string.EventType_NN);
                break;
            default:
                result = context.getString(R.string.EventType_NP);
                break;
        }
        return result;
    }

    private String GetEventName(String type, Context context) {

        String result = type;
        // A code with no case keeps the raw code as its name; type must be non-null for the same
        // switch reason.
        switch (type) {
            case "N":
                result = context.getString(R.string.Tree_SN);
                break;
            case "S":
                result = context.getString(R.string.Tree_SVSingle);
                break;
            case "V":
                result = context.getString(R.string.Tree_V);
                break;
            case "A":
                result = context.getString(R.string.Tree_AF);
                break;
            case "BBB":
                result = context.getString(R.string.Tree_BBB2);
                break;
            case "AV":
                result = context.getString(R.string.Tree_Atrioventricular2);
                break;
            case "ART":
                result = context.getString(R.string.Tree_Artifact);
                break;
            case "X":
                result = context.getString(R.string.Tree_Deleted);
        }
        return result;
    }


    public List<ReadingEventExtended> getChildEventsExtends() {
        return ChildEvents;
    }

    public void setChildEventsExtends(List<ReadingEventExtended> childEvents) {

        ChildEvents = childEvents;
    }

    /**
     * Integer average of the children's HR; for example 72, 75 and 80 sum to 227 and give 75.
     * Every child HR must be non-null to unbox. With no children, HR is left as it is.
     */
    public void UpdateHR() {
        if (ChildEvents != null && !ChildEvents.isEmpty()) {
            int sum = 0;
            for (ReadingEventExtended re : ChildEvents) {
                sum += re.getHR();
            }
            setHR(sum / ChildEvents.size());
        }

    }

    /**
     * Get Id
     *
     * @return value
     */
    @JsonProperty("Id")
    public Integer getIdSerwer() {
        return Id;
    }

    /**
     * Set Id
     *
     * @param Id IdSerwer
     */
    @JsonProperty("Id")
    public void setIdSerwer(Integer Id) {
        this.Id = Id;
    }

    /**
     * Get EventType
     *
     * @return value
     */
    @JsonProperty("EventType")
    public String getEventType() {
        return EventType;
    }

    /**
     * Set EventType
     *
     * @param EventType EventType
     */
    @JsonProperty("EventType")
    public void setEventType(String EventType) {
        this.EventType = EventType;
    }

    /**
     * Get Noise
     *
     * @return value
     */
    @JsonProperty("Noise")
    public Integer getNoise() {
        return Noise;
    }

    /**
     * Set Noise
     *
     * @param Noise Noise
     */
    @JsonProperty("Noise")
    public void setNoise(Integer Noise) {
        this.Noise = Noise;
    }

    /**
     * Get HR
     *
     * @return value
     */
    @JsonProperty("HR")
    public Integer getHR() {
        return HR;
    }

    /**
     * Set HR
     *
     * @param HR HR
     */
    @JsonProperty("HR")
    public void setHR(Integer HR) {
        this.HR = HR;
    }

    /**
     * Get Status
     *
     * @return value
     */
    @JsonProperty("Status")
    public String getStatus() {
        return Status;
    }

    /**
     * Set Status
     *
     * @param Status Status
     */
    @JsonProperty("Status")
    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Get Comment
     *
     * @return value
     */
    @JsonProperty("Comment")
    public String getComment() {
        return Comment;
    }

    /**
     * Set Comment
     *
     * @param Comment Comment
     */
    @JsonProperty("Comment")
    public void setComment(String Comment) {
        this.Comment = Comment;
    }

    /**
     * Get EventDate
     *
     * @return value
     */
    @JsonProperty("EventDate")
    public Integer getEventDate() {
        return EventDate;
    }

    /**
     * Set EventDate
     *
     * @param EventDate EventDate
     */
    @JsonProperty("EventDate")
    public void setEventDate(Integer EventDate) {
        this.EventDate = EventDate;
    }

    /**
     * Get ReadingId
     *
     * @return value
     */
    @JsonProperty("ReadingId")
    public Integer getReadingId() {
        return ReadingId;
    }

    /**
     * Set ReadingId
     *
     * @param ReadingId ReadingId
     */
    @JsonProperty("ReadingId")
    public void setReadingId(Integer ReadingId) {
        this.ReadingId = ReadingId;
    }

    /**
     * Get IsInReport
     *
     * @return value
     */
    @JsonProperty("IsInReport")
    public Boolean getIsInReport() {
        // A parent counts as in the report only if every child is, and the first child that is not
        // ends the loop. With no children, the event's own flag is returned and may be null.
        if (ChildEvents.size() > 0) {
            boolean isIn = true;
            for (ReadingEventExtended re : ChildEvents) {
                if (!re.getIsInReport()) {
                    isIn = false;
                    break;
                }
            }
            return isIn;
        } else
            return IsInReport;
    }

    /**
     * Set IsInReport
     *
     * @param IsInReport IsInReport
     */
    @JsonProperty("IsInReport")
    public void setIsInReport(Boolean IsInReport) {
        this.IsInReport = IsInReport;
    }

    /**
     * Get Count
     *
     * @return value
     */
    @JsonProperty("Count")
    public Integer getCount() {
        return Count;
    }

    /**
     * Set Count
     *
     * @param Count Count
     */
    @JsonProperty("Count")
    public void setCount(Integer Count) {
        this.Count = Count;
    }

    /**
     * Get GroupType
     *
     * @return value
     */
    @JsonProperty("GroupType")
    public String getGroupType() {
        return GroupType;
    }

    /**
     * Set GroupType
     *
     * @param GroupType GroupType
     */
    @JsonProperty("GroupType")
    public void setGroupType(String GroupType) {
        this.GroupType = GroupType;
    }

    /**
     * Get GroupTypeId
     *
     * @return value
     */
    @JsonProperty("GroupTypeId")
    public Integer getGroupTypeId() {
        return GroupTypeId;
    }

    /**
     * Set GroupTypeId
     *
     * @param GroupTypeId GroupTypeId
     */
    @JsonProperty("GroupTypeId")
    public void setGroupTypeId(Integer GroupTypeId) {
        this.GroupTypeId = GroupTypeId;
    }

    /**
     * Get LastUpdateDate
     *
     * @return value
     */
    @JsonProperty("LastUpdateDate")
    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    /**
     * Set LastUpdateDate
     *
     * @param LastUpdateDate LastUpdateDate
     */
    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(String LastUpdateDate) {
        this.LastUpdateDate = LastUpdateDate;
    }

    @JsonIgnore
    public List<ReadingEventExtended> getChildEvents() {
        return ChildEvents;
    }

    @JsonIgnore
    public void setChildEvents(List<ReadingEventExtended> childEvents) {
        ChildEvents = childEvents;
    }

    @JsonIgnore
    public Readings getReadings() {
        return readings;
    }

    @JsonIgnore
    public void setReadings(Readings readings) {
        this.readings = readings;
    }

    /**
     * Zwraca nazwę zdarzenia.
     * @return
     */
    public String EventName() {
        // A non-empty group type names the event; otherwise the event type does.
        return !StringUtils.isEmptyOrNull(getGroupType()) ? getGroupType() : getEventType();
    }

    /**
     * True when GroupType is null or empty, the same test EventName uses before it falls back to
     * the event type.
     */
    public boolean NoGroupType() {
        return StringUtils.isEmptyOrNull(GroupType);
    }
}
