/*
 * Holds the state of an on-screen measuring ruler whose readings are shown in ms and mV, across
 * six TextViewRuler widgets. CalculateWidth stores the two end points and derives the horizontal
 * and vertical spans, which getC and getDeltaY return. CalculateMs, AdjustSpeed and AdjustGain
 * convert spans using the values given to setSpeed and setGain. CheckedItem picks the active
 * widget, and SetValue writes a formatted value into that widget only, colouring its background by
 * a normal range.
 */
package pl.valradex.ecgcore.Utils;

import java.text.DecimalFormat;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.TextViewRuler;

public class CalculateRulerWidth {
    /**
     * Divisor used by AdjustGain. It stays 0 until setGain is called, so that call must come
     * first.
     */
    float gain;
    /**
     * Only 1, 2 and 4 give a nonzero CalculateMs result. The value is 0 until setSpeed is called.
     */
    short speed;
    float xStart;
    float xEnd;
    public final TextViewRuler P;
    float width;
    float valueA;
    float valueB;
    public TextViewRuler QRS;
    public TextViewRuler QT;
    public TextViewRuler RR;
    public TextViewRuler PQ;
    public TextViewRuler MV;
    private RulerValue currentSelect;
    float deltaY;
    float yStart;
    float yEnd;
    DecimalFormat dfInt= null;
    DecimalFormat dfMv = null;


    /**
     * All six rulers are assigned before CheckedItem runs, because CheckedItem touches every one
     * of them. The ruler starts with P selected.
     */
    public CalculateRulerWidth(TextViewRuler p, TextViewRuler pq, TextViewRuler qrs, TextViewRuler qt, TextViewRuler rr, TextViewRuler mv) {
        P = p;
        QRS = qrs;
        QT = qt;
        RR = rr;
        PQ = pq;
        MV = mv;
        CheckedItem(RulerValue.P);
        dfInt = new DecimalFormat("#0");
        dfMv = new DecimalFormat("#0.000");
    }

    public void CalculateWidth(float xstart, float xend, float yStart, float yEnd) {
        this.xStart = xstart;
        this.xEnd = xend;
        this.yStart = yStart;
        this.yEnd = yEnd;
        Calculate();
    }

    public void Calculate() {
        // Absolute differences make the spans independent of which end point is given first.
        width = Math.abs(xStart - xEnd);
        deltaY = Math.abs(yStart- yEnd)    ;

    }

    /**
     * Each speed step doubles the scale: width 5 gives 100, 200 or 400 for speeds 1, 2 and 4. Any
     * other speed returns 0.
     */
    public int CalculateMs(int width)  {
        int out =0;
        switch (speed) {
            case 1:
                out  = width * 20;
                break;
            case 2:
                out  = width * 40;
                break;
            case 4:
                out = width * 80;
                break;
        }
        return out;
    }

    public float AdjustSpeed(float width)  {
        return width * speed;
    }

    public float AdjustGain(float height) {
        return height / gain;
    }

    /**
     * Width ECG Value
     *
     * @return Width
     */
    public float getC() {
        return width;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public RulerValue getCurrentSelect() {
        return currentSelect;
    }

    /**
     * Every ruler is unchecked first, so exactly one is checked after the call.
     */
    public void CheckedItem(RulerValue id) {
        currentSelect = id;
        P.setChecked(false);
        QRS.setChecked(false);
        QT.setChecked(false);
        RR.setChecked(false);
        PQ.setChecked(false);
        MV.setChecked(false);
        switch (id) {
            case P:
                P.setChecked(true);
                break;
            case QRS:
                QRS.setChecked(true);
                break;
            case QT:
                QT.setChecked(true);
                break;
            case RR:
                RR.setChecked(true);
                break;
            case PQ:
                PQ.setChecked(true);
                break;
            case MV:
                MV.setChecked(true);
                break;
        }
    }

    public void SetValue(float value)  {
        // "#0" rounds half-even, e.g. 112.5 becomes "112". "#0.000" keeps three decimals and is
        // used only for MV.
        String str = String.valueOf(dfInt.format(value));
        String sMv = String.valueOf(dfMv.format(value));
        // Only the ruler matching currentSelect is updated, both in background colour and in text.
        setAlarmColor(value);
        switch (currentSelect) {
            case P:
                P.setTxvValue(str);
                P.setTxvUnit("ms");
                break;
            case QRS:
                QRS.setTxvValue(str);
                QRS.setTxvUnit("ms");
                break;
            case QT:
                QT.setTxvValue(str);
                QT.setTxvUnit("ms");
                break;
            case RR:
                RR.setTxvValue(str);
                RR.setTxvUnit("ms");
                // The heart rate comes from the RR interval in ms, e.g. 800 gives 60000 / 800 =
                // 75.
                RR.setHrValue(dfInt.format(60000f / value));
                break;
            case PQ:
                PQ.setTxvValue(str);
                PQ.setTxvUnit("ms");
                break;
            case MV:
                MV.setTxvValue(sMv);
                MV.setTxvUnit("mV");
                break;
        }
    }


    public enum RulerValue {
        P, QRS, QT, RR, PQ, MV
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }



    /**
     * Both bounds are inclusive, so a P value of exactly 110 still counts as within range.
     */
    private void setAlarmColor(TextViewRuler txvRule, float value, int min, int max) {
        if ((value >= min && value <= max))
            txvRule.setBackgroundResource(R.drawable.ruler_line_background_right_ok);
        else
            txvRule.setBackgroundResource(R.drawable.ruler_line_background_right_alert);

    }

    /**
     * MV has no case, so its background is left as it was.
     */
    public void setAlarmColor(float value)  {
        switch (currentSelect) {
            case P:
                setAlarmColor(P, value, 40, 110);
                break;
            case QRS:
                setAlarmColor(QRS, value, 60, 120);

                break;
            case QT:
                setAlarmColor(QT, value, 300, 440);
                break;
            case RR:
                setAlarmColor(RR, value, 600, 1090);
                break;
            case PQ:
                setAlarmColor(PQ, value, 120, 200);
                break;
        }
    }


}
