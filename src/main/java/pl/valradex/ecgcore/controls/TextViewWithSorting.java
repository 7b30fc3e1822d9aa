/*
 * A header-style control that shows a text together with a sort-direction marker. It inflates a
 * two-text-view layout, and setSortMode both stores the mode and writes the matching arrow text
 * into the icon view. Construction always starts in ESortMode.NONE, which leaves the icon empty.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.ESortMode;

public class TextViewWithSorting extends LinearLayout {

    public TextViewWithSorting(Context context) {
        super(context);
        InitializeView(context);
    }

    public TextViewWithSorting(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitializeView(context);
    }

    public TextViewWithSorting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitializeView(context);
    }

    private TextView text;
    private TextView icon;

    /**
     * Last mode passed to setSortMode; getSortMode returns it without reading the icon view.
     */
    private ESortMode sortMode;

    public String getText() {
        return text.getText().toString();
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public ESortMode getSortMode() {
        return sortMode;
    }

    /**
     * Both arrow strings are prefixed with a space to separate them from the label text. A null
     * mode throws a NullPointerException at the enum switch.
     */
    public void setSortMode(ESortMode sortMode) {
        this.sortMode = sortMode;

        String ascImageSrc = " " + getResources().getString(R.string.up_arrow_not_localized);
        String descImageSrc = " " + getResources().getString(R.string.down_arrow_not_localized);

        switch (sortMode){
            case ASC:
                icon.setText(ascImageSrc);
                break;
            case DESC:
                icon.setText(descImageSrc);
                break;
            // NONE and any other mode clear the icon text.
            default:
                icon.setText(null);
                break;
        }
    }

    private void InitializeView(Context context){

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_textview_with_sortng, this, true);

        text = (TextView) findViewById(R.id.sample_text);
        icon = (TextView) findViewById(R.id.sample_icon);

        // Runs after inflation, because setSortMode writes to the icon view found just above.
        setSortMode(ESortMode.NONE);
    }
}
