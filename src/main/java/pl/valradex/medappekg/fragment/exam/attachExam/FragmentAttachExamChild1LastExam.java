/*
 * Shows, for the current patient and one exam type, how many exam files are stored and the date of
 * the newest, switching between an information panel, a no-data panel and a refresh panel, and
 * offers reading exam files from a USB mass-storage device. onAttach stores the host as
 * IUsbConnection and onCreate resolves the exam type and registers for EventBus events; onDetach
 * undoes both. update runs setValueCount, which sets isData, and the panels follow that flag. A
 * click on addFileZuza checks USB permission through the host, then readZuzaDeviceContents matches
 * the device serial against the patient's device records and hands the root directory to the host.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.example.Models.ExamType;
import com.example.Models.PatientsDevice;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.Interfaces.IUsbConnection;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UsbUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragmentAttachExamChild1LastExam extends AFragmentNoDrawerMain implements ITitledFragment {
    private FloatingActionButton newExamButton2;
    private FloatingActionButton newExamButton;
    private FrameLayout layout_not_data_arrow;
    /**
     * True when the last setValueCount found at least one exam file; update and
     * setRefreshStatus(false) choose which panel to show from it.
     */
    private boolean isData;
    @BindView(R.id.txv_all_count)
    TextView txv_all_count;
    @BindView(R.id.txv_last_date)
    TextView txv_last_date;
    RelativeLayout informationLayout;
    private ExamType examType;
    MenuItemEcg fb_device;
    MenuItemEcg fb_manual;
    MenuItemEcg change_device;

    /*zuza*/
    UsbDevice zuzaMed = null;
    boolean zuzaPermissionGranted = false;
    /**
     * Set from the host in onAttach and cleared in onDetach, so it is null outside that window;
     * each use in this class checks for null first.
     */
    IUsbConnection iUsbConnection;

    @BindView(R.id.addFileZuza)
    MenuItemEcg addFileZuza;

    /**
     * Only the exam type id goes into the arguments, under "ID", which onCreate reads back; the
     * bundle survives fragment re-creation, unlike constructor arguments.
     */
    public static FragmentAttachExamChild1LastExam newInstance(int idExamType, UserItem temp) {
        FragmentAttachExamChild1LastExam f = new FragmentAttachExamChild1LastExam();
        Bundle args = new Bundle();
        args.putInt("ID", idExamType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an "ID" argument examType stays null. The id is resolved with
        // ExamType.getByIdServer, so it is a server-side id.
        if (getArguments() != null && getArguments().containsKey("ID")) {
            int id = getArguments().getInt("ID", 0);
            examType = ExamType.getByIdServer(id);
        }

        // Registration here pairs with unregister in onDetach; onUsbEvents receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_attach_exam_child1, container, false);
        ButterKnife.bind(this, view);

        layout_not_data_arrow = (FrameLayout) ButterKnife.findById(view, R.id.layout_not_data);

        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));

        informationLayout = (RelativeLayout) ButterKnife.findById(view, R.id.informationLayout);

        // Both panels start hidden until update or setRefreshStatus picks one; INVISIBLE keeps the
        // information panel's space in the layout while GONE removes the no-data panel's.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton) view.findViewById(R.id.newExamButton2);
        newExamButton = (FloatingActionButton) view.findViewById(R.id.newExamButton);


        // findViewById returns null when the layout lacks newExamButton2, so it is hidden only
        // when present.
        if (newExamButton2 != null)
            newExamButton2.setVisibility(View.GONE);

        fb_device = (MenuItemEcg) view.findViewById(R.id.fb_device);
        fb_manual = (MenuItemEcg) view.findViewById(R.id.fb_manual);
        change_device = (MenuItemEcg) view.findViewById(R.id.change_device);

        change_device.setVisibility(View.GONE);
        fb_device.setVisibility(View.GONE);

        // addFileZuza is shown only when the host connection exists, the exam type's server id is
        // 4 and the host reports the device attached or returns one; every other case hides it.
        // iUsbConnection is already set here because onAttach runs before onCreateView.
        if (iUsbConnection != null) {
            if (examType.getIdServer() == 4) { // zuza
                if (iUsbConnection.getIsZuzaAttached() || iUsbConnection.getZuzaDevice() != null) {
                    addFileZuza.setVisibility(View.VISIBLE);
                } else {
                    addFileZuza.setVisibility(View.GONE);
                }
            } else
                addFileZuza.setVisibility(View.GONE);
        } else
            addFileZuza.setVisibility(View.GONE);

        return view;
    }


    /**
     * Reloads the count and date, then shows the information panel when files exist; with no files
     * the add-exam hint appears and the panels stay as they were until setRefreshStatus(false)
     * shows the no-data panel. Hiding the keyboard is posted to the button so it runs later on the
     * UI thread, and is skipped if the fragment has lost its activity by then.
     */
    public void update() {
        final View view = newExamButton2;
        setValueCount(1, userItem);
        setAddExamInfoVisibility(isData);
        if (isData) {
            layout_not_data_arrow.setVisibility(View.GONE);
            informationLayout.setVisibility(View.VISIBLE);
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
            }
        });
    }

    /**
     * Rows come newest first, so the first row holds the latest CreatedDate. For example, three
     * matching rows give count 3, the newest row's millisecond timestamp formatted as dd.MM.yyyy
     * and isData true; no rows give count 0, isData false, and the last-date text keeps its
     * previous value.
     */
    public void setValueCount(int examtypeid, UserItem user) {

        String query = "SELECT * from ExamFile where PatientId = " +
                userItem.getIdServera() +
                " and ExamTypeId = " +
                examType.getIdServer() +
                " ORDER BY CreatedDate DESC ";
        // Cache.openDatabase gives ActiveAndroid's SQLite database; the cursor is closed once the
        // count and date have been read.
        Cursor result = Cache.openDatabase().rawQuery(query, null);
        int size = result.getCount();
        if (result.moveToFirst()) {
            showInfoNoData(false);
            txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.
                    getColumnIndexOrThrow("CreatedDate"))), "dd.MM.yyyy"));
        } else {
            showInfoNoData(true);
        }
        result.close();
        txv_all_count.setText(String.valueOf(size));
        // StringUtils picks the plural form of the info_count_exam text from size.
        tv_info_count_exam.setText(StringUtils.getStringPlural(size, "info_count_exam", MyApplication.getContext()));
        if (size == 0)
            isData = false;
    }

    /**
     * isData is the inverse of show: showing the no-data state means there is no data.
     */
    private void showInfoNoData(boolean show) {
        isData = !show;
    }

    /**
     * Reached through fb_manual via the generated binding; opens FragmentAddAttachExam for this
     * exam type through the base fragment's replace helper, tagged with its class name.
     */
    @OnClick(R.id.fb_manual)
    public void showAddWindow() {
        this.replaceToFragmentWithTagIfPossible(
                FragmentAddAttachExam.newInstance(examType.getIdServer()),
                FragmentAddAttachExam.class.getName()
        );
    }

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;

    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;

    /**
     * The add-exam hint is visible only when no exam files exist.
     */
    private void setAddExamInfoVisibility(boolean show) {
        if (show)
            tv_info_add_exam.setVisibility(View.GONE);
        else
            tv_info_add_exam.setVisibility(View.VISIBLE);
    }

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    /**
     * true shows only the refresh panel; false hides it and restores whichever panel isData
     * selects, so isData must be current before calling with false.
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
                layout_not_data_arrow.setVisibility(View.GONE);
            } else {
                layout_not_data_arrow.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread so views can be changed directly. An attach shows the button
     * only for a device that UsbUtils.isZuzaMed accepts, whatever the exam type; any detach hides
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbEvents(ApiEvents event) {
        switch (event.apiType) {
            case UsbAttached:
                if (event.usbDevice != null && UsbUtils.isZuzaMed(event.usbDevice)) {
                    addFileZuza.setVisibility(View.VISIBLE);
                }
                break;
            case UsbDetached:
                if (addFileZuza != null) {
                    addFileZuza.setVisibility(View.GONE);
                }
                break;
        }
    }

    /* -- zuza -- */
    @OnClick(R.id.addFileZuza)
    public void clickAddZuza() {
        // When the host exists but reports no permission, this click only requests permission or
        // reports the missing device, and returns without reading. Without a host connection the
        // permission check is skipped and reading starts at once.
        if (iUsbConnection != null) {
            Log.e("zuza", " --  get permission: " + iUsbConnection.getIsZuzaPermitted());
            if (!iUsbConnection.getIsZuzaPermitted()) {
                zuzaMed = iUsbConnection.getZuzaDevice();
                if (zuzaMed == null) {
                    Log.e("zuza", " -- zuza null ");
                    Toast.makeText(MyApplication.getContext(), getString(R.string.zuza_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("zuza", " -- asking for permission ");
                    iUsbConnection.askForZuzaPermission(this, zuzaMed, true);
                }
                return;
            }
        }
        Log.e("zuza", " -- ok, reading contents... ");
        // Devices are matched by the product name inside UsbDevice.toString(); the first match is
        // read, and an IOException from reading it is printed and also ends the search.
        UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(MyApplication.getContext());
        for (UsbMassStorageDevice d : devices) {
            if (d.getUsbDevice().toString().contains("mProductName=ZUZA")) {
                try {
                    readZuzaDeviceContents(d);
                    return; // only the first matching device is read
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return;
            }
        }

    }

    /**
     * Static ActiveAndroid query collecting the serial numbers of all PatientsDevice rows for the
     * given patient and device id; no matching rows give an empty list, and null is returned only
     * when execute returns null.
     */
    public static List<String> getSerialNumberPerUser(final int patientId, final int deviceId) {
        List<PatientsDevice> patientsDevice = new Select().from(PatientsDevice.class).where("PatientId = " + String.valueOf(patientId) + " and DeviceId = " + String.valueOf(deviceId)).execute();
        List<String> device;
        if (patientsDevice == null) {
            device = null;
        } else {
            device = new ArrayList<>();
            for (PatientsDevice patientsDevice1 : patientsDevice) {
                device.add(patientsDevice1.getDeviceSN());
            }
        }
        return device;

    }

    public void readZuzaDeviceContents(UsbMassStorageDevice d) throws IOException {
        String snCurrentDevice = UsbUtils.getSerialNumberCurrentDevice(getActivity());
        List<String> snSetDevice = getSerialNumberPerUser(userItem.getIdServera(), 28);

        // Reading goes ahead only when the current device's serial is known (not "0") and appears
        // in the patient's records; otherwise a toast is shown and an IOException thrown, which
        // clickAddZuza catches and prints.
        if (snSetDevice != null && !snCurrentDevice.equals("0") && snSetDevice.contains(snCurrentDevice)) {

            // init must run before the partitions can be read.
            d.init();

            // Only uses the first partition on the device
            FileSystem currentFs = d.getPartitions().get(0).getFileSystem();
            Log.d("zuza", "-pojemność: " + currentFs.getCapacity());
            Log.d("zuza", "-zajęte miejsce: " + currentFs.getOccupiedSpace());
            Log.d("zuza", "-wolne miejsce: " + currentFs.getFreeSpace());

            Log.d("zuza", " --- CONTENTS: ---");
            UsbFile root = currentFs.getRootDirectory();
            printContents(root);
            // The host receives the root directory together with its file system to show the
            // device's file list.
            if (iUsbConnection != null)
                iUsbConnection.openZuzaFilesListFragment(root, currentFs);


        } else {
            Toast.makeText(getActivity(), getString(R.string.divice_not_set_patient), Toast.LENGTH_SHORT).show();
            throw new IOException();
        }

    }

    /**
     * Walks the directory tree depth first, logging each file's name and length and recursing into
     * each directory.
     */
    public void printContents(UsbFile root) throws IOException {
        for (UsbFile file : root.listFiles()) {
            if (!file.isDirectory()) {
                Log.d("zuza", " file name: " + file.getName() + " size: " + file.getLength());
            } else {
                Log.d("zuza", " directory name: " + file.getName());
                printContents(file);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // the hosting activity must provide the USB connection interface
        if (!(context instanceof IUsbConnection)) {
            throw new RuntimeException(context.toString()
                    + " must implement IUsbConnection");
        }
        iUsbConnection = (IUsbConnection) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // the hosting activity must provide the USB connection interface
        if (!(context instanceof IUsbConnection)) {
            throw new RuntimeException(context.toString()
                    + " must implement IUsbConnection");
        }
        iUsbConnection = (IUsbConnection) context;
    }

    @Override
    public void onDetach() {
        // Unregistering pairs with the register call in onCreate; clearing iUsbConnection drops
        // the reference to the host activity.
        super.onDetach();
        EventBus.getDefault().unregister(this);
        iUsbConnection = null;
    }
}
