/*
 * Shows summary figures for the current patient's food records: total count, date of the latest
 * record and average water. The figures are read with raw SQL from the ActiveAndroid database.
 * onCreateView inflates and binds the views and hides the unused buttons. update() fills the
 * figures after that: it counts the records, which sets isData, fills the average only when data
 * exists, toggles the add-exam hint, then posts a keyboard hide. setRefreshStatus switches between
 * the refresh layout and either the statistics or the no-data panel, based on isData from the last
 * update.
 */
package pl.valradex.medappekg.fragment.exam.food;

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

public class FragmentExamFoodChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment{

    /**
     * Fields marked BindView are filled by ButterKnife.bind; the unannotated views are looked up
     * by hand in onCreateView.
     */
    @BindView(R.id.avg_water) TextView avg_water;
    @BindView(R.id.txv_all_count) TextView txv_all_count;
    @BindView(R.id.txv_last_date) TextView txv_last_date;
    FloatingActionButton newExamButton, newExamButton2;
    FrameLayout layout_not_data_arrow;
    RelativeLayout informationLayout;
    @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;
    @BindView(R.id.statisticLayout) LinearLayout statisticLayout;
    /**
     * Set only through showInfoNoData from setValueCount, and false until update has run once.
     */
    boolean isData;

    @BindView(R.id.info_add_exam) TextView tv_info_add_exam;
    @BindView(R.id.info_count_exam) TextView tv_info_count_exam;

    MenuItemEcg fb_device, fb_manual, change_device;

    //*********************************************************************************************
    /*								CONSTRUCTOR FOR NEW INSTANCE									*/
    //*********************************************************************************************

    public static FragmentExamFoodChild1LastResult newInstance(){
        return new FragmentExamFoodChild1LastResult();
    }

    //*********************************************************************************************
    /*								LIFECYCLE														*/
    //*********************************************************************************************

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_food_child1_last_exam, container, false);
        // Besides filling the BindView fields, binding hooks the fb_manual click to showAddWindow.
        ButterKnife.bind(this, view);
        layout_not_data_arrow = ButterKnife.findById(view, R.id.layout_not_data);
        TextView txvNoData = (TextView) view.findViewById(R.id.text_notData);
        txvNoData.setText(getString(R.string.text_info_no_data));
        informationLayout = ButterKnife.findById(view, R.id.informationLayout);
        // Both panels start hidden until setRefreshStatus chooses which one to show.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);
        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);
        // findViewById returns null when the id is absent from this layout, so each button is
        // hidden only if present.
        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }
        if (newExamButton != null) {
            newExamButton.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);
        // Only fb_manual is left visible, as the entry point for adding a record.
        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.GONE);


        return view;
    }

    public void update(){
        // newExamButton2 serves both as the view the runnable is posted to and as the view passed
        // to hideSoftKeyboard.
        final View view = newExamButton2;
        setValueCount();
        // setValueCount must run first because it sets isData, which gates the average query and
        // the hint.
        if (isData) setAvgTemperature();
        setAddExamInfoVisibility(isData);
        // Posting defers hiding the keyboard to the view's message queue. The activity check
        // covers the fragment having been detached by the time the runnable runs.
        view.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain)getActivity()).hideSoftKeyboard(view);
                }
            }
        });
    }


    //*********************************************************************************************
    /*								PRIVATE METHODS													*/
    //*********************************************************************************************


    private void setValueCount() {
        // Rows are sorted newest first, so the first row holds the latest date, while getCount
        // gives the total for the patient.
        String sql = "SELECT * from FoodDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";
        Cursor cursor = Cache.openDatabase().rawQuery(sql, null);

        Date date;
        int count = cursor.getCount();
        // With no rows moveToFirst is false: isData becomes false and the last-date text is left
        // as it was.
        if (cursor.moveToFirst()) {
            showInfoNoData(false);
            date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        cursor.close();
        txv_all_count.setText(String.valueOf(count));
        // The count label uses a plural string chosen by count, so 1 and 5 can read differently.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));
    }


    private void setAvgTemperature() {
        // The average is cast to an integer in SQL, which truncates: records of 200 and 251
        // average 225.5 and display 225.
        String sql = "select CAST(avg(Water) AS INTEGER) from FoodDO where PatientId = " + userItem.getIdServera();
        Cursor cursor = Cache.openDatabase().rawQuery(sql, null);
        // An aggregate query returns one row even for no matches; this method is only called when
        // isData is true.
        if (cursor.moveToFirst()) {
            avg_water.setText(String.valueOf(cursor.getInt(0)));
        }
        cursor.close();
    }

    /**
     * The flag means show the no-data info, so it is inverted: true here sets isData to false.
     */
    private void showInfoNoData(boolean show) {
        boolean hasData = !show;
        isData = hasData;
    }


    @OnClick({R.id.fb_manual})
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddFoodFragment.newInstance(), "TAG");
    }


    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }


    /**
     * While refreshing, only the refresh layout is shown. Afterwards isData picks the statistics
     * panels or the no-data arrow, so update should have run first.
     */
    public void setRefreshStatus(boolean mRefreshing) {
        if (mRefreshing) {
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
     * The add-exam hint appears only when there is no data.
     */
    public void setAddExamInfoVisibility(boolean visible) {
        if (visible) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }





}
