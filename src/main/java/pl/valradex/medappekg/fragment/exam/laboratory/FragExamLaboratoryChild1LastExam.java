/*
 * Shows a summary of the current patient's laboratory exams: the total number of morphology, urine
 * and cholesterol records and the newest creation date among them. There are also three menu
 * buttons that open the add screen for each exam type. onCreateView inflates and binds the views
 * and starts with both the information panel and the no-data arrow hidden. update() runs
 * setValueCount, which queries the three tables for the patient id from userItem, fills the text
 * views and sets isData, and then toggles the panels. setRefreshStatus later chooses between the
 * sync layout, the statistics and the no-data arrow using the isData value left by the last
 * update().
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import pl.valradex.medappekg.fragment.exam.laboratory.cholesterol.AddCholesterolExam;
import pl.valradex.medappekg.fragment.exam.laboratory.morphology.AddMorphologyExam;
import pl.valradex.medappekg.fragment.exam.laboratory.urine.AddUrineExam;

public class FragExamLaboratoryChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {
    @BindView(R.id.txv_last_date)
    TextView txv_last_date;
    @BindView(R.id.txv_all_count)
    TextView txv_all_count;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;
    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;

    MenuItemEcg fb_cholesterol, fb_morphology, fb_urine;

    /**
     * True when at least one of the three tables had a row for the patient at the last
     * setValueCount; it stays false until update() has run.
     */
    boolean isData;
    RelativeLayout informationLayout;
    FloatingActionButton newExamButton;


    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;
    FrameLayout layout_not_data_arrow;
    FloatingActionButton newExamButton2;

    public static FragExamLaboratoryChild1LastExam newInstance() {
        return new FragExamLaboratoryChild1LastExam();
    }

    @Override
    public int getTitleStringRes() {
        return (R.string.examine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_exam_laboratory_child1, container, false);
        ButterKnife.bind(this, view);
        layout_not_data_arrow = ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));

        informationLayout = ButterKnife.findById(view, R.id.informationLayout);
        // Both panels start hidden, and update() or setRefreshStatus decides which one becomes
        // visible.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);

        fb_morphology = (MenuItemEcg) view.findViewById(R.id.fb_morphology);
        fb_urine = (MenuItemEcg) view.findViewById(R.id.fb_urine);
        fb_cholesterol = (MenuItemEcg) view.findViewById(R.id.fb_cholesterol);
        // Guarded because findViewById returns null when the inflated layout has no view with this
        // id.
        if (newExamButton2 != null) {
            newExamButton2.setVisibility((View.GONE));
        }

        return view;
    }

    public void update() {
        final View view = newExamButton2;
        setValueCount();
        // Only the data case changes the panels here; without data the arrow keeps whatever
        // visibility it had before.
        if (isData) {
            layout_not_data_arrow.setVisibility(View.GONE);
            informationLayout.setVisibility(View.VISIBLE);
        }
        setAddExamInfoVisibility(isData);

        // The posted runnable runs later on the UI thread, so the getActivity() check skips it if
        // the fragment has been detached in the meantime. The cast requires the host to be an
        // ActivityDrawerMain.
        view.post(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });
    }

    private void setValueCount() {
        boolean empty = true;
        Date last_save_date;
        int count_morphology, count_mocz, count_cholesterol, count;
        // Each query returns all of the patient's rows newest first, so getCount gives the number
        // of exams and the first row holds the latest CreatedDate.
        String query = "SELECT * from MorphologyDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        SQLiteDatabase database = Cache.openDatabase();
        Cursor cursor = database.rawQuery(query, null);
        count_morphology = cursor.getCount();
        if (cursor.moveToFirst()) {
            empty = false;
            // CreatedDate is read as a long in epoch milliseconds.
            last_save_date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
        } else {
            // default date shown when no morphology exam exists
            last_save_date = DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy");
        }
        cursor.close();

        query = "SELECT * from UrineDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        cursor = Cache.openDatabase().rawQuery(query, null);
        count_mocz = cursor.getCount();
        if (cursor.moveToFirst()) {
            empty = false;
            Date last_date_mocz = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            // A date replaces the running latest only when it is strictly later. For example,
            // morphology 10.03 and urine 12.03 give 12.03; with no morphology rows, a urine date
            // wins only if it falls after the 01.01.2015 baseline.
            if (last_save_date != null && last_date_mocz.after(last_save_date)) {
                last_save_date = last_date_mocz;
            }
        }
        cursor.close();

        query = "SELECT * from CholesterolDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        cursor = Cache.openDatabase().rawQuery(query, null);
        count_cholesterol = cursor.getCount();
        if (cursor.moveToFirst()) {
            empty = false;
            Date last_date_cholesterol = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            if (last_save_date != null && last_date_cholesterol.after(last_save_date)) {
                last_save_date = last_date_cholesterol;
            }
        }
        cursor.close();

        // For example, 2 morphology, 1 urine and 0 cholesterol rows give 3.
        count = count_morphology + count_mocz + count_cholesterol;
        // empty is still true only when all three cursors had no rows, which leaves isData false.
        showInfoNoData(empty);
        txv_last_date.setText(DateTimeUtils.convertToCustomFormat(last_save_date, "dd.MM.yyyy"));
        txv_all_count.setText(String.valueOf(count));
        // The plural form of the count label is chosen from count through the "info_count_exam"
        // resource key.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));

    }


    private void showInfoNoData(boolean show) {
        // The flag is inverted, so passing true (nothing found) means there is no data.
        this.isData = !show;
    }

    @OnClick(R.id.fb_morphology)
    public void showAddWindowMorphology() {
        // All three add buttons pass the same "TAG" to replaceToFragmentWithTagIfPossible, each
        // with its own exam screen.
        replaceToFragmentWithTagIfPossible(AddMorphologyExam.newInstance(), "TAG");
    }

    @OnClick(R.id.fb_urine)
    public void showAddWindowUrine() {
        replaceToFragmentWithTagIfPossible(AddUrineExam.newInstance(), "TAG");
    }

    @OnClick(R.id.fb_cholesterol)
    public void showAddWindowCholesterol() {
        replaceToFragmentWithTagIfPossible(AddCholesterolExam.newInstance(), "TAG");
    }

    /**
     * When refresh is true, only the sync layout is shown. When it is false, isData picks between
     * the statistics with the information panel and the no-data arrow.
     */
    public void setRefreshStatus(boolean refresh) {
        if (refresh) {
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
     * The argument is true when exams exist, so the add-exam hint is visible only when there is no
     * data.
     */
    public void setAddExamInfoVisibility(boolean setInfoView) {
        if (setInfoView) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }

    }

}
