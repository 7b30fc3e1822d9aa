/*
 * A navigation tab control with a text, two icons and a container whose background changes. The
 * active and inactive colors are kept as color resource ids. setActive resolves them through the
 * stored context and swaps which icon is visible. Callers must assign the four color resource ids
 * before calling setActive, because the fields default to 0.
 */
package pl.valradex.ecgcore.controls.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class CalendarNavigationItem extends LinearLayout{

    /**
     * These are color resource ids, not resolved color values. They are read only in setActive.
     */
    int activeBkgndColorRes;
    int activeTextColorRes;

    int inactiveBkgndColorRes;
    int inactiveTextColorRes;

    LinearLayout container;
    TextView textView;
    ImageView iconActive;
    ImageView iconInactive;

    /**
     * Kept so the setters below can resolve color and drawable resource ids.
     */
    Context context;

    public CalendarNavigationItem(Context context) {
        super(context);
        init(context);
    }

    public CalendarNavigationItem(Context context, AttributeSet attrs )
    {
        super(context, attrs);
        init(context);
    }

    public CalendarNavigationItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the template with this view as parent and attaches it, then finds the child views
     * under the returned root.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.template_calendar_navigation_item, this, true);

        textView = (TextView) rootView.findViewById(R.id.tvText);
        iconActive = (ImageView) rootView.findViewById(R.id.ivIconActive);
        iconInactive = (ImageView) rootView.findViewById(R.id.ivIconInactive);
        container = (LinearLayout) rootView.findViewById(R.id.layoutContainer);
    }

    public void setText(String text) {
        // Every setter below skips its work when the target view was not found in the inflated
        // layout.
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int colorRes) {
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public void setActiveIcon(int drawableRes) {
        if (iconActive != null) {
            iconActive.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }

    public void setInactiveIcon(int drawableRes) {
        if (iconInactive != null) {
            iconInactive.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }

    /**
     * Unlike the View contract, the argument is treated as a color resource id and resolved with
     * ContextCompat.getColor. Passing an already resolved color int would look it up as a
     * resource.
     */
    @Override
    public void setBackgroundColor(int colorRes) {
        if (container != null) {
            container.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public int getActiveTextColorRes() {
        return activeTextColorRes;
    }

    public void setActiveTextColorRes(int activeTextColorRes) {
        this.activeTextColorRes = activeTextColorRes;
    }

    public int getInactiveTextColorRes() {
        return inactiveTextColorRes;
    }

    public void setInactiveTextColorRes(int inactiveTextColorRes) {
        this.inactiveTextColorRes = inactiveTextColorRes;
    }

    public int getActiveBkgndColorRes() {
        return activeBkgndColorRes;
    }

    public void setActiveBkgndColorRes(int activeBkgndColorRes) {
        this.activeBkgndColorRes = activeBkgndColorRes;
    }

    public int getInactiveBkgndColorRes() {
        return inactiveBkgndColorRes;
    }

    public void setInactiveBkgndColorRes(int inactiveBkgndColorRes) {
        this.inactiveBkgndColorRes = inactiveBkgndColorRes;
    }

    /**
     * Shows exactly one of the two icons and applies the matching pair of stored color resources.
     * Unlike the setters, this method does not null-check the icons. A color field still at its
     * default 0 makes the resource lookup fail.
     */
    public void setActive(boolean active){
        if(active){
            iconActive.setVisibility(VISIBLE);
            iconInactive.setVisibility(GONE);

            setBackgroundColor(activeBkgndColorRes);
            setTextColor(activeTextColorRes);
        }else{
            iconActive.setVisibility(GONE);
            iconInactive.setVisibility(VISIBLE);

            setBackgroundColor(inactiveBkgndColorRes);
            setTextColor(inactiveTextColorRes);
        }
    }
}
