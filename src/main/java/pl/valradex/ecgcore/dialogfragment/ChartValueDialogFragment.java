/*
 * Shows a centered, untitled dialog for one point of a chart: the point's date, then one line per
 * line data set giving its label and value. A caller builds the dialog through a newInstance
 * overload, which packs the x index, optional y values, data sets and dates into the arguments
 * bundle. onCreateView unpacks these into fields and then calls addChildrenToLayout to add the
 * rows. Each row's value comes from the y array when it has one entry per data set. Otherwise the
 * value is looked up in the set's own entries at x.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Date;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;

public class ChartValueDialogFragment extends DialogFragment {

    /**
     * Index into both the dates list and each data set's entries; stays 0 when the arguments lack
     * X_INDEX.
     */
    int x;
    /**
     * Stays null unless the overload taking y values was used, which makes addChildrenToLayout
     * read entries from the data sets.
     */
    float[] y;
    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    ArrayList<Date> dates = new ArrayList<>();

    public static String X_INDEX = "X_INDEX";
    public static String DATASETS = "DATASETS";
    public static String DATES = "DATES";
    public static String Y_INDEX = "Y_INDEX";
    LinearLayout parent;

    /**
     * With no y values, each row shows the entry at position x of its data set.
     */
    public static ChartValueDialogFragment newInstance(int xIndex, ArrayList<ILineDataSet> lineDataSets,
                                                       ArrayList<Date> dates) {
        ChartValueDialogFragment frag = new ChartValueDialogFragment();
        Bundle args = new Bundle();
        args.putInt(X_INDEX, xIndex);
        args.putSerializable(DATASETS, lineDataSets);
        args.putSerializable(DATES, dates);
        frag.setArguments(args);
        return frag;
    }

    /**
     * yIndex may hold one value per data set, in the same order as lineDataSets; any other
     * non-empty length is ignored in favour of the entry at x-index x.
     */
    public static ChartValueDialogFragment newInstance(int xIndex, float[] yIndex, ArrayList<ILineDataSet> lineDataSets,
                                                       ArrayList<Date> dates) {
        ChartValueDialogFragment frag = new ChartValueDialogFragment();
        Bundle args = new Bundle();
        args.putInt(X_INDEX, xIndex);
        args.putFloatArray(Y_INDEX, yIndex);
        args.putSerializable(DATASETS, lineDataSets);
        args.putSerializable(DATES, dates);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_chart_value, container, false);
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance.
        if (getArguments().containsKey(X_INDEX)) {
            // Bundle.get returns Object, so the value is cast to Integer and then unboxed into the
            // int field.
            x = (Integer) getArguments().get(X_INDEX);
        }
        if (getArguments().containsKey(Y_INDEX)) {
            y = (float[]) getArguments().get(Y_INDEX);
        }
        if (getArguments().containsKey(DATASETS)) {
            dataSets = (ArrayList<ILineDataSet>) getArguments().get(DATASETS);
        }
        if (getArguments().containsKey(DATES)) {
            dates = (ArrayList<Date>) getArguments().get(DATES);
        }
        // parent must be assigned before addChildrenToLayout runs, since every row is added to it.
        parent = (LinearLayout) v.findViewById(R.id.parent);
        addChildrenToLayout();
        return v;
    }

    private void addChildrenToLayout() {
        // The date row is added first, so it always sits above the data set rows.
        parent.addView(createDateTextView());
        for (ILineDataSet iset : dataSets) {
            LineDataSet set = (LineDataSet) iset;
            String label = set.getLabel();
            float value;
            if (y != null && y.length > 0) {
                // Example: with two sets and y = {3.5f, 7f}, the second set shows 7.0. indexOf
                // matches by equals, so a set listed twice takes the first matching position's
                // value both times.
                if (y.length == dataSets.size()) {
                    value = y[dataSets.indexOf(iset)];
                } else {
                    // A non-empty y of the wrong length falls back to the entry whose x-index
                    // equals x.
                    value = set.getEntryForXIndex(x).getVal();
                }
            } else {
                // With no y values, x is treated as a position in the set's entry list.
                value = set.getEntryForIndex(x).getVal();
            }
            parent.addView(createChildTextView(label, value));
        }
    }

    /**
     * String.valueOf always prints a decimal part, so 72f is shown as "Label: 72.0".
     */
    private TextView createChildTextView(String label, float value) {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String text = label + ": " + String.valueOf(value);
        tv.setText(text);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }

    /**
     * Same layout and padding as the float overload, but the value text is inserted unchanged.
     */
    private TextView createChildTextView(String label, String value) {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String text = label + ": " + value;
        tv.setText(text);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }


    private TextView createDateTextView() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // x must be a valid position in dates, or get throws; the date shows as day.month.year
        // followed by hours:minutes:seconds.
        String text = DateTimeUtils.convertToCustomFormat(dates.get(x), "dd.MM.yyyy' 'HH:mm:ss");
        tv.setText(text);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature is called here because Android accepts window features only before the
        // dialog's content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity is changed on the window's existing attributes and written back, so other
        // attributes are kept.
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        return dialog;
    }
}
