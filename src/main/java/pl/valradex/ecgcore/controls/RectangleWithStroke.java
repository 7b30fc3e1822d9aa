/*
 * Shows three nested colour layers, labelled stroke, background and rectangle, inflated from a
 * layout into this LinearLayout. Each layer's colour is held as a colour resource id, read from
 * XML attributes in init or set later through setters. setColors applies the three ids together
 * after the layout has been inflated and again after each setter.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import pl.valradex.ecgcore.R;

public class RectangleWithStroke extends LinearLayout {
    LinearLayout background;
    LinearLayout stroke;
    LinearLayout rectangle;


    int colorRectangle;
    int colorBackground;
    int colorStroke;

    public RectangleWithStroke(Context context) {
        super(context);
        init(null, 0, context);
    }

    public RectangleWithStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public RectangleWithStroke(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    /**
     * Attribute colours are read as resource ids. An attribute that is missing leaves its field at
     * 0, and setBackgroundResource(0) then removes that layer's background.
     */
    private void init(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RectangleWithStroke, defStyle, 0);


        if (a.hasValue(R.styleable.RectangleWithStroke_colorBackground)) {
            colorBackground = a.getResourceId(R.styleable.RectangleWithStroke_colorBackground, R.color.ekg_color_16);
        }
        if (a.hasValue(R.styleable.RectangleWithStroke_colorRectangle)) {
            colorRectangle = a.getResourceId(R.styleable.RectangleWithStroke_colorRectangle, R.color.ekg_color_16);
        }
        if (a.hasValue(R.styleable.RectangleWithStroke_colorStroke)) {
            colorStroke = a.getResourceId(R.styleable.RectangleWithStroke_colorStroke, R.color.ekg_color_16);
        }

        a.recycle();
        InitializeView(context);

    }

    /**
     * The three children are looked up before setColors is called, because setColors writes to all
     * three of them.
     */
    private void InitializeView(Context context) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_rectangle_with_stroke, this, true);
        stroke = (LinearLayout) findViewById(R.id.stroke);
        background = (LinearLayout) findViewById(R.id.background);
        rectangle = (LinearLayout) findViewById(R.id.rectangle);
        setColors();

    }

    /**
     * Expects a colour resource id, not an ARGB value, and re-applies all three layers.
     */
    public void setColorRectangle(int colorRectangle) {
        this.colorRectangle = colorRectangle;
        setColors();
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground = colorBackground;
        setColors();
    }

    public void setColorStroke(int colorStroke) {
        this.colorStroke = colorStroke;
        setColors();
    }

    public void setColors() {

        stroke.setBackgroundResource(colorStroke);
        background.setBackgroundResource(colorBackground);
        rectangle.setBackgroundResource(colorRectangle);
    }


    /**
     * Unlike the setters, this takes a literal colour. It only changes the rectangle and lasts
     * until the next setColors call, which puts back the resource id stored in colorRectangle.
     */
    public void setColorValue(int color) {
        rectangle.setBackgroundColor(color);
    }
}
