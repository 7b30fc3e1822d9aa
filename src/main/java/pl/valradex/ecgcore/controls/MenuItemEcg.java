/*
 * A menu tile that shows a caption with either an icon-font glyph (vertical mode) or an image and
 * a separator line (horizontal mode). init reads the styled attributes, taking the icon string or
 * the image resource depending on orientation. initializeView then inflates one of three layouts
 * and configures the views that layout has. The layouts hold different views: txv_image and
 * layoutBackgroung exist only in vertical mode, while imageView, imageWrapper, layoutBackgroung2
 * and the line view exist only in horizontal mode. setExampleIco, setExampleDrawable and
 * setImageSource account for this.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.ViewUtils;

public class MenuItemEcg extends LinearLayout {
    protected Context context;
    protected TextView txv_image;
    protected String mExampleString;
    /**
     * Background resource id. It stays 0 when the attribute is absent, and
     * setBackgroundResource(0) then removes the background.
     */
    protected int mExampleDrawable;
    // TextView to show captions
    protected TextView item_text;

    protected RelativeLayout layoutBackgroung;

    // Background used in horizontal version
    protected LinearLayout layoutBackgroung2;
    protected boolean icoButton;
    protected boolean titleLeftAlign;
    /**
     * Icon size in pixels, default 40. In horizontal mode, a size of 0 hides the image and the
     * line.
     */
    protected float icoSize;
    protected String mExampleIco;
    protected int titleSize;
    protected boolean orientationHorizontal;

    protected View view;
    /**
     * Resource id applied as the line's background. It is 0 when not set, which leaves the line
     * without a background.
     */
    protected int lineColor;
    protected ImageView imageView;
    protected LinearLayout imageWrapper;
    protected int imageSource;

    public MenuItemEcg(Context context) {
        super(context);
        init(null, 0, context);
    }

    public MenuItemEcg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    public MenuItemEcg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    /**
     * All fields are filled before initializeView, which only reads them. The icon string is read
     * only for vertical tiles and the image resource only for horizontal ones.
     */
    protected void init(AttributeSet attrs, int defStyle, Context _context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MenuItemEcg, defStyle, 0);


        // prepare context for use in view creation method
        context = _context;

        orientationHorizontal = a.getBoolean(R.styleable.MenuItemEcg_orientationHorizontal, false);

        mExampleString = a.getString(
                R.styleable.MenuItemEcg_exampleTitle);

        if (a.hasValue(R.styleable.MenuItemEcg_backgroudEcg)) {
            mExampleDrawable = a.getResourceId(
                    R.styleable.MenuItemEcg_backgroudEcg, android.R.color.transparent);
        }

        if (a.hasValue(R.styleable.MenuItemEcg_lineColor)) {
            lineColor = a.getResourceId(
                    R.styleable.MenuItemEcg_lineColor, android.R.color.transparent);
        }

        icoSize = a.getDimensionPixelSize(R.styleable.MenuItemEcg_icoSize, 40);
        titleSize = a.getDimensionPixelSize(R.styleable.MenuItemEcg_titleSize, 0);
        titleLeftAlign = a.getBoolean(R.styleable.MenuItemEcg_titleLeftAlign, false);
        icoButton = a.getBoolean(R.styleable.MenuItemEcg_icoButton, false);
        if (!orientationHorizontal) {
            mExampleIco = a.getString(
                    R.styleable.MenuItemEcg_stringIco);
        } else {
            if (a.hasValue(R.styleable.MenuItemEcg_imageSource)) {
                imageSource = a.getResourceId(R.styleable.MenuItemEcg_imageSource, android.R.color.transparent);
            }
        }

        a.recycle();

        initializeView(context);
    }

    /**
     * Vertical tiles use the plain layout or the font-button layout, depending on icoButton.
     * Horizontal tiles always use the horizontal layout, whatever icoButton is.
     */
    protected void initializeView(Context _context) {

        int sampleLayoutResId = R.layout.sample_menu_item_ecg;

        if (!orientationHorizontal) {
            if(!icoButton)
                sampleLayoutResId = R.layout.sample_menu_item_ecg;
            else
                sampleLayoutResId = R.layout.sample_menu_item_ecg_font;
        } else {
            sampleLayoutResId = R.layout.sample_menu_item_ecg_horizontal;
        }

        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(sampleLayoutResId, this, true);

        if (!orientationHorizontal) {
            // Both layouts use the id linearBackground, but it is a RelativeLayout in vertical
            // mode and a LinearLayout in horizontal mode, hence the two fields.
            layoutBackgroung = (RelativeLayout) ButterKnife.findById(this, R.id.linearBackground);
            layoutBackgroung.setBackgroundResource(mExampleDrawable);

            txv_image = (TextView) ButterKnife.findById(this, R.id.image);
            // icoSize holds pixels, so it is applied as pixels.
            txv_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, icoSize);

            // Setup custom font
            Typeface custom_font = Typeface.createFromAsset(_context.getAssets(), "icoEkg.ttf");
            txv_image.setTypeface(custom_font);
            txv_image.setText(mExampleIco);
            // In font-button mode the glyph takes the title size instead, when one is given.
            if (icoButton && titleSize != 0)
                txv_image.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        } else {
            layoutBackgroung2 = (LinearLayout) ButterKnife.findById(this, R.id.linearBackground);
            layoutBackgroung2.setBackgroundResource(mExampleDrawable);

            imageWrapper = (LinearLayout) ButterKnife.findById(this, R.id.imageWrapper);
            imageView = (ImageView) ButterKnife.findById(this, R.id.image);
            imageView.setImageResource(imageSource);
        }

        item_text = (TextView) ButterKnife.findById(this, R.id.item_text);

        item_text.setText(mExampleString);
        item_text.setSingleLine(false);

        // Overrides the caption size from the layout only when titleSize is nonzero; 0 keeps the
        // layout's size.
        if (titleSize != 0)
            item_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // Plain vertical tiles keep the gravity defined in their layout.
        if (orientationHorizontal || icoButton) {
            if (titleLeftAlign)
                item_text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            else
                item_text.setGravity(Gravity.CENTER);
        }

        if (orientationHorizontal) {
            view = ButterKnife.findById(this, R.id.lineView);
            view.setBackgroundResource(lineColor);

            if (icoSize == 0) {
                imageWrapper.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        }

        // On screens narrower than 700 pixels, a plain vertical tile's caption shrinks to 80%. For
        // example, a 30-pixel caption becomes 24 pixels, which is converted to dp before being
        // applied with the DIP unit.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if(!orientationHorizontal && !icoButton && metrics.widthPixels < 700) {
            float currentTextSize = item_text.getTextSize();

            item_text.setTextSize(TypedValue.
                    COMPLEX_UNIT_DIP,
                    ViewUtils.convertPixelsToDp(currentTextSize * 0.8f, _context));

            item_text.invalidate();
        }
    }

    public String getText() {
        return item_text.getText().toString();
    }

    public void setExampleIco(String newExample) {
        mExampleIco = newExample;
        if (!orientationHorizontal)
            txv_image.setText(mExampleIco);
    }

    /**
     * Loads the named font from the app's assets on every call and, for vertical tiles, sets the
     * stored glyph again.
     */
    public void setExampleIcoTypeface(String typefaceName) {
        // Setup custom font
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), typefaceName);
        txv_image.setTypeface(custom_font);
        if (!orientationHorizontal)
            txv_image.setText(mExampleIco);
    }

    /**
     * Sets the caption to a fixed 20 dp, replacing any titleSize or small-screen size.
     */
    public void setExampleTitle(String newExample) {
        mExampleString = newExample;
        item_text.setText(mExampleString);
        item_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public void setExampleDrawable(int newDrawable) {
        mExampleDrawable = newDrawable;
        if (!orientationHorizontal)
            layoutBackgroung.setBackgroundResource(mExampleDrawable);
        else
            layoutBackgroung2.setBackgroundResource(mExampleDrawable);
    }

    /**
     * Converts both dp sizes to pixels and keeps the small one for vertical tiles and the big one
     * for horizontal ones. Only the field changes; icoSize reaches the views in initializeView.
     */
    public void setIcoSize(float icoSizeSmall, float icoSizeBig) {
        float sizeSmall = ViewUtils.convertDpToPixel(icoSizeSmall, this.context);
        float sizeBig = ViewUtils.convertDpToPixel(icoSizeBig, this.context);
        icoSize = !orientationHorizontal ? sizeSmall : sizeBig;
    }

    /**
     * imageView is null for vertical tiles, so there only the stored id changes.
     */
    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
        if (imageView != null) {
            imageView.setImageResource(this.imageSource);
        }
        invalidate();
    }

    public int getImageSource()
    {
        return this.imageSource;
    }
}
