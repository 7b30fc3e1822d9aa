/*
 * Shows a summary of the current patient's mood entries: how many there are and the date of the
 * newest one. update() runs setValueCount, which queries the MoodDO table, fills the count and
 * date views and sets the shared isData flag, and then shows or hides the add-exam hint from that
 * flag. setRefreshStatus(false) reads the same flag to choose between the statistics panel and the
 * no-data arrow, so it shows the current state only after update has run. Tapping the manual-entry
 * item opens AddMoodFragment.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;

import java.util.Date;

import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentExamMoodChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment {
    public static FragmentExamMoodChild1LastResult newInstance() {
        return new FragmentExamMoodChild1LastResult();
    }
    @BindView(R.id.txv_all_count)
    TextView txv_all_count;

    @BindView(R.id.txv_last_date)
    TextView txv_last_date;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;

    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;


    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;


    FloatingActionButton newExamButton2;
    FloatingActionButton newExamButton;
    MenuItemEcg fb_device;
    MenuItemEcg change_device;
    MenuItemEcg fb_manual;
    RelativeLayout informationLayout;
    FrameLayout layout_not_data_arrow;
    /**
     * True when the last setValueCount found at least one row for the patient. It starts false, so
     * until update runs the fragment is treated as having no data.
     */
    boolean isData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exam_mood_child1_last_exam, container, false);
        ButterKnife.bind(this, view);
        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));
        informationLayout = ButterKnife.findById(view, R.id.informationLayout);
        // The information panel and no-data arrow start hidden; setRefreshStatus decides which one
        // appears once loading ends.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);
        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);
        // These buttons are null-checked because the layout may not contain them. The two
        // MenuItemEcg views hidden below are used without checks, so the layout must contain them.
        if (newExamButton2 != null) newExamButton2.setVisibility(View.GONE);
        if (newExamButton != null) newExamButton.setVisibility(View.GONE);
        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device= (MenuItemEcg) view.findViewById(R.id.change_device);
        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.GONE);
        return view;
    }


    /**
     * Recounts the entries, then updates the hint that depends on isData. Hiding the keyboard is
     * posted to the view's queue so it runs later, and it is skipped if the fragment is no longer
     * attached to an activity by then.
     */
    public void update() {  //aktuailizacja liczby wyników badań
        final View view = newExamButton2;
        setValueCount();
        if (isData) {
            setAvgTemperature();
        }
        setAddExamInfoVisibility(isData);
        view.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null)
                ((ActivityDrawerMain)getActivity()).hideSoftKeyboard(view);
            }
        });
    }

    //////////////////////////////// zliczanie ///////////////////////////////////////////


    private void setValueCount() {

        // Sorting by CreatedDate descending puts the newest entry in the first row, which is the
        // only row read below.
        String query = "SELECT * from MoodDO where PatientId = " +userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        Cursor cursor = Cache.openDatabase().rawQuery(query, null);
        // count_all includes every row for the patient, so for 3 rows the count view shows "3".
        int count_all = cursor.getCount();


        if (cursor.moveToFirst()) {
            showInfoNoData(false);
            // CreatedDate holds epoch milliseconds, which are wrapped in a Date and shown as
            // day.month.year, for example 05.03.2021.
            long createdDate = cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")); //data  w milisekundach
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(createdDate),"dd.MM.yyyy"));

        } else {
            showInfoNoData(true);
        }
        // When there are no rows the last-date view keeps its previous text; only the count is
        // rewritten, here as 0.
        cursor.close();
        txv_all_count.setText(String.valueOf(count_all));
        // Chooses the plural form of the count label from a resource keyed by count_all.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count_all, "info_count_exam", MyApplication.getContext()));

    }

    private void setAvgTemperature() {
    }

    /**
     * The argument means "no data", so the flag stores its inverse.
     */
    private void showInfoNoData(boolean value) {
        isData = !value;
    }

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddMoodFragment.newInstance(), "TAG");
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    /**
     * true shows the synchronization layout and hides both result areas; false hides it and shows
     * either the statistics or the no-data arrow, depending on isData.
     */
    public void setRefreshStatus(boolean value) {

        if (value) {  //pokazywanie zdj synchronizacji
            refreshLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the panel's space in the layout during refresh.
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);

        } else {

            refreshLayout.setVisibility(View.GONE);
            if (isData) {
                informationLayout.setVisibility(View.VISIBLE);
                statisticLayout.setVisibility(View.VISIBLE);
                layout_not_data_arrow.setVisibility(View.GONE);
            } else {
                layout_not_data_arrow.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.INVISIBLE);
                statisticLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The add-exam hint is hidden when data exists and shown when there is none.
     */
    public void setAddExamInfoVisibility(boolean value) {

        if (value) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }
}
