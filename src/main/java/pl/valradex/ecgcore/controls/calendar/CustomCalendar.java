/*
 * A SurfaceView that draws a day timeline: 24 hour rows, each with a solid line on the hour and a
 * dashed line on the half hour. The drawing is shifted up by a vertical offset. The column width
 * comes from the view width minus a fixed hour-label section, divided by the number of day columns
 * for the current mode. setHeaderDates chooses that mode from the number of dates. Fill paints for
 * appointment types are prepared in dark and light variants. The setters only store values and do
 * not redraw.
 */
package pl.valradex.ecgcore.controls.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.example.Models.Doctor;

import java.util.ArrayList;
import java.util.Date;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.ViewUtils;

public class CustomCalendar extends SurfaceView {

    ECalendarMode calendarMode;
    /**
     * Vertical scroll offset in pixels. onDraw translates the canvas up by this amount.
     */
    float vOffset;

    float hourSectionWidthPx;
    Paint hourLinePaint;
    Paint hourHalfLinePaint;

    /**
     * Both lists hold five paints in this order: office, video, phone, chat, home.
     */
    ArrayList<Paint> darkItemPaints;
    ArrayList<Paint> lightItemPaints;
    Paint itemSelectedPaint;

    /**
     * Full height of the 24-hour timeline. For example, at a density of 2, 100 dp × 24 = 2400 dp,
     * which is 4800 px, or 200 px per hour.
     */
    float calendarHeightPx;
    /**
     * Recomputed on every draw from the current view width.
     */
    float dayColumnWidthPx;

    private Doctor doctor;
    private ArrayList<CalendarItem> calendarItems = new ArrayList<>();
    private ArrayList<Date> headerDates = new ArrayList<>();

    Context context;

    static final float HOUR_SECTION_WIDTH_DP = 50;
    static final float HOUR_VERTICAL_SPAN_DP = 100;


    public CustomCalendar(Context context) {
        super(context);
        init(context);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Defaults to WORK_WEEK until a mode or a list of header dates is set.
     */
    private void init(Context context){
        this.context = context;

        hourSectionWidthPx = ViewUtils.convertDpToPixel(HOUR_SECTION_WIDTH_DP, context);
        calendarMode = ECalendarMode.WORK_WEEK;
        calendarHeightPx = ViewUtils.convertDpToPixel(HOUR_VERTICAL_SPAN_DP * 24, context);

        hourLinePaint = new Paint();
        hourLinePaint.setColor(ContextCompat.getColor(context, R.color.new_divider_calendar_hour));
        hourLinePaint.setStyle(Paint.Style.STROKE);

        hourHalfLinePaint = new Paint();
        hourHalfLinePaint.setColor(ContextCompat.getColor(context, R.color.new_divider_calendar_hour));
        hourHalfLinePaint.setStyle(Paint.Style.STROKE);
        hourHalfLinePaint.setPathEffect(new DashPathEffect(new float[] {10,20}, 0));

        initDarkPaints();
        initLightPaints();
    }

    /**
     * A single template paint is reused, and each entry is added as a Paint copy. Without the
     * copy, every entry would share the last color set.
     */
    private void initDarkPaints(){
        darkItemPaints = new ArrayList<>();
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);

        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_office_dark));
        darkItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_video_dark));
        darkItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_phone_dark));
        darkItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_chat_dark));
        darkItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_home_dark));
        darkItemPaints.add(new Paint(p));
    }
    private void initLightPaints(){
        lightItemPaints = new ArrayList<>();
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);

        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_office_light));
        lightItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_video_light));
        lightItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_phone_light));
        lightItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_chat_light));
        lightItemPaints.add(new Paint(p));
        p.setColor(ContextCompat.getColor(context, R.color.new_consult_type_home_light));
        lightItemPaints.add(new Paint(p));
    }

    /**
     * The width is read here rather than in init, because getWidth is 0 before layout. save and
     * restore limit the scroll translation to this frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        dayColumnWidthPx = getItemWidth();

        canvas.save();
        canvas.translate(0, -vOffset);

        drawHourLines(canvas);

        canvas.restore();
    }

    private void drawCalendarItem(Canvas canvas, CalendarItem calendarItem){

    }

    /**
     * Lines run from x 0 to one column width. With 200 px per hour, hour 3 draws a solid line at y
     * 600 and a dashed line at y 700.
     */
    private void drawHourLine(Canvas canvas, int hour){
        float hourSpanPx = calendarHeightPx / 24;
        float halfHourSpanPx = hourSpanPx / 2;
        canvas.drawLine(0, hour * hourSpanPx, dayColumnWidthPx, hour * hourSpanPx, hourLinePaint);
        canvas.drawLine(0, hour * hourSpanPx + halfHourSpanPx, dayColumnWidthPx, hour * hourSpanPx + halfHourSpanPx, hourHalfLinePaint);
    }

    private void drawHourLines(Canvas canvas){
        for(int hour = 0; hour < 24; hour++){
            drawHourLine(canvas, hour);
        }
    }

    /**
     * Example: a 1080 px view with a 50 dp hour section at density 2 gives 1080 − 100 = 980.
     * WORK_WEEK then divides by 5, giving 196 px; DAY keeps the full 980.
     */
    private float getItemWidth(){
        float res;
        res = getWidth() - hourSectionWidthPx;
        switch (calendarMode){
            case DAY:
                break;
            case WEEK:
                res /= 7;
                break;
            default://WORK_WEEK:
                res /= 5;
                break;

        }
        return res;
    }

    public float getvOffset() {
        return vOffset;
    }

    /**
     * The stored offset takes effect only when the view is next drawn.
     */
    public void setvOffset(float vOffset) {
        this.vOffset = vOffset;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * Returns the live list, so changes made by the caller affect this view's state.
     */
    public ArrayList<CalendarItem> getCalendarItems() {
        return calendarItems;
    }

    public void setCalendarItems(ArrayList<CalendarItem> calendarItems) {
        this.calendarItems = calendarItems;
    }

    public ECalendarMode getCalendarMode() {
        return calendarMode;
    }

    public void setCalendarMode(ECalendarMode calendarMode) {
        this.calendarMode = calendarMode;
    }

    public ArrayList<Date> getHeaderDates() {
        return headerDates;
    }

    /**
     * One date selects DAY and seven select WEEK. Any other count, including 0 or 5, falls back to
     * WORK_WEEK. A null list throws when its size is read.
     */
    public void setHeaderDates(ArrayList<Date> headerDates) {
        this.headerDates = headerDates;
        switch (headerDates.size()){
            case 1:
                setCalendarMode(ECalendarMode.DAY);
                break;
            case 7:
                setCalendarMode(ECalendarMode.WEEK);
                break;
            default:
                setCalendarMode(ECalendarMode.WORK_WEEK);
                break;
        }
    }

    public enum ECalendarMode{
        DAY,
        WORK_WEEK,
        WEEK,
    }
}
