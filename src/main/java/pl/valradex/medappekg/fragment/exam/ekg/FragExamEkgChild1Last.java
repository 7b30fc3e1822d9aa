/*
 * Shows the EKG exam summary tab for the current user: how many readings are stored, the date of
 * the latest one, and device action items chosen from the user's EKG devices. onCreate takes the
 * user from the persisted-data host. onCreateView binds views, registers on the EventBus and calls
 * update, which reads the Readings table through setValueCount, sets the data and no-data layouts,
 * then rebuilds the device items in updateButtons. The isData field, written by showInfoNoData, is
 * shared state read by update and setRefreshStatus. Connecting to a live device goes through a
 * Bluetooth off-and-on cycle: startBluetoothRestart toggles the adapter, bluetoothState reacts to
 * state events, and restartBluetoothEnd connects once the adapter is back on.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Cache;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.util.Date;
import java.util.regex.Pattern;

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
import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.View.YoutubeVideoDialogFragment;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentDeviceList;
import pl.valradex.ecgcore.services.SBluetoothServices;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

public class FragExamEkgChild1Last extends AFragmentNoDrawerMain implements ITitledFragment
{
    /**
     * Request code passed to the file picker; the picked file's result is delivered to the
     * activity given to withActivity under this code.
     */
    public static final int REQUEST_BROWSER_ECG = 2000;

    /**
     * Refers to the same text_notData view as the local textView in onCreateView; showInfoNoData
     * later replaces the text set there.
     */
    TextView zeroExamsInfo;

    public static FragExamEkgChild1Last newInstance() {
        return new FragExamEkgChild1Last();
    }

    /************* INTERFACES METHODS **********************************/

    @Override
    public int getTitleStringRes() {
        return R.string.examine;
    }
    /************* VIEWS **********************************/

    @BindView(R.id.txv_all_count)
    TextView txv_all_count;

    @BindView(R.id.txv_last_date)
    TextView txv_last_date;

    @BindView(R.id.synchronizeLayout)
    RelativeLayout refreshLayout;

    @BindView(R.id.statisticLayout)
    LinearLayout statisticLayout;

    @BindView(R.id.info_add_exam)
    TextView tv_info_add_exam;

    @BindView(R.id.info_count_exam)
    TextView tv_info_count_exam;

    RelativeLayout informationLayout;

    FrameLayout layout_not_data_arrow;

    /**
     * True once setValueCount has found at least one reading, false until the first update; update
     * and setRefreshStatus read it to choose between the statistics and no-data layouts.
     */
    boolean isData;

    FloatingActionButton newExamButton;
    FloatingActionButton newExamButton2;

    MenuItemEcg fb_device;
    MenuItemEcg fb_synchronize;
    MenuItemEcg fb_loadFile;
    MenuItemEcg change_device;
    MenuItemEcg video_button;

    /************* LIFECYCLE **********************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userItem must be set before onCreateView: setValueCount and updateButtons, both reached
        // from update, call userItem.getIdServera() without a null check.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_ekg_child1, container, false);

        ButterKnife.bind(this, view);

        // Guarded because onCreateView can run again for an instance that is still registered, and
        // EventBus rejects registering the same subscriber twice; the matching unregister is in
        // onDetach.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_not_data_arrow = ButterKnife.findById(view, R.id.layout_not_data);

        TextView textView = (TextView) view.findViewById(R.id.text_notData);
        textView.setText(getString(R.string.text_info_no_data));

        informationLayout = ButterKnife.findById(view, R.id.informationLayout);
        zeroExamsInfo = (TextView) view.findViewById(R.id.text_notData);

        // Both blocks start hidden and update shows the statistics block when readings exist;
        // INVISIBLE keeps that block's space in the layout, GONE does not.
        informationLayout.setVisibility(View.INVISIBLE);
        layout_not_data_arrow.setVisibility(View.GONE);

        newExamButton2 = (FloatingActionButton)view.findViewById(R.id.newExamButton2);
        if (newExamButton2 != null) {
            newExamButton2.setVisibility(View.GONE);
        }

        fb_device = (MenuItemEcg)view.findViewById(R.id.fb_device);
        fb_synchronize = (MenuItemEcg)view.findViewById(R.id.fb_synchronize);
        change_device = (MenuItemEcg)view.findViewById(R.id.change_device);
        // This is the same btn_add_exam view that onClickAddExam listens on, so the load-file item
        // opens the file picker.
        fb_loadFile = (MenuItemEcg)view.findViewById(R.id.btn_add_exam);
        video_button = (MenuItemEcg)view.findViewById(R.id.video_button);

        update();

        return view;
    }

    @OnClick(R.id.btn_add_exam)
    public void onClickAddExam()
    {
        // Only files whose name ends in .ECG, in any letter case, are listed; directories are not
        // filtered out, so the user can still browse into them.
        new MaterialFilePicker()
                .withActivity(getActivity())
                .withRequestCode(REQUEST_BROWSER_ECG)
                .withFilter(Pattern.compile(".*\\.ECG", Pattern.CASE_INSENSITIVE)) // Filtering files and directories by file name using regexp
                .withFilterDirectories(false) // Set directories filterable
                .withHiddenFiles(true) // Show hidden files and folders
                .withTitle(getString(R.string.device_title))
                .start();
    }


    public void update()
    {
        final View view = newExamButton2;

        // Must run first: it sets isData, which the steps below read.
        setValueCount();

        // There is no else branch, so with no readings the layouts keep whatever visibility
        // onCreateView or setRefreshStatus last gave them.
        if(isData){
            layout_not_data_arrow.setVisibility(View.GONE);
            informationLayout.setVisibility(View.VISIBLE);
        }

        setAddExamInfoVisibility(isData);

        // Posted so it runs after the view's pending work. getActivity is checked again because
        // the fragment may be detached by the time the Runnable runs, and the cast requires the
        // host to be ActivityDrawerMain.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(getActivity() != null) {
                    ((ActivityDrawerMain) getActivity()).hideSoftKeyboard(view);
                }
            }
        });


        updateButtons();
    }

    private void updateButtons() {
        // Counts the EKG devices stored for this user; zero takes the else branch that hides every
        // device item.
        int count = getCountDevices("EKG", userItem.getIdServera());

        if(count > 0)
        {
            DeviceMulti devDefault = DeviceMulti.getDefaultDeviceForUser(EDeviceMeasurementType.EKG, userItem.getIdServera());

            // With no default and exactly one device, that device becomes the default unless it is
            // a classic, non-low-energy device that is not paired with the adapter. For example,
            // one unpaired classic device leaves devDefault null, so the video, live and sync
            // items hide and the pictures reset below, while change_device stays visible.
            if( devDefault == null && count == 1 ) // urzadz tylko 1 wiec ustaw default
            {
                devDefault = DeviceMulti.getFromDatabase(getIdDevice(userItem.getIdServera(), "EKG"), userItem.getIdServera());

                if(devDefault != null && !devDefault.isLowEnergy() && !SBluetoothServices.isPairedDevice(devDefault, BluetoothAdapter.getDefaultAdapter()) )
                {
                    devDefault = null;
                }
                else if(devDefault != null)
                {
                    devDefault.addDefaultFor(EDeviceMeasurementType.EKG);
                    devDefault.save();
                }
            }

            // Server ids 1 and 13 each map to their own video id string, and clicking the item
            // opens that video in a YouTube dialog.
            if(devDefault != null && (devDefault.getIdSerwer() == 1 || devDefault.getIdSerwer() == 13) )
            {
                video_button.setExampleIcoTypeface("icomoon_52.ttf");
                video_button.setVisibility(View.VISIBLE);

                String videoId = null;
                if(devDefault.getIdSerwer() == 1) { videoId = getString(R.string.dimetek_video_id); }
                else if(devDefault.getIdSerwer() == 13) { videoId = getString(R.string.wecardio_video_id); }

                // videoId is reassigned above, so the anonymous listener needs this final copy.
                final String finalVideoId = videoId;
                video_button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        YoutubeVideoDialogFragment df = YoutubeVideoDialogFragment.newInstance(finalVideoId);
                        df.show(getFragmentManager(), "this");
                    }
                });
            } else
            {
                video_button.setVisibility(View.GONE);
            }

            // enable fb_device
            if(devDefault != null && devDefault.isLive()) {
                fb_device.setVisibility(View.VISIBLE);
            } else {
                fb_device.setVisibility(View.GONE);
            }

            // enable fb_synchronize
            if(devDefault != null && devDefault.isStorage()) {
                fb_synchronize.setVisibility(View.VISIBLE);
            } else {
                fb_synchronize.setVisibility(View.GONE);
            }

            // enable change
            change_device.setVisibility(View.VISIBLE);

            // A sole low-energy default shows its pictures with change_device hidden. A visible,
            // paired default shows its pictures with change_device visible. Otherwise the EKG
            // default mark is removed and saved, and the items fall back to null pictures.
            if(count == 1 && devDefault != null && devDefault.isLowEnergy())
            {
                setDeviceImage(devDefault, false);
            }
            else if(devDefault != null && isDeviceVisible(devDefault) && SBluetoothServices.isPairedDevice(devDefault, BluetoothAdapter.getDefaultAdapter()))
            {
                setDeviceImage(devDefault, true);
            }
            else
            {
                if(devDefault != null)
                {
                    devDefault.removeDefaultFor(EDeviceMeasurementType.EKG);
                    devDefault.save();
                }

                setDevicePicture(fb_device, null, MyApplication.getContext());
                setDevicePicture(fb_synchronize, null, MyApplication.getContext());
                setButtonIconAndText(change_device, null);
            }
        }
        else
        {
            video_button.setVisibility(View.GONE);
            fb_device.setVisibility(View.GONE);
            fb_synchronize.setVisibility(View.GONE);
            change_device.setVisibility(View.GONE);
        }

        // enable fb_loadFile
        fb_loadFile.setVisibility(View.VISIBLE);
    }

    public void setDeviceImage(DeviceMulti device, boolean isPaired) {
        setDevicePicture(fb_device, device, MyApplication.getContext());
        setDevicePicture(fb_synchronize, device, MyApplication.getContext());
        setButtonIconAndText(change_device, device);

        // isPaired only controls change_device; the pictures are set either way.
        if (isPaired) {
            change_device.setVisibility(View.VISIBLE);
        } else {
            change_device.setVisibility(View.GONE);
        }
    }

    private void setValueCount()
    {
        // Sorted newest first, so the first row holds the latest reading and getCount gives the
        // patient's total. The patient id is concatenated into the SQL text.
        String query = "SELECT * from Readings where PatientId = " + userItem.getIdServera() + " ORDER BY ReadingStartDate DESC ";
        Cursor c = Cache.openDatabase().rawQuery(query, null);

        int count = c.getCount();

        // moveToFirst returns false on an empty cursor, which selects the no-data path.
        if( c.moveToFirst() ) // some data in readings
        {
            showInfoNoData(false);
            try
            {
                // ReadingStartDate is read as a long and passed to Date, so it is treated as
                // milliseconds since the epoch. A missing column or a conversion failure is only
                // printed, and the previous date text stays.
                txv_last_date.setText(DateTimeUtils.convertToCustomFormat(new Date(c.getLong(c.getColumnIndexOrThrow("ReadingStartDate"))), "dd.MM.yyyy") );
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else // no data in readings
        {
            showInfoNoData(true);
        }

        // The cursor can be closed here because the count was already read from it above.
        c.close();

        txv_all_count.setText(String.valueOf(count));
        // Plural-aware text for the count, built from the "info_count_exam" key.
        tv_info_count_exam.setText(StringUtils.getStringPlural(count, "info_count_exam", MyApplication.getContext()));

    }

    private void showInfoNoData(boolean show)
    {
        // This is the only place isData is written; show=true means there are no readings.
        isData = !show;
        if(show)
        {
            zeroExamsInfo.setText(getString(R.string.text_info_no_data));
        } else
        {
            zeroExamsInfo.setText(getString(R.string.text_info_no_data_arrow));
        }
    }

    /**
     * true shows the synchronize layout and hides the other two. false restores them from isData:
     * for example, isData false makes the arrow visible and hides the statistics.
     */
    public void setRefreshStatus(boolean value)
    {
        if( value )
        {
            refreshLayout.setVisibility(View.VISIBLE);
            informationLayout.setVisibility(View.INVISIBLE);
            layout_not_data_arrow.setVisibility(View.GONE);
        }
        else
        {
            refreshLayout.setVisibility(View.GONE);

            if(isData)
            {
                informationLayout.setVisibility(View.VISIBLE);
                statisticLayout.setVisibility(View.VISIBLE);
                layout_not_data_arrow.setVisibility(View.GONE);
            } else
            {
                layout_not_data_arrow.setVisibility(View.VISIBLE);
                informationLayout.setVisibility(View.INVISIBLE);
                statisticLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The parameter shadows the isData field, so callers decide which value is used.
     */
    public void setAddExamInfoVisibility(boolean isData)
    {
       if (isData==true)
       {
           tv_info_add_exam.setVisibility(View.GONE);
       }
        else
       {
           tv_info_add_exam.setVisibility(View.VISIBLE);
       }
    }


    @OnClick(R.id.fb_device)
    public void connectWithDevice() {
        startBluetoothRestart(getActivity());
    }

    @OnClick(R.id.fb_synchronize)
    public void downloadFromDevice() {
        // A null default adapter means the device has no Bluetooth, which is the only case that
        // shows the toast. Otherwise synchronization is requested first and the parent's pending
        // read is canceled after.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            synchronizeEkgIfPossible();
            cancelReadData();
        } else {
            Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.change_device)
    public void changeDevice() {
        // Cancels the parent's reading before switching to the device list restricted to EKG
        // devices.
        cancelReadData();
        replaceToFragmentWithTagIfPossible(FragmentDeviceList.newInstance(EDeviceMeasurementType.EKG, false, false, true), "TAG");
    }

    public void cancelReadData() {
        // When the fragment has a parent it must be a FragExamEkgParent for this cast to pass;
        // with no parent the call is skipped.
        FragExamEkgParent fr = (FragExamEkgParent)getParentFragment();
        if (fr != null) {
            fr.cancelReadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient event)
    {
        // Buttons are rebuilt only after a successful available-devices call and only while the
        // inherited onRefreshAvailableDevices is set; the MAIN thread mode is needed because
        // updateButtons touches views.
        if(event.apiType == EApiType.PatientAvailableDevices && !event.isError && onRefreshAvailableDevices != null)
        {
            updateButtons();
        }
    }

    @Override
    public void onDetach()
    {
        // Pairs with the register call in onCreateView.
        super.onDetach();
        //unregistering from the event bus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reused across restarts; while it is showing, a Bluetooth restart is in progress.
     */
    protected ProgressDialog progressDialogBluetooth;

    public void restartBluetoothEnd()
    {
        // Acts only while the restart dialog is showing, so STATE_ON events from elsewhere do not
        // trigger a connect.
        if ((progressDialogBluetooth!=null) && (progressDialogBluetooth.isShowing()))
        {
            progressDialogBluetooth.dismiss();

            cancelReadData();
            connectWithDeviceIfPossible(EDeviceMeasurementType.EKG);
        }
    }

    public void startBluetoothRestart(Context context)
    {
        if (BluetoothAdapter.getDefaultAdapter() != null)
        {
            if (progressDialogBluetooth == null)
            {
                progressDialogBluetooth = new ProgressDialog(context);
            }
            progressDialogBluetooth.setTitle(getString(R.string.preparing_recording));
            progressDialogBluetooth.setCancelable(false);
            progressDialogBluetooth.show();

            // If the adapter is on, it goes off first and bluetoothState turns it back on; if it
            // is off, it goes straight on. Either path ends at STATE_ON.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled())
            {
                BluetoothAdapter.getDefaultAdapter().disable();
            } else BluetoothAdapter.getDefaultAdapter().enable();
        }
        else
        {
            Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetoothState( BluetoothEvent bluetoothEvent)
    {
        switch (bluetoothEvent.state)    {
            case BluetoothAdapter.STATE_OFF:
                // The adapter is re-enabled only in the middle of a restart; Bluetooth switched
                // off at any other time is left off.
                if ((progressDialogBluetooth!=null) && (progressDialogBluetooth.isShowing()))
                {
                    if (BluetoothAdapter.getDefaultAdapter() != null)
                    {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }
                break;
            case BluetoothAdapter.STATE_ON:
                restartBluetoothEnd();
                break;
            default: break;
        }
    }
}
