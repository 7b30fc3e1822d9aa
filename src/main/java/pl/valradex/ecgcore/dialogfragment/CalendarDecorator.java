/*
 * Marks a given set of days in a MaterialCalendarView. The tag "range" picks the range drawable
 * with normal-weight text, and any other tag picks the circle drawable with bold text. Marked days
 * always get white text.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import pl.valradex.ecgcore.R;

public class CalendarDecorator implements DayViewDecorator {

    String tag;
    private Drawable drawable;
    private final HashSet<CalendarDay> dates;

    public CalendarDecorator(Activity context, Collection<CalendarDay> dates, String tag) {
        this.tag=tag;
        // The days are copied into a HashSet, so shouldDecorate does a hash lookup that relies on
        // CalendarDay equality, and later changes to the caller's collection have no effect.
        this.dates = new HashSet<>(dates);
        // Comparing the tag this way throws NullPointerException if the tag is null.
        if(tag.equals("range")){
            drawable = ContextCompat.getDrawable(context, R.drawable.calendar_range);
        }
        else{
            drawable = ContextCompat.getDrawable(context, R.drawable.calendar_circle);
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
        if(!tag.equals("range")) {
            view.addSpan(new StyleSpan(Typeface.BOLD));
        }
    }
}
