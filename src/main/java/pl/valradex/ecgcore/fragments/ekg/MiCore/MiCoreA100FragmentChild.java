/*
 * Drives one page of the MiCor A100 pager. Pages 0 to 2 show an instruction image and a button
 * that jumps to page 3, while page 3 shows connection status and talks to the device through the
 * MitacApi SDK. On page 3, scanMiCoreDeviance finds a device and connectMiCoreDeviance connects to
 * it. startGetDataEcg then downloads the stored ECG records, saving each as a Readings row with a
 * raw file, and sendConfigurationTime sets the device clock and disconnects. UI work from SDK
 * callbacks is posted with runOnUiThread and is skipped when the fragment has no activity, and the
 * announced record total is reported to the parent.
 */
package pl.valradex.ecgcore.fragments.ekg.MiCore;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Models.Readings;
import com.mitac.ble.ECGRawInfo;
import com.mitac.ble.MitacApi;
import com.mitac.ble.MitacBleDevice;
import com.mitac.ble.SampleGattAttributes;
import com.mitac.callback.MitacBLEStateChangeCallback;
import com.mitac.callback.MitacDidConnectCallback;
import com.mitac.callback.MitacDidDisconnectCallback;
import com.mitac.callback.MitacGetECGRawDataCallback;
import com.mitac.callback.MitacScanCallback;
import com.mitac.callback.MitacSetInfoCallback;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Interfaces.OnFragmentMiCoreInterface;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.EmailExamRecordDialogFragment;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.services.SStorageDataECG;

public class MiCoreA100FragmentChild extends ASupportFragmentEKG implements SStorageDataECG.OnFileLenght {
    private static final String TAG_PAGE = "TAG_PAGE";
    /**
     * Pager position read from the TAG_PAGE argument: 3 selects the connect layout and device
     * logic, while 0 to 2 select an instruction image.
     */
    int page = 0;
    EmailExamRecordDialogFragment.OnEmailAddressInterface onEmailAddressInterface;
    /**
     * Device found by the last scan; connectMiCoreDeviance connects to its MAC address.
     */
    MitacBleDevice mDevices = null;
    /**
     * Set while a connection session is in use. The disconnect callbacks reset it to null, and
     * scanMiCoreDeviance fetches the shared instance only when it is null.
     */
    public MitacApi mApi = null;
    /**
     * Most recent record built by createReadingsClass; fileSampleSize writes its length.
     */
    Readings readings;
    ProgressDialog pd;
    /**
     * Download counter: it becomes 1 when the first record is announced and rises by one per saved
     * record, so examCount - 1 is the number saved so far.
     */
    int examCount = 0;
    /**
     * Record total announced by didGetECGRawDataBegin; it is reset to 0 on each successful
     * connect.
     */
    int maxExamCount = 0;
    ImageView img_instruction, bluetooth_ok;
    ProgressBar pb_connect;
    TextView tv_info;
    /**
     * Lets the disconnect after the clock sync happen only once per attachment; onDetach clears
     * it.
     */
    boolean lock = false;

    public MiCoreA100FragmentChild() {
    }

    /**
     * Stores the page index under TAG_PAGE, and onCreate reads it back with 0 as the default.
     */
    public static MiCoreA100FragmentChild newInstance(int page) {
        MiCoreA100FragmentChild fragment = new MiCoreA100FragmentChild();
        Bundle args = new Bundle();
        args.putInt(TAG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(TAG_PAGE)) {
                page = getArguments().getInt(TAG_PAGE, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Page 3 gets the connect layout and its status widgets; every other page gets the
        // instruction layout.
        if (page == 3) {
            view = inflater.inflate(R.layout.fragment_mi_core_a100_fragment_child_connect, container, false);
            createViewConnect(view);
        } else {
            view = inflater.inflate(R.layout.fragment_mi_core_a100_fragment_child, container, false);
            createView(view);
        }

        // Every page builds this dialog, but only the page-3 download shows it. The number format
        // renders progress as current/max, for example 2/3.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.v_msg_download));
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgressNumberFormat("%1d/%2d");
        pd.setProgress(0);

       // The instruction pages' button switches the parent to page 3, and selecting that page
       // starts the scan.
       if(page!=3) {
           FloatingActionButton action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
           if (action_reading != null) {
               action_reading.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       MiCorA100FragmentParent frag = (MiCorA100FragmentParent) getParentFragment();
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

        // Page 2 uses the Polish image when the default locale language is pl and the English one
        // otherwise. Page 3 never reaches this method.
        switch (page) {
            case 0:
                img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.miocare_1));
                break;
            case 1:
                img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.miocare_2));
                break;
            case 2:
                if (Locale.getDefault().getLanguage().equals("pl")) {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.miocare_3));
                } else {
                    img_instruction.setImageDrawable(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.miocare_3_en));
                }

                break;

        }

    }

    /**
     * These widgets exist only in the connect layout, so the three setState methods below need the
     * page-3 view.
     */
    private void createViewConnect(View view) {
        pb_connect = (ProgressBar) view.findViewById(R.id.pb_connect);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        bluetooth_ok = (ImageView) view.findViewById(R.id.bluetooth_ok);
    }

    private void setStateConnect() {
        pb_connect.setVisibility(View.VISIBLE);
        bluetooth_ok.setVisibility(View.GONE);
        tv_info.setText(getString(R.string.mitac_connection_in_progress));
    }

    private void setStateConnectSuccess() {
        pb_connect.setVisibility(View.GONE);
        bluetooth_ok.setVisibility(View.VISIBLE);
        tv_info.setText(getString(R.string.mitac_connection_successful));
    }

    private void setStateConnectError() {
        pb_connect.setVisibility(View.GONE);
        bluetooth_ok.setVisibility(View.GONE);
        tv_info.setText(getString(R.string.mitac_connection_failed));
    }

    @Override
    public void SetActionBar() {
    }

    /**
     * Shows the connecting state, then restarts the session. If mApi is set, disconnectMiCore
     * disconnects, and its callback clears mApi and calls this method again, so the scan below is
     * skipped now and runs on that second call. If mApi is already null, a fresh shared instance
     * is taken and the scan starts at once.
     */
    public void scanMiCoreDeviance() {
        setStateConnect();
        disconnectMiCore();
        if (mApi == null) {
            // BLE needs API level 18; on older versions mApi stays null and the error state is
            // shown.
            if (Build.VERSION.SDK_INT >= 18) {
                mApi = MitacApi.getSharedInstance(getActivity());
            } else {
                mApi = null;
            }
            mDevices = null;

            if (mApi == null) {
                setStateConnectError();
            } else {
                mApi.scan(new MitacScanCallback() {
                    @Override
                    public void didScanWristBand(final MitacBleDevice mitacBleDevice, final Error error) {

                        // The result is dropped if the fragment is detached, because the UI update
                        // needs the activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (error != null) {
                                        setStateConnectError();
                                        Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_error_try_again), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Keeps a copy of the found device's name, MAC and type,
                                        // stops the scan, then connects to that device.
                                        mDevices = new MitacBleDevice(
                                                mitacBleDevice.mStrName, mitacBleDevice.mStrMacAddr, mitacBleDevice.mStrType);
                                        if (mApi != null) {
                                            mApi.stopScan();
                                        }
                                        connectMiCoreDeviance();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void fileSampleSize(long numberOfSamples) {

        if (readings != null) {
            DataTime dataTime = new DataTime();
            dataTime.setDataTime(numberOfSamples / 250.0f);
            readings.setLength(dataTime.getTimeToTimer());
        }
    }

    /**
     * Disconnects and then rescans: the callback clears mApi and calls scanMiCoreDeviance, which
     * therefore takes a fresh instance. Nothing happens when mApi is already null.
     */
    public void disconnectMiCore() {
        if (mApi != null) {
            mApi.disconnect(new MitacDidDisconnectCallback() {
                @Override
                public void didDisconnectFromWristBand(MitacBleDevice mitacBleDevice, Error error) {
                    mApi = null;
                    scanMiCoreDeviance();
                }
            });
        }
    }

    /**
     * Disconnects without rescanning. It is used when leaving page 3 and after the clock sync.
     */
    public void onlyDisconnetMiCore() {
        if (mApi != null) {
            mApi.disconnect(new MitacDidDisconnectCallback() {
                @Override
                public void didDisconnectFromWristBand(MitacBleDevice mitacBleDevice, Error error) {
                    mApi = null;
                }
            });
        }
    }

    /**
     * Needs a scanned device in mDevices and connects by its MAC. On success it resets both
     * counters, shows success, points the SStorageDataECG folder at the SDK, starts the download
     * and listens for later connection-state errors.
     */
    private void connectMiCoreDeviance() {
        if (mApi != null) {
            mApi.connectToDevice(mDevices.mStrMacAddr, new MitacDidConnectCallback() {
                @Override
                public void didConnectToWristBand(MitacBleDevice mitacBleDevice, final Error error) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                setStateConnectError();
                                Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_error_download_failed), Toast.LENGTH_SHORT).show();
                            } else {
                                maxExamCount = 0;
                                examCount = 0;
                                setStateConnectSuccess();
                                SStorageDataECG.setFolderPathToSDK(mApi, MyApplication.getContext());
                                startGetDataEcg();
                                mApi.registerBLEStatusChangeReceiver(new MitacBLEStateChangeCallback() {
                                    @Override
                                    public void onConnectionStateChange(SampleGattAttributes.EConnectStatus eConnectStatus, final Error error) {
                                        if (error != null) {
                                            setStateConnectError();
                                            Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_error_retry_connection), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The SDK reports the download in three steps: Begin announces the record count, Received
     * fires per record and Finished ends the download. With a count of 3, Begin sets examCount to
     * 1 and shows 0/3. The three saved records raise examCount to 2, 3 and 4 and progress to 1 and
     * 2, and the third update is skipped because 4 > 3. Finished then closes the dialog.
     */
    public void startGetDataEcg() {

        mApi.requestECGRaw(new MitacGetECGRawDataCallback() {

            @Override
            public void didGetECGRawDataBegin(final int count, final Error error) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_download_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // A count of zero only reports that there are no exams; examCount
                            // stays 0 and the dialog is not shown.
                            if (count > 0) {
                                maxExamCount = count;
                                // Moves examCount from 0 to 1 so the toast numbers the first file
                                // being fetched.
                                examCount++;
                                pd.setMax(maxExamCount);
                                pd.setProgress(0);
                                pd.show();
                                Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_start_download_quantity) + " " + count, Toast.LENGTH_SHORT).show();

                                Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_start_download_file) + " " + examCount, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_no_exams), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            @Override

            public void didGetECGRawDataReceived(int i, ECGRawInfo ecgRawInfo, final Error error) {
                if (error == null) {

                    try {
                        // examCount rises only after a successful save, so a record whose file
                        // fails to write does not advance the progress.
                        createReadingsClass(ecgRawInfo);
                        examCount++;
                        // The last record pushes examCount past maxExamCount, so no "next file"
                        // toast is shown for a file that does not exist.
                        if (examCount <= maxExamCount && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.setProgress(examCount - 1);
                                    Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_start_download_file) + " " + examCount, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_exam_save_failed), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_download_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }

            @Override
            public void didGetECGRawDataFinished(final Error error) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (error == null) {
                            Toast.makeText(MyApplication.getContext(), getString(R.string.mitac_download_finished), Toast.LENGTH_SHORT).show();
                        }
                        // Progress is set and the dialog closed even after an error. The parent
                        // then receives maxExamCount, the total announced at the start.
                        pd.setProgress(examCount);
                        pd.dismiss();
                        if (getParentFragment() != null) {
                            ((OnFragmentMiCoreInterface) getParentFragment()).onEndSynchronizeCount(maxExamCount);
                        }
                        // The clock sync runs last, and its feedback triggers the disconnect.
                        sendConfigurationTime();
                    }

                });
            }
        });


    }

    private void sendConfigurationTime() {
        if (mApi != null) {
            // Sends the current time and the default time zone to the device.
            mApi.updateDateTime(new Date(), TimeZone.getDefault(), false, false, new MitacSetInfoCallback() {
                @Override
                public void didReceiveSetInfoFeedback(Error error) {
                    if (error != null) {
                        error.fillInStackTrace();
                    }
                    // Disconnects whether or not the time update failed, but only on the first
                    // feedback while the fragment is attached.
                    if (!lock) {
                        lock = true;
                        onlyDisconnetMiCore();
                    }

                }
            });
        }
    }

    /**
     * Builds and saves one Readings row per downloaded record. It takes the start date from the
     * record's epoch milliseconds and stores the end date as a yyyy-MM-dd'T'HH:mm:ss string. The
     * patient id comes from the persisted user when available, with a 250 Hz sample rate, fixed
     * device and file-format ids, a random exam UUID, a new and unsent status, and the path of the
     * raw file SStorageDataECG writes. An IOException from that write is logged and rethrown so
     * the caller shows the save-failed toast; readings then still points at the unsaved object.
     */
    private void createReadingsClass(ECGRawInfo ecgRawInfo) throws IOException {
        try {
            readings = new Readings();
            readings.setReadingStartDate(new Date(ecgRawInfo.mEcgStartTime));
            readings.setReadingEndDate(DateTimeUtils.convertToCustomFormat(new Date(ecgRawInfo.mEcgEndTime), "yyyy-MM-dd'T'HH:mm:ss"));
            if (onPersistedData != null) {
                readings.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            }
            readings.setSampleRate(250);
            readings.setDeviceId(9);

            readings.setIsEmergency(isEmergency);

            readings.setStatus("Status.New");
            readings.setFettle(0);

            readings.setExamUuid(UUID.randomUUID().toString());
            readings.setSend(false);
            readings.setTmp(false);
            readings.setFileFormatId(12);
            readings.setAndroidPath(SStorageDataECG.writeToFile(ecgRawInfo, MyApplication.getContext(), this));
            readings.save();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Turns the record's sample count into whole seconds at 250 Hz. formatElapsedTime gives MM:SS
     * under an hour, so 7500 samples become 30 s, then 00:30, padded to 00:00:30. An hour or more
     * gives H:MM:SS, which is 7 characters and is left as it is.
     */
    private String formatReadingsTime(ECGRawInfo ecgRawInfo) {
        int sampleNumber = SStorageDataECG.getNumberOfSamplesMicore(ecgRawInfo);
        int seconds = sampleNumber / 250;
        String timeString = DateUtils.formatElapsedTime(seconds);
        if (timeString.length() < 6) {
            timeString = "00" + ":" + timeString;

        }
        return timeString;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof EmailExamRecordDialogFragment.OnEmailAddressInterface) {
            onEmailAddressInterface = (EmailExamRecordDialogFragment.OnEmailAddressInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEmailAddressInterface");
        }
    }

    @Override
    public void onDetach() {
        onEmailAddressInterface = null;
        // Resets lock so a later attachment can disconnect again after its own clock sync.
        lock = false;
        super.onDetach();
    }
}
