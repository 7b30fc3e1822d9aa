/*
 * Weight summary screen for the current patient. update queries WeightDO rows for the count and
 * latest date, then queries the average, maximum and minimum, and sets isData along the way.
 * setRefreshStatus and setAddExamInfoVisibility later use that flag to choose between the
 * statistics and the no-data layout. Buttons open AddWeightFragment in add mode, connect a weight
 * device or open the device list. The fragment registers with EventBus in onCreateView and
 * unregisters in onDetach, so device buttons refresh when a successful available-devices response
 * arrives.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.example.Enums.EDeviceMeasurementType;

import java.text.DecimalFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentDeviceList;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentExamWeightChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment {

    @BindView(R.id.txv_all_count)
    TextView txv_all_count;
    @BindView(R.id.txv_last_date)
    TextView txv_last_date;
    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;
    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;
    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;
    @BindView(R.id.avg_weight)
    TextView avg_weight;
    @BindView(R.id.max_weight)
    TextView max_weight;
    @BindView(R.id.min_weight)
    TextView min_weight;

    /**
     * Looked up by hand in onCreateView and started INVISIBLE, so it keeps its space until data is
     * confirmed.
     */
    RelativeLayout informationLayout;
    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;
    /**
     * False until setValueCount finds at least one row. Statistics, hint text and layout
     * visibility all depend on it.
     */
    boolean isData;

    /**
     * Found with findViewById; the device button states are refreshed by updateButtons.
     */
    MenuItemEcg fb_device, fb_manual, change_device;

    FrameLayout layout_not_data_arrow;

    public static FragmentExamWeightChild1LastResult newInstance() {
        FragmentExamWeightChild1LastResult fragmentExamWeightChild1LastResult = new FragmentExamWeightChild1LastResult();
        return fragmentExamWeightChild1LastResult;
    }

    FloatingActionButton newExamButton2, newExamButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_weight_child1_last_exam, container, false);
        ButterKnife.bind(this, rootView);
        // The guard avoids registering twice when the view is recreated while the fragment is
        // still attached, since unregistering happens only in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_not_data_arrow = (FrameLayout) rootView.findViewById(R.id.layout_not_data);
        TextView tv_empty_title_no_data = (TextView) rootView.findViewById(R.id.text_notData);
        tv_empty_title_no_data.setText(getString(R.string.text_info_no_data));
        informationLayout = (RelativeLayout) ButterKnife.findById(rootView, R.id.informationLayout);
        // Both the statistics and the no-data layouts start hidden until setRefreshStatus decides
        // which one to show.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) rootView.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) rootView.findViewById(R.id.newExamButton);

        // Both floating buttons are hidden when present; the layout may lack either id.
        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }
        if (newExamButton != null) {
            newExamButton.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg) rootView.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) rootView.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) rootView.findViewById(R.id.change_device);


        video_button = (MenuItemEcg) rootView.findViewById(R.id.video_button);
        update();

        return rootView;
    }

    /**
     * Refreshes everything from the database. It can be called again after new data arrives.
     */
    public void update() {

        // Captured for the posted runnable, which hides the keyboard once the view is laid out.
        View view = newExamButton2;
        //dostarczanie ilości pomiarów + data ostatniego pomiarów
        setValueCount();

        // Aggregates are computed only when at least one row exists.
        if (isData) {
            setAvgWeight();
        }

        //tekst z zachęceniem do wykonania pomiaru
        setAddExamInfoVisibility(isData);

        view.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null)
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
            }
        });

        updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.WEIGHT);
    }

    private void setValueCount() {
        // Rows are ordered newest first, so the first row holds the latest CreatedDate.
        String sql = "SELECT * from WeightDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";

        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // getCount covers all matching rows. For example, 3 readings show "3" and the plural
        // string for 3.
        int count = cursor.getCount();


        if (cursor.moveToFirst()) {

            showInfoNoData(false);


            // CreatedDate is read as epoch milliseconds.
            Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            String lastDateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
            txv_last_date.setText(lastDateString);

        } else {
            // With no rows, the last-date label keeps its previous text.
            showInfoNoData(true);

        }
        cursor.close();


        txv_all_count.setText(String.valueOf(count));
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));


    }


    private void setAvgWeight() {

        // Returns one aggregate row for the patient. The CAST keeps the average as a double.
        String sql = "select CAST(avg(Weight) AS DOUBLE), MAX(Weight), MIN(Weight)  from WeightDO where PatientId = " + userItem.getIdServera();

        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery(sql, null);


        if (cursor.moveToFirst()) {
            // Each value is formatted to one decimal place. For example, 72.349 becomes "72.3".
            avg_weight.setText(String.valueOf(new DecimalFormat("0.0").format(cursor.getDouble(0))));
            max_weight.setText(String.valueOf(new DecimalFormat("0.0").format(cursor.getDouble(1))));
            min_weight.setText(String.valueOf(new DecimalFormat("0.0").format(cursor.getDouble(2))));
        }
        cursor.close();

    }

    /**
     * Only updates the flag. The views change later in setRefreshStatus and
     * setAddExamInfoVisibility.
     */
    private void showInfoNoData(boolean b) {
        isData = !b;

    }


    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        // Uses the factory without arguments, so AddWeightFragment opens in add mode.
        replaceToFragmentWithTagIfPossible(AddWeightFragment.newInstance(), "TAG");
    }


    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        connectWithDeviceIfPossible(EDeviceMeasurementType.WEIGHT);
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.WEIGHT, false, false, true), "TAG");
    }


    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }


    /**
     * true shows the sync layout and hides both result layouts. false shows either statistics or
     * the no-data arrow, depending on isData from the last update.
     */
    public void setRefreshStatus(boolean value) {
        if (value) {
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
     * The prompt to take a measurement is shown only when there is no data.
     */
    public void setAddExamInfoVisibility(boolean isAllData) {
        if (isAllData) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient event) {
        // Runs on the main thread. It reacts only to successful available-devices responses, and
        // only when onRefreshAvailableDevices is set.
        if (event.apiType == EApiType.PatientAvailableDevices && !event.isError) {
            if (onRefreshAvailableDevices != null) {
                updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.WEIGHT);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
