/*
 * Marks exactly one day with white bold text and a drawable. The drawable is the left one when the
 * tag is "left" and the right one for any other tag.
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

import pl.valradex.ecgcore.R;

public class CalendarDecoratorLeftRight implements DayViewDecorator {

    private Drawable drawable;
    private final CalendarDay date;

    public CalendarDecoratorLeftRight(Activity context, CalendarDay date, String tag) {
        this.date = date;
        if(tag.equals("left")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.calendar_left);
        }
        else{
            drawable = ContextCompat.getDrawable(context, R.drawable.calendar_right);
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Only the day equal to the stored CalendarDay is decorated; a null stored date makes this
        // call throw.
        return date.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.setSelectionDrawable(drawable);
    }
}
