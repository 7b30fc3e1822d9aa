/*
 * A compound control that inflates a ruler layout and shows a title, a value, a character and a
 * unit in separate text views. The initial texts come from TextViewRuler styleable attributes, and
 * the setters can replace them later. A heart-rate label stays hidden until setHrValue is called.
 * Background color and selected state are applied to the inner background layout, not to this
 * view.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class TextViewRuler extends LinearLayout {

    LinearLayout linearBackground;

    TextView txvTitle;
    TextView txvValue;
    TextView txvChar;
    TextView txvUnit;

    TextView tvHr;

    String textTitle;
    String textValue;
    String textChar;
    String textUnit;
    int valueColor;

    public TextViewRuler(Context context) {
        super(context);
        init(null, 0, context);
    }

    public TextViewRuler(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs, 0, context);
    }

    public TextViewRuler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    /**
     * Reads the four texts from the styleable attributes into fields. This has to happen before
     * InitializeView, which copies those fields into the freshly inflated views. An attribute
     * missing from the XML gives a null string.
     */
    private void init(AttributeSet attrs, int defStyle, Context context){
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TextViewRuler, defStyle, 0);

        textChar = a.getString(R.styleable.TextViewRuler_textChar);
        textTitle = a.getString(R.styleable.TextViewRuler_textTitle);
        textValue = a.getString(R.styleable.TextViewRuler_textValue);
        textUnit = a.getString(R.styleable.TextViewRuler_textUnit);

        // The TypedArray must be recycled after the last read; any getString after this line would
        // be invalid.
        a.recycle();

        InitializeView(context);
    }

    /**
     * Inflates the layout into this view, looks up the child views by id and pushes the attribute
     * texts into them. The setters below work only after this has run, because they use the
     * looked-up views.
     */
    private void InitializeView(Context context){

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sample_text_view_ruler, this, true);

        linearBackground = (LinearLayout) findViewById(R.id.linearBackground);

        txvTitle = (TextView) findViewById(R.id.txvTitle);
        txvValue = (TextView) findViewById(R.id.txvValue);
        txvChar = (TextView) findViewById(R.id.txvChar);
        txvUnit = (TextView) findViewById(R.id.txvUnit);

        tvHr = (TextView) findViewById(R.id.tvHr);

        setTxvTitle(textTitle);
        setTxvChar(textChar);
        setTxvValue(textValue);
        setTxvUnit(textUnit);

        // The heart-rate label starts hidden. Only setHrValue makes it visible again.
        tvHr.setVisibility(GONE);
    }

    /**
     * Colors the inflated background layout rather than this outer container.
     */
    @Override
    public void setBackgroundColor(int color){
        linearBackground.setBackgroundColor(color);
    }

    public void setTxvTitle(String str){
        txvTitle.setText(str);
    }
    public void setTxvChar(String str){
        txvChar.setText(str);
    }
    public void setTxvValue(String str){
        txvValue.setText(str);
    }
    public String getTextValue(){
        return txvValue.getText().toString();
    }
    public void setTxvUnit(String str){
        txvUnit.setText(str);
    }
    public String getTextUnit(){
        return txvUnit.getText().toString();
    }

    /**
     * Sets the selected state on the background layout, so a selector drawable on it can show a
     * checked look.
     */
    public void setChecked(boolean selected){
        linearBackground.setSelected(selected);
    }

    public LinearLayout getLinearBackground(){
        return linearBackground;
    }

    /**
     * Shows the label and prefixes the value; for example, "72" becomes " / HR: 72". Nothing in
     * this class hides the label again afterwards.
     */
    public void setHrValue(String hr){
        tvHr.setVisibility(VISIBLE);

        String sHr;
        sHr = " / HR: " + hr;
        tvHr.setText(sHr);
    }

}
