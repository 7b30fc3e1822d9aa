/*
 * Base fragment for screens that have a back arrow instead of a navigation drawer. It styles the
 * toolbar and colours readings against limits. It opens or reuses the device-connection fragment,
 * and it decides which measurement-device buttons to show from DeviceStatus rows in the local
 * database. It also builds patient summary text. onAttach requires the host activity to supply
 * help, available-device and patient callbacks, and onDetach clears them. Most decisions branch on
 * Finals.APPLICATION_TYPE, where the patient app and the doctor app pick devices and patients
 * differently.
 */
package pl.valradex.ecgcore.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;
import com.example.Models.DeviceStatus;
import com.example.Models.Patient;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.IPatient;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientAvailableDevices;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.View.YoutubeVideoDialogFragment;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.ecgcore.services.SBluetoothServices;

public class AFragmentNoDrawerMain extends ASupportFragmentEKG {
    public Toolbar toolbar;
    ImageView toolbarIcon;
    protected TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices onRefreshAvailableDevices;
    protected IHelpInterfaces iHelpInterfaces;
    protected Calendar calendarMin = GregorianCalendar.getInstance();
    protected IPatient iPatient;
    protected int viewPagerScrollState;
    /**
     * Shared listener that subclasses can attach to inputs; when a field loses focus it asks the
     * host to hide the soft keyboard, and it does nothing while detached because iHelpInterfaces
     * is then null.
     */
    protected View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (iHelpInterfaces != null) {
                    iHelpInterfaces.hideKeyboard(v);
                }
            }
        }
    };

    Patient patient;
    /**
     * Stores the patient passed to FragmentConnectDeviceParent.newInstance or setPatient when a
     * device connection is started outside the patient app.
     */
    public void updatePatient(Patient patient) {
        this.patient = patient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // toolbar is only non-null once a subclass has assigned it before the menu is created, as
        // AFragmentSendExamination.InitializeToolbar does; otherwise toolbar styling is skipped.
        if (toolbar != null)
            ToolbarInitialize(toolbar);
    }

    public void ToolbarInitialize(Toolbar toolbar) {

        // Only toolbars whose layout contains a toolbarIcon view get the icon hidden and the
        // non-main background; the back arrow below is set on every toolbar passed in.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }

        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnBackInFragment();
            }
        });
    }

    protected void clickOnBackInFragment() {
        // In the patient app the back press goes to the fragment-level listener when one is set;
        // in every other case, or without that listener, the activity's normal back handling runs
        // if the fragment is still attached.
        if (Finals.APPLICATION_TYPE.equals(EApplicationType.PATIENT) && iFragmentBackPressed != null)
            iFragmentBackPressed.onFragmentBackPressed(true);
        else if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Uses the default locale, so the result is ',' where that locale writes decimals with a comma
     * and '.' where it uses a dot.
     */
    public static char getDecimalSeparator() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        return otherSymbols.getDecimalSeparator();
    }

    protected void setTextColors(TextView tv, double[] limits, double checkedValue) {
        // LOW and HIGH share one colour and ALERT gets another; any other threshold result leaves
        // the text colour unchanged.
        switch (ExamValidatorUtils.checkThreshold(limits, checkedValue)) {
            case LOW:
            case HIGH:
                tv.setTextColor(getResources().getColor(R.color.ekg_color_9));
                break;

            case ALERT:
                tv.setTextColor(getResources().getColor(R.color.ekg_color_7));
                break;
        }
    }

    protected void setTextColors(TextView tv, int[] limits, double checkedValue) {
        switch (ExamValidatorUtils.checkThreshold(limits, checkedValue)) {
            case LOW:
            case HIGH:
                tv.setTextColor(getResources().getColor(R.color.ekg_color_9));
                break;

            case ALERT:
                tv.setTextColor(getResources().getColor(R.color.ekg_color_7));
                break;
        }
    }

    protected void setOriginImage(Context context, TextView tv, ImageView iv, int deviceType) {
        // A deviceType of 0 marks a manually entered reading; any other value is shown as coming
        // from a device.
        if (deviceType == 0) {
            iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch_app_black_18dp));
            tv.setText(getString(R.string.origin_manual));
        } else {
            iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_devices_other_black_18dp));
            tv.setText(getString(R.string.origin_device));
        }
    }

    protected void connectWithDeviceIfPossible(final EDeviceMeasurementType type) {
        // Looks up an existing connection fragment by tag so that repeated calls reuse one
        // instance instead of stacking duplicates.
        final FragmentConnectDeviceParent fragmentConnectDeviceParent = (FragmentConnectDeviceParent) getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONNECT_TO_DEVICE");

        if (fragmentConnectDeviceParent == null) {
            final FragmentConnectDeviceParent f;
            // The patient app creates the fragment without a patient, while the doctor app passes
            // the patient stored by updatePatient.
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                f = FragmentConnectDeviceParent.newInstance();
            } else {
                f = FragmentConnectDeviceParent.newInstance(patient);
            }
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, f, "TAG_FRAGMENT_CONNECT_TO_DEVICE")
                    .addToBackStack("TAG_FRAGMENT_CONNECT_TO_DEVICE")
                    .commit();
            // Set right after commit() only schedules the add, so the flag is in place before the
            // new fragment builds its view and can skip its own toolbar and menu setup.
            f.setDoNotPrepareToolbarAndMenu(true);
            // Delays the default-device query and tile click by 500 ms, giving the asynchronously
            // committed transaction time to attach the fragment first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    f.queryDBForDefaultDevices();
                    f.onClickTile(type, false, true);
                }
            }, 500);
        } else {
            fragmentConnectDeviceParent.setDoNotPrepareToolbarAndMenu(true);
            // A reused fragment gets the current patient only in the doctor app; in the patient
            // app it keeps its existing state.
            if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                fragmentConnectDeviceParent.setPatient(patient);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentConnectDeviceParent.queryDBForDefaultDevices();
                    fragmentConnectDeviceParent.onClickTile(type, false, true);
                }
            }, 500);
        }

        // Turns Bluetooth on if the device has an adapter and it is off; enable() only starts the
        // switch, so it may still be off when the delayed tile click runs.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Same flow as connectWithDeviceIfPossible but fixed to the EKG type and passing true as the
     * second onClickTile argument instead of false.
     */
    protected void synchronizeEkgIfPossible() {
        final EDeviceMeasurementType type = EDeviceMeasurementType.EKG;
        final FragmentConnectDeviceParent fragmentConnectDeviceParent = (FragmentConnectDeviceParent) getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONNECT_TO_DEVICE");
        if (fragmentConnectDeviceParent == null) {
            final FragmentConnectDeviceParent f;
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                f = FragmentConnectDeviceParent.newInstance();
            } else {
                f = FragmentConnectDeviceParent.newInstance(patient);
            }
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, f, "TAG_FRAGMENT_CONNECT_TO_DEVICE")
                    .addToBackStack("TAG_FRAGMENT_CONNECT_TO_DEVICE")
                    .commit();
            f.setDoNotPrepareToolbarAndMenu(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    f.queryDBForDefaultDevices();
                    f.onClickTile(type, true, true);
                }
            }, 500);
        } else {
            fragmentConnectDeviceParent.setDoNotPrepareToolbarAndMenu(true);
            if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                fragmentConnectDeviceParent.setPatient(patient);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentConnectDeviceParent.queryDBForDefaultDevices();
                    fragmentConnectDeviceParent.onClickTile(type, true, true);
                }
            }, 500);
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement all three callbacks; a missing one throws at attach
        // time, not later when a method needs it.
        if (context instanceof IHelpInterfaces)
            iHelpInterfaces = (IHelpInterfaces) context;
        else
            throw new RuntimeException(context.toString() + " must implement IHelpInterfaces");

        if (context instanceof TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices)
            onRefreshAvailableDevices = (TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices) context;
        else
            throw new RuntimeException(context.toString() + " must implement IOnRefreshAvailableDevices");

        if (context instanceof IPatient)
            iPatient = (IPatient) context;
        else
            throw new RuntimeException(context.toString() + " must implement IPatient");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity references on detach means code running afterwards sees null and
        // takes its no-host branches.
        iHelpInterfaces = null;
        onRefreshAvailableDevices = null;
        iPatient = null;
    }

    /**
     * Sets the device picture on button, configures ChangeDevice for that device, then shows
     * ChangeDevice only when showChangeDevice is true.
     */
    public void setDeviceImage(MenuItemEcg button, DeviceMulti defaultDevice, boolean showChangeDevice, MenuItemEcg ChangeDevice) {
        setDevicePicture(button, defaultDevice, MyApplication.getContext());
        setButtonIconAndText(ChangeDevice, defaultDevice);
        if (showChangeDevice)
            ChangeDevice.setVisibility(View.VISIBLE);
        else
            ChangeDevice.setVisibility(View.GONE);
    }

    public void setDevicePicture(MenuItemEcg button, DeviceMulti device, Context context) {
        // A null device or a symbol without a picture resource (0) falls back to the phone icon.
        int imageRes = (device == null) ? 0 : device.getSymbol().getPicture(context);
        if (imageRes != 0) {
            button.setImageSource(imageRes);
        } else {
            button.setImageSource(R.drawable.ic_mobile_phone);
        }

        // Only these three device names get the download title; other devices keep whatever title
        // the button already has.
        if (device != null && (device.getName().equals("TD 3223") || device.getName().equals("Medisana BU 550 connect") || device.getName().equals("Sanitas SBM 67"))) {
            button.setExampleTitle(getString(R.string.choice_download));
        }
    }

    public void setButtonIconAndText(MenuItemEcg button, DeviceMulti device) {
        // With no device the button becomes an add/choose action; with a device it becomes a
        // change action.
        if (device == null) {
            button.setImageSource(R.drawable.fab_add);
            button.setExampleTitle(getString(R.string.choose_device));
        } else {
            button.setImageSource(R.drawable.ic_mobile_phone);
            button.setExampleTitle(getString(R.string.change_device));
        }
    }

    public boolean isDeviceVisible(DeviceMulti d) {
        // In the patient app a device counts as visible only if its server id matches the device
        // id of one of the host's available devices. A null device, or a detached fragment with no
        // host callback, gives false. Every other app type treats any device as visible.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            if (d != null) {
                int deviceId = d.getIdSerwer();
                if (onRefreshAvailableDevices != null) {
                    ArrayList<DeviceStatus> devices = new ArrayList<>();
                    // Iterates over a copy rather than the list returned by the host.
                    devices.addAll(onRefreshAvailableDevices.getAvailableDevices());
                    for (DeviceStatus avDev : devices) {
                        if (avDev.getDeviceId() == deviceId) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else
            return true;
    }

    protected void updateButtons(MenuItemEcg buttonDevice, MenuItemEcg ChangeDevice, MenuItemEcg video_button, EDeviceMeasurementType type) {
        int count = 0;
        // Without a user, count stays 0 and all device buttons are hidden, which also guarantees
        // userItem is non-null wherever it is used inside the count > 0 branch.
        if (userItem != null) {
            count = getCountDevices(type.toString(), userItem.getIdServera());
        }

        if (count > 0) {
            DeviceMulti defaultDevice;
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                // The patient app looks up the default per user and type, while the other app
                // types use a default per type only.
                defaultDevice = DeviceMulti.getDefaultDeviceForUser(type, userItem.getIdServera());
            } else {
                defaultDevice = DeviceMulti.getDefaultDeviceOfType(type);
            }

            // When no default is set and exactly one active device supports the type, that device
            // is promoted to default and saved. A classic (non-LE) device that is not paired with
            // the adapter is dropped instead.
            if (defaultDevice == null && count == 1) {
                defaultDevice = DeviceMulti.getFromDatabase(getIdDevice(userItem.getIdServera(), type.toString()), userItem.getIdServera());

                if (defaultDevice != null && !defaultDevice.isLowEnergy() && !SBluetoothServices.isPairedDevice(defaultDevice, BluetoothAdapter.getDefaultAdapter())) {
                    defaultDevice = null;
                } else if (defaultDevice != null) {
                    defaultDevice.addDefaultFor(type);
                    defaultDevice.save();
                }
            }

            if (video_button != null) {
                if (defaultDevice != null) {
                    video_button.setVisibility(View.VISIBLE);
                    video_button.setExampleIcoTypeface("icomoon_52.ttf");
                    String videoId = null;
                    // Only server ids 21, 26 and 27 have a video; for any other default device the
                    // video button is hidden again below.
                    switch (defaultDevice.getIdSerwer()) {
                        case 21:
                            videoId = getString(R.string.glucomaxx_video_id);
                            break;
                        case 26:
                            videoId = getString(R.string.xiaomi_scale_video_id);
                            break;
                        case 27:
                            videoId = getString(R.string.intec_video_id);
                            break;
                    }

                    if (videoId != null) {
                        final String finalVideoId = videoId;
                        video_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YoutubeVideoDialogFragment df = YoutubeVideoDialogFragment.newInstance(finalVideoId);
                                df.show(getFragmentManager(), "this");
                            }
                        });
                    } else {
                        video_button.setVisibility(View.GONE);
                    }
                }
            }

            buttonDevice.setVisibility(View.VISIBLE);
            ChangeDevice.setVisibility(View.VISIBLE);

            // A lone BLE default device is shown without the change-device control; pairing is not
            // checked for it.
            if (count == 1 && defaultDevice != null && defaultDevice.isLowEnergy()) { // for BLE only device
                setDeviceImage(buttonDevice, defaultDevice, false, ChangeDevice); // for BLE only device
            } else if (defaultDevice != null && isDeviceVisible(defaultDevice) && SBluetoothServices.isPairedDevice(defaultDevice, BluetoothAdapter.getDefaultAdapter())) {
                setDeviceImage(buttonDevice, defaultDevice, true, ChangeDevice);
            } else {
                // Any other default device, for example one that is no longer paired or not in the
                // available list, loses its default flag for this type and is saved. The buttons
                // then fall back to the phone icon and the choose-device action.
                if (defaultDevice != null) {
                    defaultDevice.removeDefaultFor(type);
                    defaultDevice.save();
                }
                setDevicePicture(buttonDevice, null, MyApplication.getContext());
                setButtonIconAndText(ChangeDevice, null);
            }
        } else {
            if (video_button != null)
                video_button.setVisibility(View.GONE);
            buttonDevice.setVisibility(View.GONE);
            ChangeDevice.setVisibility(View.GONE);
        }
    }

    public MenuItemEcg video_button;

    public int getScrollState() {
        return viewPagerScrollState;
    }

    // DB queries
    @Override
    protected int getCountDevices(String MeasurementTypes, int patientId) {
        // Counts active rows (Status = 1) for the patient whose MeasurementTypes text contains the
        // type name anywhere. For example, "EKG" matches any value that includes "EKG" as a
        // substring. The type is bound as a parameter, and the patient id is concatenated as an
        // integer.
        String query = "SELECT * from " + "DeviceStatus" + " where "
                + "PatientId" + " = "
                + patientId + " AND "
                + "Status" + " =  "
                + 1 + " AND "
                + "MeasurementTypes" + " LIKE ?";

        SQLiteDatabase db = Cache.openDatabase();
        Cursor result = db.rawQuery(query, new String[]{"%" + MeasurementTypes + "%"});
        int size = result.getCount();
        result.close();
        return size;
    }

    protected int getIdDevice(int patientId, String MeasurementTypes) {

        String query = "SELECT * from " + "DeviceStatus" + " where "
                + "PatientId" + " = "
                + patientId + " AND "
                + "Status" + " =  "
                + 1 + " AND "
                + "MeasurementTypes" + " LIKE ?";
        // Runs the same filter as getCountDevices and takes DeviceId from the first matching row,
        // returning 0 when no row matches.
        SQLiteDatabase db = Cache.openDatabase();
        Cursor result = db.rawQuery(query, new String[]{"%" + MeasurementTypes + "%"});
        int id = 0;
        if (result.moveToFirst()) {
            try {
                id = result.getInt(result.getColumnIndexOrThrow("DeviceId"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            result.close();
        }
        return id;
    }

    /**
     * Same filter through the ActiveAndroid query builder, but it returns -1 rather than 0 when
     * nothing matches.
     */
    protected int getIdDeviceSelect(int patientId, String MeasurementTypes) {
        DeviceStatus ds = new Select().from(DeviceStatus.class)
                .where("PatientId = " + patientId + " AND " + "Status = " + 1 + " AND "
                        + "MeasurementTypes LIKE ?", "%" + MeasurementTypes + "%")
                .executeSingle();
        return ds != null ? ds.getDeviceId() : -1;
    }

    public String createPatientInfo(Patient patient) {
        StringBuilder patientName = new StringBuilder();
        // Builds text of the form "first last[, sex][, age years_old][, PESEL]", with each
        // bracketed part added only when its data is present.
        patientName.append(patient.getFirstName() + " " + patient.getLastName());

        // Sex is stored as "Sex.Male" or "Sex.Female"; any other value, including null, adds no
        // sex text.
        if (patient.getSex() != null && patient.getSex().equals("Sex.Male")) {
            patientName.append(", " + getResources().getString(R.string.Sex_Male));
        } else if (patient.getSex() != null && patient.getSex().equals("Sex.Female")) {
            patientName.append(", " + getResources().getString(R.string.Sex_Female));
        }

        Calendar cal = Calendar.getInstance();
        // The birth date is parsed with the pattern "yyyy-MM-dd'T'HH:mm:ss". Calendar months are
        // zero-based, so 1 is added before calculateAge; March therefore comes out as 2 + 1 = 3.
        cal.setTime(DateTimeUtils.convertToDate(patient.getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss"));
        // Age counts whole years, so someone born in December 1984 is 39 until the birthday in
        // December 2024.
        int age = Integer.parseInt(ECGUtils.calculateAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));

        // An age of 0 or less is left out of the text rather than printed.
        if (age > 0)
            patientName.append(", " + age + " " + getResources().getString(R.string.years_old));

        patientName.append(StringUtils.isEmptyOrNull(patient.getPESEL()) ? "" : ", " + patient.getPESEL());

        return patientName.toString();
    }

    public boolean isReadyForBodyComposition() {
        boolean result = false;

        if (iPatient != null) {
            Patient p = iPatient.getPatient();
            if (p != null) {
                // Body composition needs a non-zero height and a non-empty sex; without either the
                // result is false.
                if (p.getHeight() == 0
                        || StringUtils.isEmptyOrNull(p.getSex()))
                    return false;
                // A stored age of 0 is treated as unknown and recomputed from the birth date, then
                // written back to the patient and saved through DBServices. A missing birth date
                // gives false.
                if (p.getAge() == 0) {
                    if (p.getDateOfBirth() == null) {
                        return false;
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(DateTimeUtils.convertToDate(p.getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss"));
                    int age = Integer.parseInt(ECGUtils.calculateAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                    p.setAge(age);
                    DBServices.updatePatient(p);
                }
                result = true;
            }
        }
        return result;
    }

    public Patient getPatient() {
        // Returns the host's current patient, or null while the fragment is detached.
        return iPatient != null ? iPatient.getPatient() : null;
    }
}
