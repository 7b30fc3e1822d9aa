/*
 * A checkable option tile that shows an icon-font glyph and an optional caption, built by
 * inflating a layout resource into this LinearLayout. Construction reads two attribute sets and
 * scales the icon size by screen density. It then builds the icon and caption views. After that,
 * the checked flag drives the icon and caption looks through setChecked, which a click reaches via
 * toggle. When toggleable is false, a click can only check the option, never uncheck it.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;

public class CustomRadioButton extends LinearLayout implements Checkable {

    private TextView itemText;
    private TextView textViewForImage;

    private String title;
    private String icoStringRef;

    private int icoSize;
    private int titleSize;
    private int optionBackgroundColor;
    /**
     * Default colours of two colour resources. They are read in initializeView before setupText,
     * which uses selectedTextColor when the option starts checked.
     */
    int unselectedTextColor, selectedTextColor;

    /**
     * Current state. The isSelected attribute may preset it; after construction it changes only
     * through setChecked.
     */
    private boolean checked = false;
    /**
     * When false, toggle always checks; when true, it flips the state.
     */
    private boolean toggleable = false;

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public CustomRadioButton(Context context) {
        super(context);
        init(null, 0, context);
    }

    /**
     * Reads the option attributes (title, background colour defaulting to blue, toggleable,
     * isSelected) and, from MenuItemEcg's attribute set on the same AttributeSet, the icon size,
     * title size and icon string. Both arrays are recycled before initializeView, which needs
     * every field already set.
     */
    private void init(AttributeSet attrs, int defStyle, Context context) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomRadioButton, defStyle, 0);

        final TypedArray b = getContext().obtainStyledAttributes(
                attrs, R.styleable.MenuItemEcg, defStyle, 0);

        title = a.getString(
                R.styleable.CustomRadioButton_optionTitle);
        optionBackgroundColor = a.getColor(R.styleable.CustomRadioButton_optionBackground, Color.BLUE);
        toggleable = a.getBoolean(
                R.styleable.CustomRadioButton_toggleable,
                false);
        checked = a.getBoolean(
                R.styleable.CustomRadioButton_isSelected,
                false);
        icoSize = b.getDimensionPixelSize(R.styleable.MenuItemEcg_icoSize, 40);
        titleSize = b.getDimensionPixelSize(R.styleable.MenuItemEcg_titleSize, 0);
        icoStringRef = b.getString(R.styleable.MenuItemEcg_stringIco);

        adjustIcoSizeForDensity(context);

        a.recycle();
        b.recycle();

        initializeView(context);
    }

    /**
     * Scales the pixel icon size by 320 divided by the screen's densityDpi and truncates the
     * result. For example, the default 40 stays 40 at 320 dpi and becomes 26 at 480 dpi (40 ×
     * 0.667 = 26.67).
     */
    private void adjustIcoSizeForDensity(Context context) {

        final double BASE_DENSITY = 320.0;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        double density = metrics.densityDpi;
        double adjustFactor = BASE_DENSITY / density;

        icoSize = (int)(icoSize * adjustFactor);
    }

    private void initializeView(Context context) {

        int softButton = R.layout.custom_radio_button;
        // With attachToRoot true, the call returns this control itself, so the click and touch
        // listeners below are set on the whole tile.
        final View view = LayoutInflater.from(context).inflate(softButton, this, true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Register the click
                toggle();

            }
        });

        selectedTextColor = ContextCompat.getColorStateList(getContext(), R.color.ekg_color_20).getDefaultColor();
        unselectedTextColor = ContextCompat.getColorStateList(getContext(), R.color.ekg_color_19).getDefaultColor();

        // The icon is set up before the caption; both read the checked flag loaded in init.
        setupImageFromStringIco2(context);
        setupText();

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Take focus on touch without leaving the view focusable in touch mode
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);

                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }

    /**
     * Hides the caption entirely when no title was given. Otherwise it shows the caption
     * multi-line and, for an option that starts checked, in the selected colour. itemText is
     * assigned here, so getText and setContentText depend on this having run.
     */
    private void setupText() {

        itemText = (TextView)ButterKnife.findById(this, R.id.item_text);
        if (!StringUtils.isNullOrEmpty(title)) {

            itemText.setText(title);
            // Multi-line captions are allowed; titleSize, read as a pixel dimension, is applied
            // as pixels.
            itemText.setSingleLine(false);

            if (titleSize != 0) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

            if (checked) {
                itemText.setTextColor(selectedTextColor);
            }
        }
        else {
            itemText.setVisibility(View.GONE);
        }
    }

    private void setupImageFromStringIco(Context context) {

        textViewForImage = (TextView)ButterKnife.findById(this, R.id.image);

        textViewForImage.setTextSize(icoSize);

        if (!icoStringRef.equals("-")) {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
            textViewForImage.setTypeface(custom_font);

            textViewForImage.setBackgroundResource(R.drawable.circle);
        }

        textViewForImage.setTextColor(ContextCompat.getColor(context, R.color.ekg_color_1));
        textViewForImage.setText(icoStringRef);

        Drawable background = textViewForImage.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(optionBackgroundColor);
        } else if (background instanceof GradientDrawable) {


            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.mutate();
            gradientDrawable.setColor(optionBackgroundColor);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(optionBackgroundColor);
        }

        // If selected we need to ad filter
        if (checked) {
            textViewForImage.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.selected_overlay), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Draws the icon as a glyph at three times icoSize in scaled-pixel units, coloured with the
     * option background colour. Unless the icon string is "-", the icon font and circle background
     * are applied. The background is then filled transparent, whatever its drawable type, so only
     * the glyph colour shows.
     */
    private void setupImageFromStringIco2(Context context) {

        int colorTransparent = ContextCompat.getColor(context, R.color.transparent);

        textViewForImage = (TextView)ButterKnife.findById(this, R.id.image);

        textViewForImage.setTextSize(icoSize * 3);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icomoon20_genexo.ttf");

        if (!icoStringRef.equals("-")) {
            textViewForImage.setTypeface(custom_font, Typeface.NORMAL);

            textViewForImage.setBackgroundResource(R.drawable.circle);
        }

        textViewForImage.setTextColor(optionBackgroundColor);
        textViewForImage.setText(icoStringRef);

        Drawable background = textViewForImage.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(colorTransparent);
        } else if (background instanceof GradientDrawable) {

            GradientDrawable gradientDrawable = (GradientDrawable) background;
            // mutate gives this view its own drawable state, so the recolouring does not spread to
            // other views that use the same circle resource.
            gradientDrawable.mutate();
            gradientDrawable.setColor(colorTransparent);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(colorTransparent);
        }

        // If selected the icon is shown fully opaque
        if (checked) {
            textViewForImage.setAlpha(1f);
        }
    }

    public String getText() {
        return itemText.getText().toString();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Sets both states fully. Checked tints the icon background with the selected overlay colour,
     * uses the selected caption colour and shows the icon at full opacity. Unchecked clears the
     * tint, uses the unselected colour and dims the icon to 35% opacity. The flag is stored first,
     * so isChecked already reports the new state.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        if (checked) {
            textViewForImage.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.selected_overlay),
                    PorterDuff.Mode.SRC_ATOP);
            itemText.setTextColor(selectedTextColor);
            textViewForImage.setAlpha(1f);
        }
        else {
            textViewForImage.getBackground().clearColorFilter();
            itemText.setTextColor(unselectedTextColor);
            textViewForImage.setAlpha(0.35f);
        }
    }

    /**
     * With toggleable false, the argument is always true, so clicking a checked option keeps it
     * checked. With toggleable true, false becomes true and true becomes false.
     */
    @Override
    public void toggle() {
        // Pass to the custom control check method to set visuals
        setChecked(!checked || !toggleable);
    }

    public boolean isToggleable() {
        return toggleable;
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    /**
     * Replaces the caption text only; a caption hidden for lack of a title stays hidden.
     */
    public void setContentText(String text) {
        this.itemText.setText(text);
    }

    /**
     * Changes the glyph only; the font and background chosen at construction stay.
     */
    public void setContentIcon(String ico) {
        this.textViewForImage.setText(ico);
    }
}
