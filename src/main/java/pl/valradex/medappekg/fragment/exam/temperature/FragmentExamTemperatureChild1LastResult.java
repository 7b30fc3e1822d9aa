/*
 * Shows a summary of the current patient's stored temperature readings: how many there are, the
 * date of the newest one, and their average in the unit chosen when the fragment was created.
 * onCreate reads that unit from the arguments. onCreateView binds the views, registers for
 * EventBus events, hides the result layouts and calls update, which queries the TemperatureDO
 * table and sets the isData flag. That flag later decides what setRefreshStatus and
 * setAddExamInfoVisibility show. Click handlers open manual entry, device connection or the device
 * list, and an EventBus subscription refreshes the device buttons.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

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
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentDeviceList;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentExamTemperatureChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment {

    /**
     * Bundle key under which newInstance stores the unit and onCreate reads it back.
     */
    private static final String UNIT = "unit";

    @BindView(R.id.txv_all_count)
    TextView txv_all_count;

    @BindView(R.id.txv_last_date)
    TextView txv_last_date;

    @BindView(R.id.avg_temperature)
    TextView avg_temperature;

    @BindView(R.id.avg_temperature_label)
    TextView avg_temperature_label;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    RelativeLayout informationLayout;
    FrameLayout layout_not_data_arrow;
    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;
    @BindView( R.id.info_count_exam)
    TextView tv_info_count_exam;

    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    FloatingActionButton newExamButton;
    FloatingActionButton newExamButton2;


    MenuItemEcg fb_device;
    MenuItemEcg fb_manual;
    MenuItemEcg change_device;
    /**
     * Stays false until setValueCount finds at least one row for the patient, and is the only
     * input setRefreshStatus uses to choose between the statistics and the no-data arrow.
     */
    boolean isData;
    /**
     * Target unit for every displayed average and for the label, taken from the fragment
     * arguments.
     */
    EUnit myUnit;

    /**
     * Passing the unit through arguments rather than a field lets it survive the fragment being
     * recreated by the system, because onCreate reads it back from the Bundle.
     */
    public static FragmentExamTemperatureChild1LastResult newInstance(EUnit unit) {
        FragmentExamTemperatureChild1LastResult fragmentExamTemperatureChild1LastResult = new FragmentExamTemperatureChild1LastResult();
        Bundle args = new Bundle();
        args.putSerializable(UNIT, unit);
        fragmentExamTemperatureChild1LastResult.setArguments(args);
        return fragmentExamTemperatureChild1LastResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myUnit = (EUnit) getArguments().get(UNIT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_temperature_child1_last_exam, container, false);
        ButterKnife.bind(this, view);

        // The isRegistered guard is needed because onCreateView can run again for the same
        // instance while it is still attached, and registering twice would throw.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(view, R.id.layout_not_data);
        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));
        informationLayout = (RelativeLayout) ButterKnife.findById(view, R.id.informationLayout);


        // Both layouts start hidden until setRefreshStatus(false) picks one from isData; INVISIBLE
        // keeps the information layout's space while GONE removes the arrow's.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);
        if(newExamButton2!=null) newExamButton2.setVisibility(View.GONE);
        if(newExamButton!=null) newExamButton.setVisibility(View.GONE);

        fb_device = (MenuItemEcg)view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg)view.findViewById(R.id.change_device);

        // The label must be set before update so the heading and the average agree on the unit.
        setAvgTempLabelText(myUnit);
        update();
        return view;
    }

    public void update() {
        // The keyboard is hidden through a post on this button, so it runs after the current
        // layout pass; the activity check inside covers the fragment being detached by then.
        View view = newExamButton2;
        setValueCount();

        // The add-exam hint is shown only when setValueCount found no readings.
        setAddExamInfoVisibility(isData);

        view.post(new Runnable() {
            public void run() {
                if (getActivity() != null)
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
            }
        });

        updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.TEMPERATURE);
    }

    /**
     * Builds the label from the average-temperature string, a newline and the unit name in square
     * brackets; any unit other than Kelvin or Fahrenheit gets the Celsius name.
     */
    private void setAvgTempLabelText(EUnit unit) {
        String text = MyApplication.getContext().getString(R.string.avg_temperature) + "\n[";

        switch (unit) {
            case Kelvin:
                text += MyApplication.getContext().getString(R.string.unit_kelvin) +"]";
                break;
            case Fahrenheit:
                text += MyApplication.getContext().getString(R.string.unit_fahrenheit )+ "]";
                break;
            default:
                text += MyApplication.getContext().getString(R.string.unit_celsius) + "]";
                break;
        }

        avg_temperature_label.setText(text);
    }

    private void setValueCount() {
        // Rows come newest first, so the first row gives the last exam date.
        String queryString = "SELECT * from TemperatureDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";

        Cursor cursor = Cache.openDatabase().rawQuery(queryString, null);

        // The count is read before iterating and is also the divisor for the average.
        int count = cursor.getCount();

        // On an empty result the date text is left as it was, the average shows "0", and isData
        // becomes false.
        if( cursor.moveToFirst()) {
            showInfoNoData(false);

            // CreatedDate is read as epoch milliseconds and shown as day.month.year.
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));

            double avg = 0;
            do {
                double temp = cursor.getDouble(cursor.getColumnIndexOrThrow("Temperature"));
                EUnit unit = EUnit.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("TemperatureUnit")));

                // Each reading is converted from its own stored unit to myUnit before summing, so
                // mixed-unit rows average correctly: converted values 36.6 and 37.0 sum to 73.6
                // and give 36.8.
                avg += UnitCalculationUtils.ConvertTemperature(unit,myUnit,temp);
            }
            while(cursor.moveToNext());

            avg /= cursor.getCount();


            // The "0.0" pattern always shows one decimal, so 37 becomes "37.0".
            avg_temperature.setText(String.valueOf(new DecimalFormat("0.0").format(avg)));
        } else {
            showInfoNoData(true);
            avg_temperature.setText("0");

        }
        cursor.close();

        txv_all_count.setText(String.valueOf(count));
        // The count is also passed with the "info_count_exam" key for a plural-aware sentence.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));
    }

    /**
     * Computes the same average as setValueCount, but without ordering, the date or the count.
     */
    private void setAvgTemperature() {
        String queryString = "SELECT * from TemperatureDO where PatientId = " + userItem.getIdServera();
        Cursor cursor = Cache.openDatabase().rawQuery(queryString, null);

        if(cursor.moveToFirst()) {
            double avg = 0;
            do {
                double temp = cursor.getDouble(cursor.getColumnIndexOrThrow("Temperature"));
                EUnit unit = EUnit.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("TemperatureUnit")));

                avg += UnitCalculationUtils.ConvertTemperature(unit,myUnit,temp);
            } while (cursor.moveToNext());

            avg/=cursor.getCount();
            avg_temperature.setText(String.valueOf(new DecimalFormat("0.0").format(avg)));
        } else {
            avg_temperature.setText("0");
        }

        cursor.close();
    }

    /**
     * Stores the inverse of the argument, so passing true means there is no data.
     */
    private void showInfoNoData(boolean noData) {
        isData = !noData;
    }

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddTemperatureFragment.newInstance(myUnit), "TAG");
    }

    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        connectWithDeviceIfPossible(EDeviceMeasurementType.TEMPERATURE);
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.TEMPERATURE, false, false, true), "TAG");
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    /**
     * When true, only the synchronising layout is visible. When false, the statistics and
     * information layouts appear if isData is set, and otherwise the no-data arrow appears.
     */
    public void setRefreshStatus(boolean value){
        if(value) {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            if(isData) {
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

    public void setAddExamInfoVisibility(boolean visibility) {
        if(visibility)
            tv_info_add_exam.setVisibility(View.GONE);
        else
            tv_info_add_exam.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread so it can touch the views, and refreshes the buttons only after a
     * successful available-devices response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient event) {
        if(event.apiType == EApiType.PatientAvailableDevices) {
            if(!event.isError && onRefreshAvailableDevices != null)
                updateButtons(fb_device, change_device,video_button,EDeviceMeasurementType.TEMPERATURE);
        }
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so events stop once the
     * fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
