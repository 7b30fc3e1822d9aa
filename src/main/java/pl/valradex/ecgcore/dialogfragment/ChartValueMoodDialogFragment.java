/*
 * Shows a centered, untitled dialog for one chart point: its date, then one line per data set with
 * the label and a mood text in place of the number. The newInstance overloads put the x index,
 * optional y values and dates into the arguments, but store the data sets directly in the new
 * fragment's field. onCreateView restores the bundled values and builds the rows through
 * addChildrenToLayout. createChildTextView turns each numeric value into a mood description with
 * getMoodDescription.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.content.Context;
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

public class ChartValueMoodDialogFragment extends DialogFragment {

    /**
     * Index into both dates and each data set's entries; 0 when the arguments lack X_INDEX.
     */
    int x;
    /**
     * Null unless the overload taking y values was used.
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
     * The data sets are kept only in the field, not in the bundle. As a result, the DATASETS
     * branch of onCreateView finds no key, and this list stays in use.
     */
    public static ChartValueMoodDialogFragment newInstance(int xIndex, ArrayList<ILineDataSet> lineDataSets,
                                                       ArrayList<Date> dates) {

        ChartValueMoodDialogFragment frag = new ChartValueMoodDialogFragment();
        Bundle args = new Bundle();
        args.putInt(X_INDEX, xIndex);
        // The list lives only in this instance, so a fragment rebuilt from its arguments alone
        // starts with the empty default list.
        frag.dataSets = lineDataSets;
        args.putSerializable(DATES, dates);
        frag.setArguments(args);
        return frag;
    }

    /**
     * yIndex may hold one value per data set, in data set order; any other non-empty length falls
     * back to the entry at x-index x.
     */
    public static ChartValueMoodDialogFragment newInstance(int xIndex, float[] yIndex, ArrayList<ILineDataSet> lineDataSets,
                                                       ArrayList<Date> dates) {
        ChartValueMoodDialogFragment frag = new ChartValueMoodDialogFragment();
        Bundle args = new Bundle();
        args.putInt(X_INDEX, xIndex);
        args.putFloatArray(Y_INDEX, yIndex);
        frag.dataSets = lineDataSets;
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
        parent = (LinearLayout) v.findViewById(R.id.parent);
        addChildrenToLayout();
        return v;
    }

    /**
     * Picks values by the same rules as the plain chart dialog: y by set position when its length
     * equals the set count, otherwise an entry looked up at x.
     */
    private void addChildrenToLayout() {
        parent.addView(createDateTextView());
        for (ILineDataSet iset : dataSets) {
            LineDataSet set = (LineDataSet) iset;
            String label = set.getLabel();
            float value;
            if (y != null && y.length > 0) {
                if (y.length == dataSets.size()) {
                    // indexOf matches by equals, so a set listed twice takes the first matching
                    // position's value both times.
                    value = y[dataSets.indexOf(iset)];
                } else {
                    value = set.getEntryForXIndex(x).getVal();
                }
            } else {
                value = set.getEntryForIndex(x).getVal();
            }
            parent.addView(createChildTextView(label, value));
        }
    }

    private TextView createChildTextView(String label, float value) {
        String setText = "";
        // The float is truncated before lookup, so 2.7f becomes 2 and shows the mood_dont_know
        // text.
        setText = ChartValueMoodDialogFragment.getMoodDescription((int) value, getContext());
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        String text = label + ": " + setText;
        tv.setText(text);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }

    /**
     * Maps mood codes 0 to 3 to localized strings; any other code, negative ones included, returns
     * the empty string, leaving the row as "label: ".
     */
    public static String getMoodDescription(int mood, Context context) {
        String description = "";
        switch (mood) {
            case 1: // Zdrowy
                description = context.getString(R.string.mood_healthy);
                break;
            case 2: // Sredni
                description = context.getString(R.string.mood_dont_know);
                break;
            case 3: //Chory
                description = context.getString(R.string.mood_sick);
                break;
            case 0:
                description = context.getString(R.string.Mood_Undefined);
                break;
        }
        return description;
    }

    private TextView createDateTextView() {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // x must be a valid position in dates, or get throws.
        String text = DateTimeUtils.convertToCustomFormat(dates.get(x), "dd.MM.yyyy' 'HH:mm:ss");
        tv.setText(text);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog's content is set, which is when
        // Android still accepts window features.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        return dialog;
    }
}
