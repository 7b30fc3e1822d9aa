/*
 * Wraps an ECG menu item whose content is an image above a single-line title, all configured from
 * the MenuItemEcg XML attributes. The init override reads the attributes into the fields it
 * inherits from MenuItemEcg, recycles the TypedArray and only then calls initializeView.
 * initializeView inflates the item layout into this view and pushes those values into its child
 * views. Because of that order, every attribute must be read before inflation; a value changed
 * later does not reach the children unless a setter applies it.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.valradex.ecgcore.R;

public class MenuItemEcgImage extends MenuItemEcg {
    private int imageHeight;
    private int imageWidth;

    public MenuItemEcgImage(Context context) {
        super(context);
    }

    public MenuItemEcgImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemEcgImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs in place of the MenuItemEcg setup and reads the same MenuItemEcg styleable, plus this
     * class's image size and source. Attributes that are absent keep their defaults: horizontal
     * orientation false, icon size 40 px, and title, image width and image height all 0.
     * Background and line colour are assigned only when the attribute is present.
     */
    @Override
    protected void init(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MenuItemEcg, defStyle, 0);
        orientationHorizontal = a.getBoolean(
                R.styleable.MenuItemEcg_orientationHorizontal,
                false);
        mExampleString = a.getString(
                R.styleable.MenuItemEcg_exampleTitle);

        if (a.hasValue(R.styleable.MenuItemEcg_backgroudEcg)) {
            mExampleDrawable = a.getResourceId(R.styleable.MenuItemEcg_backgroudEcg, android.R.color.transparent);

        }
        if (a.hasValue(R.styleable.MenuItemEcg_lineColor)) {
            lineColor = a.getResourceId(R.styleable.MenuItemEcg_lineColor, android.R.color.transparent);
        }

        icoSize = a.getDimensionPixelSize(R.styleable.MenuItemEcg_icoSize, 40);

        titleSize = a.getDimensionPixelSize(
                R.styleable.MenuItemEcg_titleSize, 0);
        // With no imageWidth or imageHeight attribute these stay 0, and initializeView then sets
        // the image's layout width or height to exactly 0 px.
        imageWidth = a.getDimensionPixelSize(
                R.styleable.MenuItemEcg_imageWidth, 0);

        imageHeight = a.getDimensionPixelSize(
                R.styleable.MenuItemEcg_imageHeight, 0);
        // A missing imageSource falls back to the transparent colour resource, so setImageResource
        // still receives a valid resource id.
        imageSource = a.getResourceId(R.styleable.MenuItemEcg_imageSource, android.R.color.transparent);
        a.recycle();
        initializeView(context, imageSource);

    }

    /**
     * The image id arrives as a parameter rather than being read from the field, so a caller can
     * inflate with a different source than the one taken from the attributes.
     */
    protected void initializeView(Context context, final int imagesource) {
        int layoutId = R.layout.sample_menu_item_ecg_image;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this, true);

        layoutBackgroung = ButterKnife.findById(this, R.id.linearBackground);
        layoutBackgroung.setBackgroundResource(mExampleDrawable);

        imageView = ButterKnife.findById(this, R.id.image);
        imageView.setImageResource(imagesource);


        // Writes the attribute pixel sizes straight into the inflated params, replacing whatever
        // size the layout XML gave the image, then sets the params again so the change takes
        // effect.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);


        item_text = ButterKnife.findById(this, R.id.item_text);
        item_text.setText(mExampleString);
        item_text.setSingleLine(true);
        // A titleSize of 0 means "keep the layout's text size"; the pixel value is applied as
        // pixels.
        if (titleSize != 0) {
            item_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

    }

    @Override
    public void setImageSource(int source) {
        super.setImageSource(source);
    }

    /**
     * Returns the field filled from the imageSource attribute, so it reflects the XML value unless
     * the superclass setter changes it.
     */
    @Override
    public int getImageSource() {
        return imageSource;
    }

}
