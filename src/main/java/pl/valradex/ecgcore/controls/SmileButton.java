/*
 * Builds a button made of an icon-font glyph, a text label and a coloured line over a coloured
 * background, inflated from a layout. init reads the icon string, the label and two colour
 * resource ids from XML attributes and then calls InitializeView, which inflates the layout and
 * applies them. There are no setters, so everything comes from attributes at construction time.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class SmileButton extends LinearLayout {
    RelativeLayout relative;
    TextView ico_smile;
    TextView textInfo;
    View lineView;


    private String exmpleIcoSmile;
    private int exampleColorLine;
    private int exmpleBackgroundColor;
    private String exampleText;

    public SmileButton(Context context) {
        super(context);
        init(null, 0, context);
    }

    public SmileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public SmileButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SmileButton, defStyle, 0);

        // Colours are stored as resource ids. When an attribute is absent the field stays 0, and
        // setBackgroundResource(0) later removes that view's background.
        if (a.hasValue(R.styleable.SmileButton_exampleColorLine)) {
            exampleColorLine = a.getResourceId(R.styleable.SmileButton_exampleColorLine, android.R.color.transparent);
        }
        exmpleIcoSmile = a.getString(
                R.styleable.SmileButton_exmpleIcoSmile);
        if (a.hasValue(R.styleable.SmileButton_exmpleBackgroundColor)) {
            exmpleBackgroundColor = a.getResourceId(R.styleable.SmileButton_exmpleBackgroundColor, android.R.color.transparent);
        }
        exampleText = a.getString(
                R.styleable.SmileButton_exampleText);
        a.recycle();
        InitializeView(context);

    }

    private void InitializeView(Context context) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_smile_button, this, true);

        ico_smile = (TextView) findViewById(R.id.ico_smile);
        textInfo = (TextView) findViewById(R.id.textInfo);
        lineView = findViewById(R.id.lineView);
        relative = (RelativeLayout) findViewById(R.id.relative);

        // Loads the icon font from assets on each construction; the icon attribute string is shown
        // as glyphs of this font, not as readable text.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icomoon23.ttf");
        ico_smile.setTypeface(custom_font);
        ico_smile.setText(exmpleIcoSmile);

        lineView.setBackgroundResource(exampleColorLine);
        relative.setBackgroundResource(exmpleBackgroundColor);

        textInfo.setText(exampleText);
    }


}
