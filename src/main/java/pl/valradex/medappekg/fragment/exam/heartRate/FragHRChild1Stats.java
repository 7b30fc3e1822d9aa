/*
 * Shows heart-rate statistics for the current user: how many records exist, the date of the newest
 * one and their whole-number average. onCreateView looks up the views, switches to the refresh
 * state and calls updateView, which queries the HeartRateStatistic table. setCount stores in
 * isData whether any rows exist. That flag then decides whether setAvgHR runs and which layout
 * setRefreshStatus(false) reveals, so setCount must run before either.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.Cache;

import java.util.Date;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/**
 * Frag heart rate stats
 */

public class FragHRChild1Stats extends AFragmentNoDrawerMain {

    TextView avgHr;
    RelativeLayout informationLayout;
    RelativeLayout refreshLayout;
    FrameLayout layout_not_data;
    TextView txv_all_count;
    TextView txv_last_date;
    TextView tv_info_count_exam;
    /**
     * True when the last count query returned at least one row; written only through
     * showInfoNoData.
     */
    boolean isData;

    public static FragHRChild1Stats newInstance() {
        FragHRChild1Stats fragment = new FragHRChild1Stats();
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_hr_child1stats, container, false);
        avgHr = (TextView) v.findViewById(R.id.avg_hr);
        layout_not_data = (FrameLayout) v.findViewById(R.id.layout_not_data);
        TextView textView = (TextView) v.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));

        informationLayout = (RelativeLayout) v.findViewById(R.id.informationLayout);
        refreshLayout = (RelativeLayout) v.findViewById(R.id.synchronizeLayout);
        txv_all_count = (TextView) v.findViewById(R.id.txv_all_count);
        txv_last_date = (TextView) v.findViewById(R.id.txv_last_date);
        tv_info_count_exam = (TextView) v.findViewById(R.id.info_count_exam);

        // Starts with only the refresh layout visible, before any query has set isData.
        setRefreshStatus(true);
        updateView();

        return v;
    }

    private void setAvgHR() {
        // CAST truncates the average, e.g. records of 70 and 73 give 71.5 and show 71. The user's
        // server id is placed directly into the SQL text.
        String query = "select CAST(avg(Average) AS INTEGER) from HeartRateStatistic where PatientId = " + userItem.getIdServera();
        Cursor result = Cache.openDatabase().rawQuery(query, null);

        // Only reached when setCount found rows, so the aggregate row holds a real average here.
        if (result.moveToFirst()) {
            avgHr.setText(String.valueOf(result.getInt(0)));
        }
        result.close();
    }

    public void updateView() {
        // avgHr serves only as an anchor for post, whose runnable runs later on the UI thread.
        final View view = avgHr;
        setCount();

        if (isData)
            setAvgHR();

        view.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached before the runnable runs; the cast requires the
                // host activity to be an ActivityDrawerMain.
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });
    }

    private void setCount() {
        // Sorting newest first lets moveToFirst land on the latest record, whose Date column holds
        // milliseconds passed to new Date.
        String query = "SELECT * from HeartRateStatistic where PatientId = " + userItem.getIdServera() +" ORDER BY Date DESC ";
        Cursor result = Cache.openDatabase().rawQuery(query, null);

        // The total row count, 0 when the user has no records; both count labels are set from it
        // even then.
        int size = result.getCount();
        if (result.moveToFirst()) {
            showInfoNoData(false);

            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow("Date"))),
                    "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        result.close();

        txv_all_count.setText(String.valueOf(size));
        // The plural form is chosen from the count, so 1 and 5 can select different words.
        tv_info_count_exam.setText(StringUtils.getStringPlural(size, "info_count_exam", MyApplication.getContext()));
    }

    /**
     * true means no data; the flag is inverted into isData and no view is changed here.
     */
    private void showInfoNoData(boolean bool) {

        isData = !bool;
    }

    public void setRefreshStatus(boolean status) {

        if (status) {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.GONE);

        } else {
            refreshLayout.setVisibility(View.GONE);

            // Uses the isData value from the most recent setCount.
            if (isData) {
                informationLayout.setVisibility(View.VISIBLE);
                layout_not_data.setVisibility(View.GONE);

            } else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // Requires the fragment to be attached, since getActivity supplies the window
                // manager.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                // A quarter of the screen height becomes the top padding, e.g. 1920 px gives 480
                // px, which pushes the no-data message down.
                height = height / 4;

                layout_not_data.setVisibility(View.VISIBLE);
                layout_not_data.setPadding(0, height, 0, 0);
                informationLayout.setVisibility(View.GONE);
            }
        }

    }

}
