/*
 * Builds a swipe action item: an icon-font glyph and an action label on a background drawable,
 * inflated from a layout. init reads the label, icon string and background resource from XML
 * attributes, then Initialize inflates the layout and applies them. setEnabled passes the enabled
 * state on to the three child views, so state-dependent styling on those children follows the
 * item.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

/**
 * CustomView Spec swipe item
 */
public class SwipeItem extends LinearLayout {
    private String mExampleString;
    private int mExampleDrawable;
    private String mExampleIco;
    TextView ico_show;
    TextView txv_action;
    LinearLayout linearLayout;

    public SwipeItem(Context context) {
        super(context);
        init(null, 0, context);
    }

    public SwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public SwipeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SwipeItem, defStyle, 0);

        mExampleString = a.getString(
                R.styleable.SwipeItem_exampleString);
        mExampleIco = a.getString(R.styleable.SwipeItem_exampleStringIco);

        // Read only when present; otherwise the field stays 0, and setBackgroundResource(0) leaves
        // the background empty.
        if (a.hasValue(R.styleable.SwipeItem_exampleDrawable)) {
            mExampleDrawable = a.getResourceId(R.styleable.SwipeItem_exampleDrawable, android.R.color.transparent);

        }

        a.recycle();
        Initialize(context);

    }

    private void Initialize(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_swipe_item, this, true);

        ico_show = (TextView) findViewById(R.id.ico_show_case);
        txv_action = (TextView) findViewById(R.id.txv_action_case);
        linearLayout = (LinearLayout) findViewById(R.id.background);
//set values
        txv_action.setText(mExampleString);
        linearLayout.setBackgroundResource(mExampleDrawable);
        // Loads the icon font from assets each time an item is built; the icon string only renders
        // as intended in this font.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icomoon55.ttf");
        ico_show.setTypeface(custom_font);
        ico_show.setText(mExampleIco);
    }

    @Override
    public void setEnabled(boolean enabled) {


        // The children are updated before the item itself. This relies on Initialize having
        // assigned them, which the constructors do before this method can be called.
        linearLayout.setEnabled(enabled);
        txv_action.setEnabled(enabled);
        ico_show.setEnabled(enabled);

        super.setEnabled(enabled);
    }

}
