/*
 * Shows a summary of one patient's stored pulse oximetry results: how many records there are, the
 * date of the newest one, and integer averages of oxygen level and pulse, all read from the local
 * PulseOximetryDO table with raw SQL. It also offers actions to add a result by hand, pick a
 * device, or connect to a device over Bluetooth. onCreateView binds the views, registers with
 * EventBus, hides the result layouts and calls update(), where setValueCount sets isData; that
 * flag then decides whether averages are queried and what setAddExamInfoVisibility and
 * setRefreshStatus show. A device connection starts with a Bluetooth adapter restart:
 * startBluetoothRestart shows a progress dialog and toggles the adapter, and bluetoothState
 * re-enables it after it turns off and connects once it is on. The showing state of that dialog
 * tells the event handlers a restart is in progress, and the EventBus registration made in
 * onCreateView is released in onDetach.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.example.Enums.EDeviceMeasurementType;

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

public class FragmentExamPulseOximetryChild1LastResult extends AFragmentNoDrawerMain implements ITitledFragment {

    @BindView(R.id.avg_pulse) TextView avg_pulse;
    @BindView(R.id.avg_oximetry) TextView avg_oximetry;

    @BindView(R.id.txv_all_count) TextView txv_all_count;
    @BindView(R.id.txv_last_date) TextView txv_last_date;

    /**
     * Looked up directly rather than bound; update() posts its keyboard-hiding task on this view.
     */
    FloatingActionButton newExamButton2;
    FloatingActionButton newExamButton;

    FrameLayout layout_not_data_arrow;

    @BindView(R.id.info_add_exam) TextView tv_info_add_exam;
    @BindView(R.id.info_count_exam) TextView tv_info_count_exam;
    @BindView(R.id.synchronizeLayout) RelativeLayout refreshLayout;
    /**
     * Created on the first restart and reused afterwards; while it is showing, Bluetooth state
     * events are handled as steps of a restart started here.
     */
    protected ProgressDialog progressDialogBluetooth;

    MenuItemEcg fb_manual, fb_device, change_device;

    RelativeLayout informationLayout;

    @BindView(R.id.statisticLayout) LinearLayout statisticLayout;

    public static FragmentExamPulseOximetryChild1LastResult newInstance() {
        FragmentExamPulseOximetryChild1LastResult fragment1 = new FragmentExamPulseOximetryChild1LastResult();
        return fragment1;
    }

    /**
     * True when the last setValueCount found at least one row for the patient; false until
     * update() has run.
     */
    boolean isData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_pulse_oximetry_child1_last_exam, container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run again while the fragment stays registered, and EventBus throws when
        // a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(view, R.id.layout_not_data);
        TextView view_no_data = (TextView) view.findViewById(R.id.text_notData);
        view_no_data.setText(getString(R.string.text_info_no_data));

        informationLayout = (RelativeLayout) ButterKnife.findById(view, R.id.informationLayout);
        // Both start hidden; setRefreshStatus later chooses between the information layout and the
        // no-data layout.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);

        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);

        }
        if (newExamButton != null) {
            newExamButton.setVisibility(View.GONE);

        }
        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);
        // Runs last because it reads the buttons and menu items looked up above.
        update();
        return view;
    }


    /**
     * setValueCount has to run first because it sets isData, which decides whether averages are
     * queried and whether the add-exam hint is shown.
     */
    public void update() {
        final View view = newExamButton2;
        setValueCount();
        if (isData) setAvgBloodPressure();
        setAddExamInfoVisibility(isData);
        // Posting delays the keyboard hiding until after the current layout pass, and it is
        // skipped if the fragment has been detached by then.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });
        updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.PULSEOXIMETRY);
    }

    private void setValueCount() {
        Cursor cursor;
        // Selects every row for the patient, newest first, so the first row holds the latest
        // CreatedDate; with three rows the count shows "3" and the date comes from the newest one.
        String query = "SELECT * from PulseOximetryDO where PatientId = " + userItem.getIdServera()
                + " ORDER BY CreatedDate DESC ";
        cursor = Cache.openDatabase().rawQuery(query, null);

        int size = cursor.getCount();

        if (cursor.moveToFirst()) {
            showInfoNoData(false);

            // CreatedDate is read as epoch milliseconds stored in a long column.
            Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("CreatedDate")));
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        // size was read before the cursor moved, so it is still valid after closing.
        cursor.close();
        txv_all_count.setText(String.valueOf(size));
        // The plural text for the "info_count_exam" key is chosen from size, for example one form
        // for 1 and another for 5.
        tv_info_count_exam.setText(StringUtils.getStringPlural(size, "info_count_exam", MyApplication.getContext()));
    }


    /**
     * Only called when isData is true, so the averages are never NULL. The aggregate always
     * returns one row, and CAST to INTEGER truncates: oxygen levels 97, 98, 98 average 97.67,
     * which shows as 97.
     */
    private void setAvgBloodPressure() {
        Cursor cursor;
        String query = "select CAST(avg(OxygenLevel) AS INTEGER), CAST(avg(Pulse) AS INTEGER)" +
                        "from PulseOximetryDO where PatientId = " + userItem.getIdServera();
        cursor = Cache.openDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {

            // Column 0 is oxygen and column 1 is pulse, in the order of the SELECT list.
            avg_oximetry.setText(String.valueOf(cursor.getInt(0)));
            avg_pulse.setText(String.valueOf(cursor.getInt(1)));
        }
        cursor.close();

    }


    /**
     * The argument means "no data", so it is inverted when stored.
     */
    private void showInfoNoData(boolean value) {
        isData = !value;

    }

    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        replaceToFragmentWithTagIfPossible(AddPulseOximetryFragment.newInstance(), "TAG");
    }

    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        // The connection itself is made later, in restartBluetoothEnd, once the adapter reports
        // that it is on.
        startBluetoothRestart(getActivity());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetoothState(BluetoothEvent bluetoothEvent) {
        // Events only advance a restart while the progress dialog is showing, so state changes
        // made elsewhere do not trigger a connection; states other than off and on are ignored.
        switch (bluetoothEvent.state) {
            case BluetoothAdapter.STATE_OFF:
                // Second half of the restart: switch the adapter back on
                if (progressDialogBluetooth != null && progressDialogBluetooth.isShowing()) {
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }
                break;
            case BluetoothAdapter.STATE_ON:
                restartBluetoothEnd();
                break;
        }
    }

    public void restartBluetoothEnd() {
        // Dismissing the dialog makes isShowing false, so a repeated STATE_ON event does not
        // connect a second time.
        if (progressDialogBluetooth != null && progressDialogBluetooth.isShowing()) {
            progressDialogBluetooth.dismiss();
            connectWithDeviceIfPossible(EDeviceMeasurementType.PULSEOXIMETRY);
        }


    }

    /**
     * With the adapter on, the steps are disable, STATE_OFF, enable, STATE_ON, connect; with the
     * adapter off, they are enable, STATE_ON, connect.
     */
    public void startBluetoothRestart(final Context context) {
        if (progressDialogBluetooth == null) {
            progressDialogBluetooth = new ProgressDialog(context);
        }
        progressDialogBluetooth.setTitle(getString(R.string.preparing_recording));
        // If the user could dismiss the dialog, the state handlers would ignore the rest of the
        // restart and never connect.
        progressDialogBluetooth.setCancelable(false);
        progressDialogBluetooth.show();
        // If the adapter is on, it is switched off to begin the restart. Otherwise the adapter is
        // switched on directly.
        // getDefaultAdapter is not null-checked here, unlike in bluetoothState.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().disable();
        } else {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.PULSEOXIMETRY, false, false, true), "TAG");
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    /**
     * true shows only the synchronisation layout; false picks the information layout or the
     * no-data layout from isData, so update() should have run first.
     */
    public void setRefreshStatus(boolean status) {
        if (status) {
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
     * The add-exam hint is visible only when there are no results.
     */
    public void setAddExamInfoVisibility(boolean bool) {
        if (bool) {
            tv_info_add_exam.setVisibility(View.GONE);
        } else {
            tv_info_add_exam.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient patientEvent) {
        // Buttons are refreshed only after a successful available-devices response while
        // onRefreshAvailableDevices is set.
        if (patientEvent.apiType == EApiType.PatientAvailableDevices && !patientEvent.isError && onRefreshAvailableDevices != null) {
            updateButtons(fb_device, change_device, video_button, EDeviceMeasurementType.PULSEOXIMETRY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
