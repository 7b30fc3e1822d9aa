/*
 * Shows a patient's blood-pressure summary, read from the local BloodPressureDO table by the
 * current user's server id: how many readings exist, the date of the newest, and integer averages
 * of systole/diastole and pulse. update() drives this, and setValueCount runs first because it
 * sets the isData flag that decides whether averages are queried and which info views show. Clicks
 * open manual entry, a device list, or a device connection; a connection without a default
 * Bluetooth blood-pressure device first toggles the Bluetooth adapter behind a progress dialog,
 * and the BluetoothEvent handler completes that cycle before connecting. The fragment joins the
 * EventBus in onCreateView and leaves it in onDetach.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.activeandroid.util.Log;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Events.BluetoothEvent;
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

public class FragmentExamBloodPressureChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {

    //region variables
    @BindView(R.id.txv_all_count)
    TextView txv_all_count;

    @BindView(R.id.txv_last_date)
    TextView txv_last_date;

    @BindView(R.id.avg_blood_pressure)
    TextView avg_blood_pressure;

    @BindView(R.id.avg_pulse)
    TextView avg_pulse;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    FloatingActionButton newExamButton2;
    FloatingActionButton newExamButton;
    MenuItemEcg fb_device;
    MenuItemEcg fb_manual;
    MenuItemEcg change_device;

    /**
     * True when at least one reading exists for the patient; set only through showInfoNoData from
     * setValueCount, and read by update and setRefreshStatus.
     */
    boolean isData;

    RelativeLayout informationLayout;
    FrameLayout layout_not_data_arrow;

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;

    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;

    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    /**
     * Created lazily and reused; while it is showing, a Bluetooth restart is pending, which
     * bluetoothState and restartBluetoothEnd check before acting.
     */
    protected ProgressDialog progressDialogBluetooth;
    //endregion

    public static FragmentExamBloodPressureChild1LastExam newInstance() {
        FragmentExamBloodPressureChild1LastExam fragment = new FragmentExamBloodPressureChild1LastExam();
        return fragment;
    }

    //region overide methods and onCreate

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_blood_pressure_child1_last_exam, container, false);
        ButterKnife.bind(this, v);

        // Guarded because onCreateView runs again whenever the view is rebuilt while the fragment
        // stays attached, and EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_not_data_arrow = ButterKnife.findById(v, R.id.layout_not_data);


        TextView textView = (TextView) v.findViewById(R.id.text_notData);

        textView.setText(getString(R.string.text_info_no_data));
        informationLayout = ButterKnife.findById(v, R.id.informationLayout);
        // Both info panels start hidden; setRefreshStatus(false) later reveals the one that
        // matches isData.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) v.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) v.findViewById(R.id.newExamButton);


        // These buttons are looked up by id outside ButterKnife, so they are hidden only when the
        // layout contains them.
        if (newExamButton2 != null)
            newExamButton2.setVisibility(View.GONE);
        if (newExamButton != null)
            newExamButton.setVisibility(View.GONE);

        fb_device = (MenuItemEcg) v.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) v.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) v.findViewById(R.id.change_device);
        video_button = (MenuItemEcg) v.findViewById(R.id.video_button);

        // Runs only after every view is looked up, since update writes the bound text views and
        // the menu items.
        update();

        return v;
    }

    /**
     * Counts are read first because setValueCount sets isData, which gates the average query and
     * the add-exam hint. The keyboard is hidden in a posted runnable, after the current layout
     * pass, and only while the fragment still has an activity.
     */
    public void update() {
        setValueCount();
        if (isData)
            setAvgBloodPressure();
        setAddExamInfoVisibility(isData);
        newExamButton2.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain) FragmentExamBloodPressureChild1LastExam.this.getActivity())
                            .hideSoftKeyboard(newExamButton2);
                }
            }
        });

        updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.BLOODPRESSURE);

    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    /**
     * Counts every row for the patient; with rows ordered newest first, the first row holds the
     * latest CreatedDate, read as epoch milliseconds and shown as dd.MM.yyyy. With no rows the
     * count is 0 and the last-date text keeps its previous value.
     */
    private void setValueCount() {
        int cnt = 0;

        String ss = "SELECT * from BloodPressureDO where PatientId = " + userItem.getIdServera() + " ORDER BY CreatedDate DESC ";

        Cursor cursor = Cache.openDatabase().rawQuery(ss, null);
        cnt = cursor.getCount();

        if (cursor.moveToFirst()) {
            showInfoNoData(false);
            Date d = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(d, "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }

        cursor.close();

        txv_all_count.setText(String.valueOf(cnt));

        // The plural form of the text is chosen from the count through the info_count_exam
        // resource key.
        tv_info_count_exam.setText(StringUtils.getStringPlural(cnt, "info_count_exam", MyApplication.getContext()));

    }

    /**
     * SQLite averages the patient's rows and CAST truncates each to an integer; for example
     * systoles 120 and 125 average 122.5 and show as 122. update calls this only when isData is
     * true, so at least one row exists.
     */
    private void setAvgBloodPressure() {

        String ss = "select CAST(avg(Systole) AS INTEGER), CAST(avg(Diastole) AS INTEGER), CAST(avg(Pulse) AS INTEGER) from BloodPressureDO where PatientId = " + userItem.getIdServera();

        Cursor cursor = Cache.openDatabase().rawQuery(ss, null);

        if (cursor.moveToFirst()) {
            StringBuilder stringBuilder = new StringBuilder();

            // systole/diastole
            for (int i = 0; i < 2; ++i) {
                if (i == 1)
                    stringBuilder.append("/");

                stringBuilder.append(String.valueOf(cursor.getInt(i)));
            }

            avg_blood_pressure.setText(stringBuilder.toString());

            avg_pulse.setText(String.valueOf(cursor.getInt(2)));
        }

        cursor.close();

    }

    /**
     * The flag is inverted: passing true means no data, so isData becomes false.
     */
    private void showInfoNoData(boolean b) {
        isData = !b;
    }

    //endregion

    //region onclick

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddBloodPressureFragment.newInstance(), "TAG");
    }

    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        Log.i("devtag", "connectwithDevice");
        // Connects at once only if a default device exists and its symbol is BLUETOOTH_BP;
        // otherwise the adapter is restarted first, and restartBluetoothEnd makes the connection
        // once Bluetooth is back on.
        if (DeviceMulti.getDefaultDeviceForUser(EDeviceMeasurementType.BLOODPRESSURE, userItem.getIdServera()) != null
            && DeviceMulti.getDefaultDeviceForUser(EDeviceMeasurementType.BLOODPRESSURE, userItem.getIdServera())
                .getSymbol().equals(EEkgType.BLUETOOTH_BP)) {
            connectWithDeviceIfPossible(EDeviceMeasurementType.BLOODPRESSURE);
        } else {
            startBluetoothRestart(getActivity());
        }
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.BLOODPRESSURE, false, false, true), "TAG");
    }

    /**
     * While refreshing, only the sync layout shows. Afterwards isData selects either the info and
     * statistics panels or the no-data arrow, so it must be current before this is called with
     * false.
     */
    public void setRefreshStatus(boolean b) {
        if (b) {
            refreshLayout.setVisibility(android.view.View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);

        } else {
            refreshLayout.setVisibility(android.view.View.GONE);

            if (isData == true) {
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

    //endregion

    public void setAddExamInfoVisibility(boolean visibility) {
        if (visibility) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread; the device buttons are refreshed only after a successful
     * available-devices call and only while onRefreshAvailableDevices is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient ev) {
        if (ev.apiType == EApiType.PatientAvailableDevices) {
            if (!ev.isError) {
                if (onRefreshAvailableDevices != null) {
                    updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.BLOODPRESSURE);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // it is detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Completes a restart only if the dialog is still showing, so Bluetooth turning on with no
     * restart pending never starts a connection.
     */
    public void restartBluetoothEnd() {
        Log.i("devtag", "restart bluetooth end ");
        if (progressDialogBluetooth != null)
            if (progressDialogBluetooth.isShowing()) {
                progressDialogBluetooth.dismiss();
                connectWithDeviceIfPossible(EDeviceMeasurementType.BLOODPRESSURE);
            }
    }

    /**
     * Starts the toggle cycle: an enabled adapter is disabled and bluetoothState re-enables it on
     * STATE_OFF, while a disabled one is enabled at once. In both cases STATE_ON reaches
     * restartBluetoothEnd. The dialog cannot be cancelled, so the user waits for that cycle, and a
     * device with no adapter gets a toast instead.
     */
    public void startBluetoothRestart(Context context) {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (progressDialogBluetooth == null) {
                progressDialogBluetooth = new ProgressDialog(context);
            }

            progressDialogBluetooth.setTitle(getString(R.string.preparing_recording));
            progressDialogBluetooth.setCancelable(false);
            progressDialogBluetooth.show();

            // toggle the adapter; bluetoothState() finishes the restart
            if (BluetoothAdapter.getDefaultAdapter().isEnabled())
                BluetoothAdapter.getDefaultAdapter().disable();
            else
                BluetoothAdapter.getDefaultAdapter().enable();

        } else
            Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_LONG).show();
        return;
    }

    /**
     * Only STATE_OFF and STATE_ON act, and the turning states are ignored. STATE_OFF re-enables
     * the adapter only while the restart dialog is showing, so Bluetooth switched off for some
     * other reason stays off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetoothState(BluetoothEvent event) {
        switch (event.state) {
            case BluetoothAdapter.STATE_OFF:
                if (progressDialogBluetooth != null) {
                    if (progressDialogBluetooth.isShowing()) {
                        if (BluetoothAdapter.getDefaultAdapter() != null)
                            BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                break;
            case BluetoothAdapter.STATE_ON:
                restartBluetoothEnd();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                break;
        }
    }

}
