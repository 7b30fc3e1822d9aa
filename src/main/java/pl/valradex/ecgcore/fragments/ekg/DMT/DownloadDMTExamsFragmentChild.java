/*
 * Walks the user through downloading ECG recordings from a paired Bluetooth recorder named "dmt".
 * Pages 0 to 2 show instruction images, and page 3 runs the transfer. On page 3, getFileList opens
 * an RFCOMM socket on a background task, runs the serial-number exchange and the listing request,
 * keeps only FileDate entries not yet stored locally, sorts them newest first and groups them by
 * day for the expandable list. The row checkboxes and the check-all box share selectedFileDates;
 * getSelectedFiles then fetches each selected entry in turn with GetECG, and SaveDataTest writes
 * the file and a Readings row once its byte-sum checksum matches. The socket and its streams are
 * fields shared by all these steps, so a connect must come before any request, and
 * TerminateTransfer closes them before each new connect and on detach.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.Models.Patient;
import com.example.Models.Readings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DevianceTaskFragment.DMT.TaskFragmentEcgDimetek;
import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.BluetoothEvent;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Groups.GroupFileDates;
import pl.valradex.ecgcore.Interfaces.OnSynchronizeEcg;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.ekgdataprocessing.ECGInfo;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.fragments.ekg.DMT.NativeDimetekClasses.FileDate;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ValraDexStandard.SValraDexFileEcgStandard;
import pl.valradex.ecgcore.services.SStorageDataECG;

/**
 * The host activity must implement IEcgStateListener, onPersistedData and OnSynchronizeEcg, which
 * onAttach checks. The parent fragment must be DownloadDMTExamsFragmentParent for the page-switch
 * button to work.
 */
public class DownloadDMTExamsFragmentChild extends ASupportFragmentEKG
{
    @Override
    public void SetActionBar() {
    }

    /**
     * Bundle key for the page index: 3 selects the connect-and-download page, and 0 to 2 select
     * instruction pages.
     */
    private static final String TAG_PAGE = "TAG_PAGE";
    /**
     * Bundle key for the optional Patient stored by the two-argument newInstance.
     */
    private static String PATIENT = "PATIENT";
    /**
     * Prompt shown while Bluetooth is off; tapping it turns the adapter on and retries the
     * listing.
     */
    LinearLayout btDisabledLayout;

    /**
     * Read from the host in onCreate and copied onto every saved Readings row.
     */
    public boolean isEmergency;

    //dimetek connection
    BluetoothAdapter mBluetoothAdapter;
    CheckBox checkAll;
    /**
     * Entries the device listed that are not stored locally yet, sorted newest first by
     * getFileList; the source for check-all and for the day groups.
     */
    ArrayList<FileDate> receivedFileDates = new ArrayList<>();
    /**
     * Entries to download, shared by the check-all box, the row checkboxes and the download task;
     * after a successful listing it holds every received entry.
     */
    ArrayList<FileDate> selectedFileDates = new ArrayList<>();
    /**
     * The FileAdapter reads this very list, so filling it and calling notifyDataSetChanged
     * refreshes the view without a new adapter.
     */
    ArrayList<GroupFileDates> dateGroups = new ArrayList<>();
    /**
     * The well-known Serial Port Profile UUID, used to open the RFCOMM socket to the recorder.
     */
    private static final UUID SerialPortServiceUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    ImageView bluetooth_ok;
    /**
     * Socket and streams persist between calls: connectDevice sets them, GetSn, GetTree and GetECG
     * use them, and TerminateTransfer closes them.
     */
    private BluetoothSocket btSocket;
    private OutputStream outStream;
    private InputStream inStream;
    /**
     * Outcome of the last listing attempt, written on the worker thread and read in the listing
     * task's onPostExecute.
     */
    boolean success;
    ProgressBar pb_connect;
    TextView tv_info;
    LinearLayout faild_connect;
    Button getFiles;
    ImageView img_instruction;
    int page;
    /**
     * Raw listing text from the last GetTree call; null when no listing arrived.
     */
    private String strTree;
    AnimatedExpandableListView filesListView;
    FileAdapter mAdapter;
    LinearLayout progressLayout, listLayout;
    OnSynchronizeEcg onSynchronizeEcg;
    /**
     * Kept so onDetach can cancel the listing task.
     */
    AsyncTask<Void, Void, Void> treeAsyncDownload;
    AsyncTask<Void, UpdateProgrss, Boolean> fileAsyncDownload;

    //patient mode
    Patient patient;
    public UserItem userItem;
    public onPersistedData onPersistedData;
    EcgDataGovernor.IEcgStateListener ecgStateListener;

    /**
     * Cleared when the listing or the download task finishes; read through isDownloadStarted.
     */
    boolean downloadStarted = false;

    /**
     * Without a patient, onCreate leaves patient null. Use the two-argument form whenever the app
     * type is not PATIENT, because SaveDataTest then reads the patient's server id.
     */
    public static DownloadDMTExamsFragmentChild newInstance(int page) {
        DownloadDMTExamsFragmentChild fragmentFirst = new DownloadDMTExamsFragmentChild();
        Bundle args = new Bundle();
        args.putInt(TAG_PAGE, page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public static DownloadDMTExamsFragmentChild newInstance(int page, Patient patient) {
        DownloadDMTExamsFragmentChild fragmentFirst = new DownloadDMTExamsFragmentChild();
        Bundle args = new Bundle();
        args.putInt(TAG_PAGE, page);
        args.putSerializable(PATIENT, patient);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the open socket, the lists and
        // running tasks stay with it, and onCreate is not called again.
        setRetainInstance(true);
        // onAttach runs before onCreate, so the host callback is already set at this point.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            isEmergency = onPersistedData.onGetEmergencyMode();
        }

        if ((getArguments() != null) && ( getArguments().containsKey(PATIENT) ) ) {
            patient = (Patient) getArguments().getSerializable(PATIENT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both newInstance forms store the page, so this unboxing always finds a value.
        page = (Integer) getArguments().get(TAG_PAGE);
        View view;
        // Only page 3 builds the transfer views; the other pages show an image and a button that
        // jumps to page 3.
        if (page == 3) {
            view = inflater.inflate(R.layout.fragment_download_dmt_child_connect, container, false);
            createViewConnect(view);
            layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);
            btDisabledLayout = (LinearLayout) ButterKnife.findById(view, R.id.layout_bluetooth_dmt);
            faild_connect = (LinearLayout) ButterKnife.findById(view, R.id.faild_connect);
            checkAll = (CheckBox) ButterKnife.findById(view, R.id.checkAll);

            layout_not_data.setVisibility(View.GONE);
            btDisabledLayout.setVisibility(View.GONE);

            // Turning the adapter on is asynchronous, so the listing starts after a fixed 2.5 s
            // delay rather than at once.
            btDisabledLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.enable();
                        }
                    }
                    Handler set = new Handler();
                    set.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // The Handler belongs to the main thread, so this already runs there,
                            // and runOnUiThread runs the body directly.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Closes any previous link and shows the connecting state
                                    // before getFileList opens a new one.
                                    setProgressLayoutVisible(true);
                                    getFileList();
                                }
                            });
                        }
                    }, 2500);
                }
            });
            // Adds or removes every received entry, with contains checks so that no entry appears
            // twice. It also fires when onPostExecute ticks the box from code.
            checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    for (FileDate f : receivedFileDates) {
                        if (isChecked) {
                            if (!selectedFileDates.contains(f)) {
                                selectedFileDates.add(f);
                            }
                        } else {
                            if (selectedFileDates.contains(f)) {
                                selectedFileDates.remove(f);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            view = inflater.inflate(R.layout.fragment_download_dmt_child, container, false);
            createView(view);
        }
        // One dialog serves every download; getSelectedFiles resets its message and max each time,
        // and the user cannot dismiss it.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.v_msg_download));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null number format hides the count text, leaving only the bar and the message.
        pd.setProgressNumberFormat(null);
        pd.setProgress(0);

        if (page != 3) {
            FloatingActionButton action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
            if (action_reading != null) {
                action_reading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the parent to be DownloadDMTExamsFragmentParent; a
                        // null parent makes the tap do nothing.
                        DownloadDMTExamsFragmentParent frag = (DownloadDMTExamsFragmentParent) getParentFragment();
                        if (frag != null) {
                            frag.changePage(3);
                        }
                    }
                });
            }
        }
        return view;
    }

    private void createView(View view) {

        img_instruction = (ImageView) view.findViewById(R.id.img_instruction);
        switch (page) {
            case 0:
                // Pages 0 and 2 have Polish and English images, picked by the default locale's
                // language; page 1 uses one image for every language.
                if (Locale.getDefault().getLanguage().equals("pl")) {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.dmt_download_1_pl));
                } else {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.dmt_download_1_en));
                }
                break;
            case 1:
                img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.dmt_download_2));
                break;
            case 2:
                if (Locale.getDefault().getLanguage().equals("pl")) {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.dmt_download_3_pl));
                } else {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.dmt_download_3_en));
                }
                break;
            // Page 3 never reaches this method, and any other page keeps the image from its
            // layout.
            default:
                break;
        }
    }

    private void createViewConnect(View view) {
        pb_connect = (ProgressBar) view.findViewById(R.id.pb_connect);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        bluetooth_ok = (ImageView) view.findViewById(R.id.bluetooth_ok);
        getFiles = (Button) view.findViewById(R.id.btn_getFiles);
        getFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectedFiles();
            }
        });
        filesListView = (AnimatedExpandableListView) view.findViewById(R.id.fileList);
        // mAdapter is built only while an activity is attached, since the adapter inflates rows
        // with that context.
        if (getActivity() != null) {
            mAdapter = new FileAdapter(getActivity(), dateGroups);
        }
        filesListView.setAdapter(mAdapter);
        progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress);
        listLayout = (LinearLayout) view.findViewById(R.id.layout_list);
    }

    /**
     * Used when the adapter is on, or absent, but connecting or listing failed.
     */
    private void setStateConnectError() {
        pb_connect.setVisibility(View.GONE);
        bluetooth_ok.setVisibility(View.GONE);
        layout_not_data.setVisibility(View.GONE);
        faild_connect.setVisibility(View.VISIBLE);
        tv_info.setText(getString(R.string.mitac_connection_failed));
    }

    /**
     * With true, this closes any current link through TerminateTransfer, which also clears the
     * lists, then shows the spinner and the connecting text. With false, it hides the spinner and
     * shows the list. The first block sets the Bluetooth-off prompt from the adapter state.
     */
    public void setProgressLayoutVisible(boolean shouldProgressBeVisible) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                btDisabledLayout.setVisibility(View.VISIBLE);
                if (shouldProgressBeVisible) {
                    TerminateTransfer(true);
                }
            } else {
                btDisabledLayout.setVisibility(View.GONE);
                if (shouldProgressBeVisible) {
                    TerminateTransfer(true);
                    layout_not_data.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    pb_connect.setVisibility(View.VISIBLE);
                    tv_info.setText(getString(R.string.mitac_connecting));
                } else {

                    if (tv_info != null)
                        tv_info.setText(getString(R.string.mitac_connection_failed));
                    if (pb_connect != null)
                        pb_connect.setVisibility(View.GONE);
                    if (progressLayout != null)
                        progressLayout.setVisibility(View.GONE);
                    if (listLayout != null)
                        listLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // This block runs whatever the adapter state was, so a true call shows the connecting
        // layout even when the off-prompt is visible.
        if (shouldProgressBeVisible) {
            TerminateTransfer(true);
            layout_not_data.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            pb_connect.setVisibility(View.VISIBLE);
            tv_info.setText(getString(R.string.mitac_connecting));
        } else {

            if (tv_info != null)
                tv_info.setText(getString(R.string.mitac_connection_failed));
            if (pb_connect != null)
                pb_connect.setVisibility(View.GONE);
            if (progressLayout != null)
                progressLayout.setVisibility(View.GONE);
            if (listLayout != null)
                listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the entries in selectedFileDates in list order on a background task; the first
     * failing file ends the loop and the task reports an error.
     */
    private void getSelectedFiles() {
        fileAsyncDownload = new AsyncTask<Void, UpdateProgrss, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Starts with the file counter at 1/N and a max of N; GetECG then changes the max
                // to the byte count of the file in progress.
                pd.setMessage(getString(R.string.downloading_examination) + " " + String.valueOf(1) + "/ " + String.valueOf(selectedFileDates.size()));
                pd.setProgress(0);
                pd.setMax(selectedFileDates.size());
                pd.setIndeterminate(false);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // i is the 1-based position shown in the dialog as the file counter.
                int i = 1;
                for (FileDate f : selectedFileDates) {
                    try {
                        // An entry is marked downloaded only when GetECG returns normally, which
                        // happens only after its checksum matched and SaveDataTest ran.
                        GetECG(f, new UpdateProgrss(0, i, 0, selectedFileDates.size()));
                        i++;
                        f.isDowload = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aVoid) {
                super.onPostExecute(aVoid);
                pd.dismiss();
                Log.e("GetECG", "onPost");

                setDownloadStarted(false);
                if (aVoid) {
                    // The refresh hides the checkboxes of downloaded entries and removes them from
                    // the selection.
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.mitac_download_finished), Toast.LENGTH_LONG).show();
                    // In the doctor app, the host is told to synchronise this patient's ECGs; then
                    // the screen is left through back.
                    if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        if (patient != null) {
                            onSynchronizeEcg.onEndSynchronize(patient);
                        }
                    }
                    getActivity().onBackPressed();
                } else {
                    // setDisconnect empties the received and selected lists before the list is
                    // refreshed.
                    setDisconnect();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.mitac_download_error), Toast.LENGTH_LONG).show();

                }
            }
        };

        fileAsyncDownload.execute();
    }

    /**
     * Builds the name GetECG sends to the device. Example: day 05, time 10:30:45, year 17 and
     * month 03 give 0510:30:45_17-03, and removing the colons yields 05103045_17-03.
     */
    private String convertFileDateToString(FileDate f) {
        String strData = (new StringBuilder(String.valueOf(f.day)).append(f.time).append("_").append(f.year).append("-").append(f.month)).toString();
        strData = strData.replace(":", "");
        return strData;
    }

    /**
     * Gives the day header used for grouping. Example: day 05, month 03 and year 17 give
     * 05.03.2017; parsing and reformatting keeps the dd.MM.yyyy form.
     */
    private String convertFileDateToHead(FileDate f) {
        String strData = (new StringBuilder(String.valueOf(f.day)).append(".").append(f.month).append(".20").append(f.year)).toString();
        strData = DateTimeUtils.convertToCustomFormat(DateTimeUtils.convertToDate(strData, "dd.MM.yyyy"), "dd.MM.yyyy");
        return strData;
    }

    /**
     * Fixed-width fields make string order equal time order. Example: 20170305 followed by
     * 10:30:45. sortDesc compares these strings in reverse.
     */
    private String convertFileDateToComparable(FileDate f) {
        return "20" + f.year + f.month + f.day + f.time;
    }

    /**
     * Returns true only when the socket connected and both streams were obtained; any exception is
     * printed and gives false.
     */
    private boolean connectDevice() {
        boolean connectResult = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {

            try {
                Set<BluetoothDevice> bondedSet = mBluetoothAdapter.getBondedDevices();
                BluetoothDevice dev = null;
                // Searches only the bonded devices for one whose name is dmt, ignoring case, and
                // takes the first match.
                for (BluetoothDevice device : bondedSet) {
                    if (device.getName().toLowerCase().equals("dmt")) {
                        // A device whose bond state is not BOND_BONDED gets createBond, called
                        // through reflection, before its socket is made.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            BluetoothDevice.class.getMethod("createBond").invoke(device);
                        }
                        dev = device;
                        break;
                    }
                }
                // With no match, btSocket is not reassigned, so connect uses whatever the field
                // already holds; a null field throws here and the method returns false.
                if (dev != null) {

                    btSocket = dev.createRfcommSocketToServiceRecord(SerialPortServiceUUID);
                }
                // Discovery is cancelled first because an active scan slows down RFCOMM connects.
                mBluetoothAdapter.cancelDiscovery();
                btSocket.connect();
                inStream = btSocket.getInputStream();
                outStream = btSocket.getOutputStream();
                connectResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("===connect device() result===" + connectResult);
        }
        return connectResult;
    }

    /**
     * Sends request 0x01. A reply of 0x02 is followed by one ignored byte, a 4-byte little-endian
     * length, the listing bytes and a 4-byte little-endian checksum equal to the sum of the
     * listing's unsigned bytes. Returns the listing as text, or null.
     */
    private String GetTree() throws Exception {
        byte[] treeBytes;
        int treeLen;
        String tree = null;
        int checkSum = 0;
        int checkSumCal = 0;

        try {
            outStream.write(0x01);
            outStream.flush();
            // Any other first byte returns null with success true, so the caller shows an empty
            // list instead of an error.
            if (inStream.read() != 0x02) {
                success = true;
            } else {
                inStream.read();
                treeLen = 0;
                for (int i = 0; i < 4; i++) {
                    // Bytes arrive lowest first. Example: 0x2C 0x01 0x00 0x00 give 0x12C, which is
                    // 300.
                    treeLen |= ((inStream.read() & 0xFF) << (8 * i));
                }
                // A zero length, or a negative one from a top byte with its high bit set, also
                // counts as success with no listing.
                if (treeLen <= 0) {
                    success = true;
                } else {
                    int readByteCount = 0;
                    ByteArrayOutputStream treeStream = new ByteArrayOutputStream();
                    byte[] treeBuffer = new byte[512];
                    // read may return fewer bytes than asked for, so each pass requests at most
                    // the remainder, and -1 means the stream ended.
                    while (readByteCount < treeLen) {
                        int count = inStream.read(treeBuffer, 0, Math.min(treeBuffer.length, treeLen - readByteCount));
                        if (count < 0) {
                            throw new IOException("Unexpected end of stream");
                        }
                        treeStream.write(treeBuffer, 0, count);
                        readByteCount += count;
                    }
                    treeBytes = treeStream.toByteArray();
                    // Example: listing bytes 0x30 and 0x31 sum to 97, so the four checksum bytes
                    // must be 0x61 0x00 0x00 0x00.
                    for (int cal = 0; cal < treeLen; cal++) {
                        checkSumCal += treeBytes[cal] & 0xFF;
                    }
                    for (int i = 0; i < 4; i++) {
                        checkSum |= ((inStream.read() & 0xFF) << (8 * i));
                    }
                    // The exception thrown on a mismatch is caught below, which sets success to
                    // false and returns null.
                    if (checkSum != checkSumCal) {
                        success = true;
                        throw new IllegalStateException("CheckSum Error!");
                    } else {
                        success = true;
                        // The bytes are decoded with the platform's default charset.
                        tree = new String(treeBytes);
                        return tree;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return tree;
    }

    /**
     * Waits 500 ms, sends 0x08 and expects 0x09 followed by 12 bytes. Returns null on any other
     * reply or on an error; every exception is caught here.
     */
    private String GetSn() {
        String sn = null;

        System.out.println("=====Get SN()=====");
        try {
            Thread.sleep(500);
            outStream.write(0x08);
            outStream.flush();
            if (inStream.read() == 0x09) {
                int readByteCount = 0;
                byte[] readBytes = new byte[12];
                while (readByteCount < readBytes.length) {
                    int count = inStream.read(readBytes, readByteCount,
                            readBytes.length - readByteCount);
                    if (count < 0) {
                        throw new IOException("Unexpected end of stream");
                    }
                    readByteCount += count;
                }
                // The serial is the seven bytes from offset 5, decoded with the default charset.
                sn = new String(readBytes, 5, 7);
            } else if (inStream.read() == 0x04) {
                throw new IllegalStateException("the device is reject!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * Splits the listing into 20-character records; a trailing part shorter than 20 characters is
     * ignored, and a null listing gives an empty list.
     */
    private ArrayList<FileDate> convertToFileList(String strTree) {
        ArrayList<FileDate> fileDates = new ArrayList<>();
        int fileDateIndex = 20;

        if (strTree != null) {
            String[] fileArray;
            int fileCount = strTree.length() / fileDateIndex;
            fileArray = new String[fileCount];
            int offset = 0;
            for (int i = 0; i < fileCount; i++) {
                FileDate fileDate = new FileDate();
                fileArray[i] = strTree.substring(offset, offset + fileDateIndex);
                // Field layout: the day is at 0-1, the time HHmmss at 2-7, the year at 9-10 and
                // the month at 12-13; characters 8, 11 and 14-19 are not read.
                fileDate.day = fileArray[i].substring(0, 2);// day
                fileDate.time = fileArray[i].substring(2, 8);// time
                fileDate.year = fileArray[i].substring(9, 11);// year
                fileDate.month = fileArray[i].substring(12, 14);// month
                // Example: day 05, time 103045, year 17 and month 03 give fileName
                // 2017_03_05_10_30_45.ECG, time 10:30:45 and name 2017.03.05, 10:30:45.
                fileDate.fileName = "20" + fileDate.year + "_" + fileDate.month
                        + "_" + fileDate.day + "_" + fileDate.time.substring(0, 2)
                        + "_" + fileDate.time.substring(2, 4) + "_"
                        + fileDate.time.substring(4, 6) + ".ECG";
                fileDate.time = fileDate.time.substring(0, 2) + ":"
                        + fileDate.time.substring(2, 4) + ":"
                        + fileDate.time.substring(4, 6);
                fileDate.name = "20" + fileDate.year + "." + fileDate.month + "." + fileDate.day + ", " + fileDate.time;
                // Records whose file already exists in local storage are dropped, so only new
                // recordings are offered.
                if (!SStorageDataECG.isFileEcg(fileDate.fileName, MyApplication.getContext())) {
                    fileDates.add(fileDate);
                }
                offset += fileDateIndex;
            }
        }
        return fileDates;
    }

    /**
     * Clears the three lists on the main thread before the task fills receivedFileDates and
     * dateGroups in the background; the view hears of the new data only in onPostExecute.
     */
    public void getFileList() {
        faild_connect.setVisibility(View.GONE);
        btDisabledLayout.setVisibility(View.GONE);
        layout_not_data.setVisibility(View.GONE);
        faild_connect.setVisibility(View.GONE);
        receivedFileDates.clear();
        selectedFileDates.clear();
        dateGroups.clear();
        treeAsyncDownload = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                success = false;
                // The serial-number exchange runs before the listing request, on the same socket.
                if (connectDevice()) {
                    GetSn();
                    try {
                        strTree = GetTree();
                        ArrayList<FileDate> fileDates = convertToFileList(strTree);
                        receivedFileDates.addAll(fileDates);
                        // Sorting must come before getDate, so that the day headers, and with them
                        // the groups, come out newest first.
                        if (receivedFileDates.size() != 0) {
                            sortDesc();
                            ArrayList<String> heads = new ArrayList<>(getDate());

                            for (String head : heads) {
                                dateGroups.add(createGroupFileDates(head));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // success is a field written on the worker thread by GetTree. It is reset before
                // connectDevice, so a failed connect leaves it false.
                if (success) {
                    setProgressLayoutVisible(false);
                    mAdapter.notifyDataSetChanged();
                    // All received files are selected first; checking the box then finds them
                    // in the list, so its listener adds none a second time.
                    selectedFileDates.addAll(receivedFileDates);
                    checkAll.setChecked(true);
                    // An empty but successful listing shows the no-data layout; otherwise every
                    // group is expanded.
                    if (receivedFileDates.size() == 0 && layout_not_data != null) {
                        layout_not_data.setVisibility(View.VISIBLE);
                    } else {
                        expandGroups();
                    }
                } else {
                    // On failure, the off-prompt is shown if the adapter is off, and otherwise the
                    // connection error state.
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            btDisabledLayout.setVisibility(View.VISIBLE);
                        } else {
                            setStateConnectError();
                        }
                    } else {
                        setStateConnectError();
                    }
                }
                setDownloadStarted(false);
            }

            // onDetach cancels with cancel(false): the background work continues, but this call
            // replaces onPostExecute and clears the lists.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                setDisconnect();
            }
        };

        treeAsyncDownload.execute();
    }

    /**
     * two.compareTo(one) reverses the natural order, which puts the newest entries first.
     */
    private void sortDesc() {
        Collections.sort(receivedFileDates, new Comparator<FileDate>() {

            @Override
            public int compare(FileDate o1, FileDate o2) {
                String one = convertFileDateToComparable(o1);
                String two = convertFileDateToComparable(o2);
                return two.compareTo(one);
            }
        });
    }

    /**
     * The adapter's group count equals dateGroups.size().
     */
    private void expandGroups() {
        for (int i = 0; i < filesListView.getExpandableListAdapter().getGroupCount(); i++) {
            filesListView.expandGroup(i);
        }
    }

    /**
     * The LinkedHashSet drops repeated headers and keeps first-seen order, which after sortDesc
     * puts the newest day first.
     */
    private ArrayList<String> getDate() {
        HashSet<String> uniqueHeads = new LinkedHashSet<>();
        for (FileDate f : receivedFileDates) {
            uniqueHeads.add(convertFileDateToHead(f));
        }
        return new ArrayList<>(uniqueHeads);
    }

    /**
     * Scans every received entry for each header; entries keep their sorted order inside the
     * group.
     */
    private GroupFileDates createGroupFileDates(String date) {
        GroupFileDates output = new GroupFileDates();
        output.head = date;
        for (FileDate f : receivedFileDates) {
            if (convertFileDateToHead(f).equals(date)) {
                output.filedates.add(f);
            }
        }
        return output;
    }

    /**
     * Progress shared with the UI: count is the 1-based file number, allFile the number of
     * selected files, max the bytes after the 128-byte header, and current the body bytes received
     * so far.
     */
    class UpdateProgrss {
        int max;
        int count;
        int current;
        int allFile;

        public UpdateProgrss(int max, int count, int current, int allFile) {
            this.max = max;
            this.count = count;
            this.current = current;
            this.allFile = allFile;
        }
    }

    /**
     * Requests one recording. The reply is 0x06, one ignored byte, a 4-byte little-endian total
     * length, a 128-byte header, a body fetched by sending one 0x00 per read, and a 4-byte
     * checksum over header and body. Every IOException is rethrown as a new one without a message.
     */
    private void GetECG(FileDate fileDate, final UpdateProgrss updateProgrss) throws IOException, InterruptedException {

        int readReturn;
        int ecgLen = 0;
        byte[] ecgHeadbytes;
        byte[] ecgBolckBytes;
        ByteArrayOutputStream ecgBytes = new ByteArrayOutputStream();

        int checkSum = 0;
        int checkSumCal = 0;
        String ecgFileName = convertFileDateToString(fileDate);
        Log.d("GetECG", ecgFileName);
        byte[] cmdLine = new byte[ecgFileName.length() + 6];// command, flag, 4-byte length, file name
        int argIndex = 0;
        cmdLine[argIndex++] = (byte) 0x05;
        cmdLine[argIndex++] = (byte) 0x20;
        while (argIndex < 6) {
            // Bytes 2 to 5 carry the name length in little-endian order, using shifts of 0, 8, 16
            // and 24 bits. Example: a 14-character name gives 0x0E 0x00 0x00 0x00. The byte cast
            // keeps the low eight bits.
            cmdLine[argIndex] = (byte) ((ecgFileName.length() >> ((32 - (6 - argIndex) * 8))) & ((byte) 0xFF));
            argIndex++;
        }
        try {
            // The name is ASCII, so its byte count equals its length and exactly fills the rest of
            // cmdLine.
            System.arraycopy(ecgFileName.getBytes("US-ASCII"), 0, cmdLine, argIndex, ecgFileName.length());
            outStream.write(cmdLine);
            outStream.flush();
            readReturn = inStream.read();
            if (readReturn == 0x06) {
                inStream.read();
                ecgLen = 0;

                for (int i = 0; i < 4; i++) {
                    ecgLen |= ((inStream.read() & 0xFF) << (8 * i));
                }
                // A length under 128 cannot hold the header, so the file is refused.
                if (ecgLen < 128) {
                    throw new IOException();
                } else {
                    int readByteCount = 0;
                    ecgHeadbytes = new byte[128];
                    while (readByteCount < 128) {
                        int count = inStream.read(ecgHeadbytes, readByteCount, ecgHeadbytes.length - readByteCount);
                        if (count < 0) {
                            throw new IOException("Unexpected end of stream");
                        }
                        readByteCount += count;
                    }

                    for (int i = 0; i < readByteCount; i++) {
                        checkSumCal += ecgHeadbytes[i] & 0xFF;
                    }
                    // ParseECG reads only the header; SaveDataTest later takes the recording date
                    // and the sample rate from this ECGInfo.
                    ECGInfo ecgInfo = new ECGInfo(ecgHeadbytes);
                    ecgInfo.ParseECG(255);
                    fileDate.ecgInfo = ecgInfo;
                    // The saved data is the header followed by the body, ecgLen bytes in all.
                    ecgBytes.write(ecgHeadbytes);

                    int leaveBytesCount = ecgLen - 128;
                    int willReadCount;
                    int realReadCount;
                    readByteCount = 0;
                    ecgBolckBytes = new byte[512];// every read count not exceeded
                    // ecgBolckBytes'size
                    updateProgrss.max = leaveBytesCount;
                    // Each pass sends 0x00, then reads up to the smaller of the space left in the
                    // 512-byte block and the bytes still owed. Example: with 1000 bytes owed and
                    // 300 already in the block, at most 212 are read.
                    while (leaveBytesCount > 0) {
                        outStream.write(0x00);
                        outStream.flush();
                        Log.e("GetECG", "Step : 1");
                        willReadCount = ecgBolckBytes.length - readByteCount;
                        Log.e("GetECG", "Step : 2");
                        willReadCount = leaveBytesCount > willReadCount ? willReadCount : leaveBytesCount;
                        Log.e("GetECG", "Step : 3");
                        realReadCount = inStream.read(ecgBolckBytes,
                                readByteCount, willReadCount);
                        if (realReadCount < 0) {
                            throw new IOException("Unexpected end of stream");
                        }
                        Log.e("GetECG", "Step : 4");
                        for (int i = 0; i < realReadCount; i++) {
                            checkSumCal += ecgBolckBytes[readByteCount + i] & 0xFF;
                        }

                        readByteCount += realReadCount;
                        Log.e("GetECG", "Step : 5");
                        leaveBytesCount -= realReadCount;
                        Log.e("GetECG", "Step : 6");
                        // The block is appended and reused once it is full or the body is
                        // complete, so a partly filled last block is also kept.
                        if (readByteCount >= ecgBolckBytes.length || leaveBytesCount <= 0) {
                            Log.e("GetECG", "Step : 7");
                            ecgBytes.write(ecgBolckBytes, 0, readByteCount);
                            Log.e("GetECG", "Step : 8");
                            readByteCount = 0;
                        }
                        Log.e("GetECG", "Step : 9");
                        // The posted runnable reads this shared object later, so the dialog may
                        // show a newer value than the one set here.
                        updateProgrss.current = updateProgrss.max - leaveBytesCount;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("GetECG", "Step : 10");
                                pd.setMessage(getString(R.string.downloading_examination) + " " + String.valueOf(updateProgrss.count) + "/ " + String.valueOf(updateProgrss.allFile));
                                Log.e("GetECG", "Step : 11");
                                pd.setMax(updateProgrss.max);
                                Log.e("GetECG", "Step : 12");
                                pd.setProgress(updateProgrss.current);
                            }
                        });
                        Log.e("GetECG", "Step : 13");
                    }
                    ecgBytes.close();
                    // test holds header plus body; the checksum bytes follow the body on the
                    // stream.
                    byte[] test = ecgBytes.toByteArray();
                    for (int i = 0; i < 4; i++) {
                        checkSum |= ((inStream.read() & 0xFF) << (8 * i));
                    }
                    // A checksum mismatch shows a toast, skips saving and throws, so the caller
                    // does not mark the file as downloaded.
                    if (checkSum != checkSumCal) {
                        Log.e("GetECG", "CheckSum Error! checkSum " + checkSum + "!= checkSumCal " + checkSumCal);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getString(R.string.mitac_download_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                        Thread.sleep(200);
                        throw new IOException("CheckSum Error!");
                    } else {
                        // Saving happens only after the checksum matched.
                        SaveDataTest(test, fileDate);
                    }
                    Log.e("GetECG", "ECG File Error!" + "ecgLen = " + ecgLen);
                    // After saving, waits 500 ms and discards any bytes already waiting, so stray
                    // data does not come before the next file's reply.
                    try {
                        Thread.sleep(500);
                        inStream.skip(inStream.available());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        throw new InterruptedException();
                    }
                }
            } else {
                Log.e("GetECG", "Not Recive Get ECG Command," + "readReturn = " + readReturn);
                throw new IOException("Not Recive Get ECG Command");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Stores the raw file and a Readings row. The patient id is the user's server id in the
     * patient app and the given patient's server id otherwise; the downloading user is recorded in
     * both cases.
     */
    private Readings SaveDataTest(byte[] bytesArray, FileDate fileDate) {
        Readings readings = new Readings();
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(bytesArray);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (userItem != null) {
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                readings.setPatientId(userItem.getIdServera());
            } else {
                readings.setPatientId(patient.getIdSerwer());
            }
            readings.setUserIdDownload(userItem.getIdServera());
        } else {
            // A null userItem is fetched again from the host before it is used.
            if (onPersistedData != null) {
                userItem = onPersistedData.onGetUserItem();
            }

            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                readings.setPatientId(userItem.getIdServera());
            } else {
                readings.setPatientId(patient.getIdSerwer());
            }
            readings.setUserIdDownload(userItem.getIdServera());
        }

        // Calendar months start at 0, so month 1 is February. The header date is used only if it
        // falls after 1 February 2016 (at the current time of day) and before now; otherwise the
        // current time is used.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, 2016);
        minCalendar.set(Calendar.MONTH, 1);
        minCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Date minDate = minCalendar.getTime();
        if (fileDate.ecgInfo.getRecordingDate().after(minDate) && fileDate.ecgInfo.getRecordingDate().before(new Date())) {
            readings.setReadingStartDate(fileDate.ecgInfo.getRecordingDate());
        } else {
            SetStartReadingsDate(readings);
        }
        readings.setSampleRate(fileDate.ecgInfo.getSampleRate());
        readings.setFettle(0);
        readings.setIsEmergency(isEmergency);
        readings.setDeviceId(1);// dmt 1
        readings.setTmp(false);
        readings.setStatus("Status.New");
        readings.setIdSerwer(0);
        readings.setExamUuid(UUID.randomUUID().toString());
        // Duration in seconds is the body bytes, at 4 per sample, divided by the rate. Example:
        // 60128 bytes at 250 Hz give 60000 / 4 = 15000 samples, which is 60 s. A zero rate skips
        // length and end date.
        if (readings.getSampleRate() != 0) {
            DataTime time = new DataTime();
            time.setDataTime((long) ((bytesArray.length - 128) / 4) / (long) readings.getSampleRate());
            readings.setLength(time.getTimeToTimer());
            DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);
        }
        // If writing the file fails, the save after this block still stores the row, without a
        // path.
        try {
            readings.setAndroidPath(SStorageDataECG.SaveFileInternalStorageECGFile(bytesArray, MyApplication.getContext(), fileDate.fileName));
            readings.setSend(false);
            readings.setTmp(false);
            readings.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        readings.save();
        return readings;
    }

    /**
     * With no path yet, converts the bytes with CreateDataToSave, writes a new file and sizes the
     * duration from the converted data minus the 128-byte header. With a path, it appends the raw
     * bytes to that file, sizes the duration from the whole file and empties the buffer.
     */
    private Readings SaveValraDexFormat(ByteArrayOutputStream bytesArray, boolean error, Readings readings, int SampleRate) {
        DataTime time = new DataTime();
        byte[] temp = TaskFragmentEcgDimetek.CreateDataToSave(bytesArray.toByteArray());
        // create new file or data in byte
        if (StringUtils.isEmptyOrNull(readings.getAndroidPath())) {
            time.setDataTime((long) ((temp.length - 128) / 4) / (long) SampleRate);
            try {
                readings.setAndroidPath(SStorageDataECG.SaveFileInternalStorageECGLive(temp, readings.getReadingStartDate(), AndroidUtils.getUUID(MyApplication.getContext()), MyApplication.getContext(), readings.getIdSerwer()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            readings.setData(temp);
        } else {
            try {
                SStorageDataECG.UpdateReadingFile(bytesArray.toByteArray(), readings.getAndroidPath());
                long lenght = SStorageDataECG.getSizeFile(readings.getAndroidPath());
                bytesArray.reset();
                time.setDataTime((lenght / 4) / (long) SampleRate);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        readings.setIsEmergency(isEmergency);
        readings.setDeviceId(1);// dmt 1
        readings.setTmp(false);
        readings.setSend(false);
        readings.setStatus("Status.New");
        readings.setSampleRate(SampleRate);
        readings.setLength(time.getTimeToTimer());
        DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);
        // The whole file is then written again in the standard format, and the row's path becomes
        // that new file, or null if this write failed.
        String path = null;
        byte[] allSamples;
        try {
            allSamples = SStorageDataECG.ReadFilesByteArrat(readings.getAndroidPath(), MyApplication.getContext());

            path = SValraDexFileEcgStandard.SaveFileValraDexStandard(new Date(), (short) SampleRate, 10000.0F, (short) 1, 0.0F, allSamples, MyApplication.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        readings.setAndroidPath(path);
        return readings;
    }

    /**
     * Sends 0x0B, then closes input, output and socket inside one try, so the first failing step
     * skips the rest; errors are printed. With finnaly true it also runs setDisconnect, which
     * touches the view.
     */
    private void TerminateTransfer(boolean finnaly) {

        try {
            outStream.write(0x0B);
            outStream.flush();
            inStream.close();
            outStream.close();
            btSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (finnaly) {
                setDisconnect();
            }
        }
    }

    /**
     * Registers for Bluetooth events and requires the host to implement the three callbacks,
     * throwing RuntimeException otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        EventBus.getDefault().register(this);

        if (context instanceof EcgDataGovernor.IEcgStateListener) {
            ecgStateListener = (EcgDataGovernor.IEcgStateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EcgDataGovernor.IEcgStateListener");
        }

        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }

        if (context instanceof OnSynchronizeEcg) {
            onSynchronizeEcg = (OnSynchronizeEcg) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSynchronizeEcg");
        }

    }

    /**
     * Closes the link with false, so no view is touched, drops the host callbacks and cancels the
     * listing task.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        TerminateTransfer(false);
        ecgStateListener = null;
        onPersistedData = null;
        onSynchronizeEcg = null;
        if (treeAsyncDownload != null) {
            treeAsyncDownload.cancel(false);
        }
    }

    /**
     * Delivered on the main thread; only the transfer page reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BluetoothEvent(BluetoothEvent event) {
        // The download is restarted once Bluetooth is on. The 2.5 s delay in the button handler
        // serves the same wait.
        if (page != 3) {
            return;
        }
        if (event.state == BluetoothAdapter.STATE_ON) {
            btDisabledLayout.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.VISIBLE);
            faild_connect.setVisibility(View.GONE);
            setProgressLayoutVisible(true);
            getFileList();
        } else if (event.state == BluetoothAdapter.STATE_TURNING_OFF) {
            // Closing with false leaves the lists untouched; the off-prompt takes the place of the
            // error and no-data layouts.
            TerminateTransfer(false);
            btDisabledLayout.setVisibility(View.VISIBLE);
            faild_connect.setVisibility(View.GONE);
            layout_not_data.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one group per day header and one row per FileDate; it reads the live dateGroups list
     * and the fragment's selectedFileDates directly.
     */
    class FileAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private Context context;
        private List<GroupFileDates> data = new ArrayList<>();

        public FileAdapter(Context context, List<GroupFileDates> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            final FileDate fileDate = data.get(groupPosition).filedates.get(childPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frag_get_data_from_dmt_item, parent, false);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.dmtFileCheckBox);
                holder.tvFilename = (TextView) convertView.findViewById(R.id.dmtFileName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The old listener is removed before setChecked, so a recycled row cannot change the
            // selection of the file it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (selectedFileDates.contains(fileDate)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.tvFilename.setText(fileDate.name);

            // Downloaded entries hide their checkbox and leave the selection, so a later download
            // skips them.
            if (fileDate.isDowload) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                if (selectedFileDates.contains(fileDate)) {
                    selectedFileDates.remove(fileDate);
                }
            }

            // The new listener captures this row's fileDate and keeps the selection free of
            // duplicates.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedFileDates.contains(fileDate)) {
                            selectedFileDates.add(fileDate);
                        }
                    } else {
                        if (selectedFileDates.contains(fileDate)) {
                            selectedFileDates.remove(fileDate);
                        }

                    }
                }
            });

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return data.get(groupPosition).filedates.size();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public GroupFileDates getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).filedates.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The arrow is set only for groups with children: up when expanded, down when collapsed.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.device_swipe_head,
                        parent, false);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvType);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupFileDates group = getGroup(groupPosition);

            holder.tvDate.setText(group.head);
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView tvDate, tvFilename;
            CheckBox checkBox;
            ImageView arrow;
        }
    }

    public boolean isDownloadStarted() {
        return downloadStarted;
    }

    public void setDownloadStarted(boolean downloadStarted) {
        this.downloadStarted = downloadStarted;
    }

    /**
     * Shows the no-data layout if it exists and clears the received and selected entries;
     * dateGroups, and with it the visible list, stays as it is.
     */
    public void setDisconnect() {
        if (layout_not_data != null) {
            layout_not_data.setVisibility(View.VISIBLE);
        }
        receivedFileDates.clear();
        selectedFileDates.clear();
    }

    /**
     * Uses the adapter cached by connectDevice or setProgressLayoutVisible; before either has run,
     * it does nothing.
     */
    public void infoOffBluetooth() {
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                setDisconnect();
            }
        }
    }

    /**
     * Stores the current instant; a Date carries no time zone, so the GMT calendar does not change
     * the stored value.
     */
    public static void SetStartReadingsDate(Readings readings) {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date dateStart = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        readings.setReadingStartDate(dateStart);
    }
}
