/*
 * Shows a summary of the current patient's urine and dialysis exams: how many there are, the date
 * of the latest and the average weight. It also opens the exam entry screen from the manual-entry
 * menu item. onCreateView inflates and binds the layout, hides the device-related controls and
 * both result layouts, and then calls update. update queries the local database, which sets
 * isData, and fills the texts. setRefreshStatus later uses isData to choose between the statistics
 * and the no-data arrow, so it reflects the most recent update.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.database.Cursor;
import android.os.Bundle;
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

public class FragExamUrineDialysisChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {

    @BindView(R.id.txv_all_count)
    TextView txv_all_count;
    @BindView(R.id.txv_last_date)
    TextView txv_last_date;
    @BindView(R.id.avg_weight)
    TextView avg_weight;

    /**
     * Bound to the synchronizeLayout id; shown only while setRefreshStatus(true) is in effect.
     */
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;
    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;
    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    /**
     * Looked up by hand rather than bound; update also uses it as the view to post the
     * keyboard-hiding task on.
     */
    FloatingActionButton newExamButton2;
    FloatingActionButton newExamButton;

    /**
     * Of these three menu items, onCreateView hides change_device and fb_device; fb_manual stays
     * and its click goes to showAddWindow.
     */
    MenuItemEcg change_device, fb_manual, fb_device;

    FrameLayout layout_not_data_arrow;
    RelativeLayout informationLayout;

    public FragExamUrineDialysisChild1LastExam() {
    }

    public static FragExamUrineDialysisChild1LastExam newInstance() {
        return new FragExamUrineDialysisChild1LastExam();
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_exam_urine_dialysis_child1, container, false);
        // Binding must happen before update, which writes to the bound TextViews.
        ButterKnife.bind(this, view);
        layout_not_data_arrow = ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));
        informationLayout = ButterKnife.findById(view, R.id.informationLayout);
        // INVISIBLE keeps the layout's space while GONE removes it; both result layouts start
        // hidden until setRefreshStatus picks one.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);

        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);

        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.GONE);

        // Run before returning the view, so the counts, the date and isData are ready when the
        // view is shown.
        update();
        return view;
    }

    public void update() {

        final View view = newExamButton2;

        setValueCount();
        // The average is only queried when at least one exam exists; otherwise avg_weight keeps
        // its earlier text.
        if (isData) {
            setAvgWeight();
        }
        setAddExamInfoVisibility(isData);

        // Posted so the keyboard is hidden after the current layout pass. getActivity is checked
        // because the fragment may be detached by the time this runs, and the cast requires an
        // ActivityDrawerMain host.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }

            }
        });
    }

    private void setValueCount() {
        // Sorted newest first, so the first row gives the date of the latest exam.
        String sql = "SELECT * from UrineDialysisDO where PatientId = ? ORDER BY CreatedDate DESC ";
        Cursor cursor = Cache.openDatabase().rawQuery(sql, new String[]{String.valueOf(userItem.getIdServera())});

        // The count covers every row for the patient; for example, with 3 stored exams the total
        // shows "3" and the date comes from the newest of them.
        int count = cursor.getCount();

        if (cursor.moveToFirst()) {
            showInfoNoData(false);
            // CreatedDate is read as a long and passed to Date(long), which treats it as
            // milliseconds since the epoch, then shown in dd.MM.yyyy form.
            Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        // Closed before the texts are set; the count was already copied into a local.
        cursor.close();

        txv_all_count.setText(String.valueOf(count));
        // The count picks the plural form of the text keyed by "info_count_exam".
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));
    }

    private void setAvgWeight() {
        // SQLite's avg returns a fraction and the cast truncates it; for example, weights 70 and
        // 71 average 70.5 and show as 70. Rows with a NULL Weight are left out of the average.
        String sql = "select CAST(avg(Weight) AS INTEGER) from UrineDialysisDO where PatientId = ?";

        Cursor cursor = Cache.openDatabase().rawQuery(sql, new String[]{String.valueOf(userItem.getIdServera())});

        // An aggregate query returns one row, so this branch runs whenever the query succeeds.
        if (cursor.moveToFirst()) {
            avg_weight.setText(String.valueOf(cursor.getInt(0)));
        }
        cursor.close();
    }

    /**
     * Defaults to false and changes only through showInfoNoData, which setValueCount calls on each
     * update.
     */
    boolean isData;

    /**
     * The parameter means "no data", so it is stored inverted.
     */
    private void showInfoNoData(boolean b) {
        isData = !b;
    }

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddUrineDialysisExam.newInstance(), "TAG");
    }

    /**
     * true shows the sync layout and hides both result layouts; false shows either the statistics
     * or the no-data arrow, depending on isData from the last update.
     */
    public void setRefreshStatus(boolean b) {
        if (b) {
            refreshLayout.setVisibility(View.VISIBLE);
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
     * Called with isData, so the hint to add an exam is shown only when the patient has no stored
     * exams.
     */
    public void setAddExamInfoVisibility(boolean b) {
        if (b) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }
}
