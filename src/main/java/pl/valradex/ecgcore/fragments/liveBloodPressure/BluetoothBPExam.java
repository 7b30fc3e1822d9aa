/*
 * Runs one Bluetooth blood pressure measurement screen in two modes picked by the arguments. In
 * pharmacy mode it loops an instruction video, runs timeouts that leave the screen, and sends the
 * result on its own. In the other mode it shows a vertical progress bar and mood buttons.
 * updateProgress and saveExam are fed from outside; saveExam builds a BloodPressureDO, shows it,
 * and five seconds later either shows the mood buttons or calls sendExam, which hands the exam
 * back to the host activity. The shared handler field holds only the timeout armed most recently
 * by backTimer.
 */
package pl.valradex.ecgcore.fragments.liveBloodPressure;

import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.BloodPressureDO;
import com.meldevex.it.livebloodpressureliblary.Interfaces.OnBloodPressureLive;
import com.meldevex.it.livebloodpressureliblary.models.Data;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.Interfaces.OnPatientsExams;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;

/**
 * The host activity must supply every callback interface checked in onAttach; the exam object and
 * the timers live only as long as this fragment.
 */
public class BluetoothBPExam extends AFragmentNoDrawerMain {

    OnPatientsExams onPatientsExams;

    OnBloodPressureLive onBloodPressureLive;

    FragmentConnectDeviceParent.OnTaskFragmentInterface onTaskFragmentInterface;

    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back.
     */
    private static String EXAM_TYPE = "EXAM_TYPE";

    private static String PHARMACY_APP = "PHARMACY_APP";

    EDeviceMeasurementType examType;

    ProgressBar verticalProgressBar;

    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;

    TextView progressText;

    LinearLayout labelsLayout;

    ITaskFragmentInterfaces iTaskFragmentInterfaces;

    FragmentConnectDeviceParent.OnEkgStartDmt onEkgStartDmt;

    OnEcgConnect onEcgConnect;

    LinearLayout fettleLayout;

    private LinearLayout btnStateNormal;

    private LinearLayout btnStateBad;

    private LinearLayout btnStateOk;

    /**
     * Null until saveExam gets a reading; each mood button and each save on back or detach does
     * nothing while it is null.
     */
    BloodPressureDO bloodPressureDO;

    LinearLayout bloodPressureLayout;

    LinearLayout buttonStartExam;

    // instruction video
    VideoView videoView;
    LinearLayout videoLayout;
    View background;
    LinearLayout examResultLayout;
    ImageView heartImage;
    TextView resultPressure;
    TextView resultPulse;
    /**
     * Reassigned on every backTimer call, so removeCallbacksAndMessages(null) on it cancels only
     * the timeout armed last.
     */
    Handler handler;
    boolean isPharmacyApp = false;
    /**
     * Set once the first full pass of the instruction video has ended; connected uses it to choose
     * between hiding the video at once and hiding it after three seconds.
     */
    boolean videoComplet = false;
    /**
     * Only set in pharmacy mode, and only when the UI mode service reports a television; it
     * selects the denser scale labels and the background cover for the video.
     */
    boolean isTVDevice = false;
    /**
     * Offset, taken from the label text size in dp plus 10, added to every progress value so that
     * a reading of 0 lines up with the bottom label rather than the bar's end.
     */
    int progressLabel = 0;

    TextView label0;

    public BluetoothBPExam() {
    }

    /**
     * Puts the measurement type and the pharmacy flag into the arguments so they are read again in
     * onCreate when the fragment is recreated.
     */
    public static BluetoothBPExam newInstance(EDeviceMeasurementType examType, boolean pharmacy) {
        BluetoothBPExam fragment = new BluetoothBPExam();
        Bundle args = new Bundle();
        args.putSerializable(EXAM_TYPE, examType);
        args.putBoolean(PHARMACY_APP, pharmacy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The type is stored with putSerializable, so it is read back with get and a cast.
            examType = (EDeviceMeasurementType) getArguments().get(EXAM_TYPE);
            isPharmacyApp = getArguments().getBoolean(PHARMACY_APP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blood_pressure_exam_record, container, false);
        bloodPressureLayout = v.findViewById(R.id.blood_pressure_layout);
        buttonStartExam = v.findViewById(R.id.passwordButton);

        // Turns Bluetooth on if the device has an adapter and it is off; when getDefaultAdapter
        // returns null this step is skipped.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }

        // instruction video
        videoView = v.findViewById(R.id.video_view);
        videoLayout = v.findViewById(R.id.video_layout);
        background = v.findViewById(R.id.background);
        examResultLayout = v.findViewById(R.id.exam_result_layout);
        heartImage = v.findViewById(R.id.heart_image);
        resultPressure = v.findViewById(R.id.pressure_result);
        resultPulse = v.findViewById(R.id.pulse_result);

        progressText = v.findViewById(R.id.progress_text);
        labelsLayout = v.findViewById(R.id.labels);

        label0 = v.findViewById(R.id.label_0);

        // isTVDevice must be known before initializeProgress runs further down, because that call
        // picks the label set from it.
        if (isPharmacyApp) {
            if(getActivity() != null) {
                UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(
                        Context.UI_MODE_SERVICE);
                if (uiModeManager != null) {
                    if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                        isTVDevice = true;
                    }
                }
            }
            // Pharmacy mode allows 60 s to connect; connected replaces this timeout once the
            // device responds.
            backTimer(getString(R.string.mitac_connection_failed), 60000);
            initializeVideo(true);
        } else {
            // Only the non-pharmacy layout wires the mood buttons, so fettleLayout stays null in
            // pharmacy mode.
            initializeFettleLayout(v);
            progressText.setText(getString(R.string.blood_pressure_connecting_with_device));
        }

        toolbar = v.findViewById(R.id.toolbar_new_lite);
        ToolbarInitialize(toolbar);

        // Runs after label0 and labelsLayout are found, since it measures one and pads the other.
        initializeProgress(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isPharmacyApp) {
            bloodPressureLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            // Outside pharmacy mode, the bar is reset and a 30 s timeout is armed on every onStart.
            // It is cancelled in updateProgress when the first progress arrives while the bar is
            // still at 0.
            verticalProgressBar.setProgress(0);
            backTimer(getString(R.string.mitac_connection_failed), 30000);
            // Drops any earlier Bluetooth BP connection first, then asks the host to open the
            // reading window on this view.
            if(onEcgConnect != null) {
                onEcgConnect.disconnect(EEkgType.BLUETOOTH_BP);
            }

            if(onEkgStartDmt != null) {
                onEkgStartDmt.startReadingWindow(getView(), EEkgType.BLUETOOTH_BP);

            }
        }
    }

    /**
     * Sizes the bar so that its range covers 0 to 300 plus the label offset. For example, a 42 px
     * label on a 420 dpi screen gives 42 / (420 / 160) = 16, plus 10 is 26, so the maximum becomes
     * 326 and the bottom padding is 26.
     */
    public void initializeProgress(View view) {
        verticalProgressBar = (ProgressBar) view.findViewById(R.id.vertical_progress);
        verticalProgressBar.setProgress(0);
        progressLabel = (int) convertPixelsToDp(label0.getTextSize(), getContext());
        progressLabel = progressLabel + 10; // 10 padding
        labelsLayout.setPadding(0, 0, 0, progressLabel);
        verticalProgressBar.setMax(300 + progressLabel);

        // A TV gets eleven marks every 30 units; other devices get six marks every 60 units.
        if (isTVDevice) {
            initializeLabels(new int[]{0,30,60,90,120,150,180,210,240,270,300});
        } else {
            initializeLabels(new int[]{0,60,120,180,240,300});
        }

    }

    /**
     * Divides by densityDpi / 160, the factor between pixels and density independent pixels on
     * this screen.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void initializeLabels(int[] values) {

        // Walks from the last value down to index 1, so labels are added top to bottom with the
        // largest value first; index 0 is left out and the layout's own label0 stands for it.
        for (int x = (values.length-1); x > 0; x--) {
            TextView label = new TextView(getContext());
            label.setTextColor(Color.BLACK);
            label.setText(String.valueOf(values[x]));
            // Each label gets equal weight, so the marks are spread evenly along the labels
            // column.
            label.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
            ));
            label.setGravity(Gravity.RIGHT);
            labelsLayout.addView(label);
        }

    }

    public void initializeFettleLayout(View view) {
        fettleLayout = view.findViewById(R.id.layout_state_health_new);
        btnStateBad = view.findViewById(R.id.btn_state_bad);
        btnStateNormal = view.findViewById(R.id.btn_state_normal);
        btnStateOk = view.findViewById(R.id.btn_state_ok);

        // The buttons store moods 3, 2 and 1 over the 0 set in saveExam, save the record and send
        // it; a press before any reading has arrived does nothing.
        btnStateBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bloodPressureDO != null) {
                    bloodPressureDO.setMood(3);
                    bloodPressureDO.save();
                    sendExam();
                }
            }
        });

        btnStateNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bloodPressureDO != null) {
                    bloodPressureDO.setMood(2);
                    bloodPressureDO.save();
                    sendExam();
                }
            }
        });

        btnStateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bloodPressureDO != null) {
                    bloodPressureDO.setMood(1);
                    bloodPressureDO.save();
                    sendExam();
                }
            }
        });
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.setTitle(getString(R.string.perform_examination));

        // The toolbar is still initialized in pharmacy mode and only hidden afterwards.
        if(isPharmacyApp) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void initializeVideo(boolean visibility) {
        if(visibility) {
            videoLayout.setVisibility(View.VISIBLE);
            if(getActivity() != null) {
                // Builds a resource URI for the bundled raw video so VideoView can open it from
                // this package.
                String url = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.pressure_how_to_use;
                videoView.setVideoURI(Uri.parse(url));
                videoView.setZOrderOnTop(true);
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        // On a TV the background view covers the video until the first frame
                        // renders, then it is removed 300 ms later; onInfo returns true only for
                        // that event.
                        if (isTVDevice) {
                            background.setVisibility(View.VISIBLE);
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                                    boolean ret = false;

                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                background.setVisibility(View.GONE);
                                            }
                                        }, 300);

                                        ret = true;
                                    }

                                    return ret;
                                }
                            });
                        }
                        // Makes the view background transparent once the video is prepared, then
                        // starts the timed loop.
                        videoView.setBackgroundColor(0x00000000);
                        videoLoop();
                    }
                });
            }
        } else {
            videoLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules a pause 1 ms before the end of the video, marks the first pass as complete, waits
     * three seconds, rewinds, plays again and schedules itself once more. The loop has no stop
     * condition of its own.
     */
    public void videoLoop() {
        if(getActivity() != null) {
            new Handler(getActivity().getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            videoView.pause();
                            videoComplet = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoView.seekTo(0);
                                    videoView.start();
                                    videoLoop();
                                }
                            }, 3000);
                        }
                    }, videoView.getDuration()-1);
        }
    }

    /**
     * Outside pharmacy mode the doctor app first asks the host to start downloading blood pressure
     * data and then returns to the exam without the object; pharmacy mode hands the object itself
     * to the host. Nothing is sent when the back callback is missing.
     */
    public void sendExam() {

        if(onBackFromDevicesListToExam != null) {
            if(!isPharmacyApp) {
                if(Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                    if(iTaskFragmentInterfaces != null) {
                        iTaskFragmentInterfaces.startDownloadData(EFragmentType.BloodPressureDO);
                    }
                }

                onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
            } else {
                onBackFromDevicesListToExam.backFromDevicesListWithExam(examType, bloodPressureDO);
            }
        }

        // Leaving through clickOnBackInFragment disconnects the device and saves the record before
        // the base class handles back.
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR && !isPharmacyApp) {
            clickOnBackInFragment();
        }
    }

    public void saveExam(Data data) {
        // A visible video means the device has only just replied, so the video is closed and the
        // longer pharmacy timeout is armed.
        if(videoLayout.getVisibility() == View.VISIBLE) {
            connected();
        }

        if (isPharmacyApp) {
            // In pharmacy mode the result cancels the pending timeout so the screen does not leave
            // on its own while the result is shown.
            handler.removeCallbacksAndMessages(null);
        }

        bloodPressureDO = new BloodPressureDO();
        bloodPressureDO.setIdServer(0);
        // The doctor app takes the patient id from the selected patient; otherwise the id comes
        // from the stored user item, and it stays unset when neither callback exists.
        if(onPatientsExams != null && Finals.APPLICATION_TYPE==EApplicationType.DOCTOR) {
            bloodPressureDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
        } else if(onPersistedData != null){
            bloodPressureDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
        }

        bloodPressureDO.setSystole(data.getSys());
        bloodPressureDO.setDiastole(data.getDia());
        bloodPressureDO.setPulse(data.getPul());
        bloodPressureDO.setDeviceType(27);
        bloodPressureDO.setExamUuid(UUID.randomUUID().toString());

        // Calendar months count from zero, so a device month of 3 becomes index 2; the other
        // fields are passed unchanged.
        GregorianCalendar examDate = new GregorianCalendar(
                data.getYear(),
                data.getMonth()-1,
                data.getDay(),
                data.getHour(),
                data.getMinutes(),
                data.getSeconds());

        // The current time is formatted and parsed again with the same pattern by DateTimeUtils,
        // and that one value is used for the add, create and modify dates.
        Date createDate = DateTimeUtils.convertToDate(DateTimeUtils.convertToGMTFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd'T'HH:mm:ss");
        bloodPressureDO.setAddToBaseDate(createDate);
        bloodPressureDO.setCreatedDate(createDate);
        bloodPressureDO.setModifiedDate(createDate);
        // Mood 0 marks a record whose mood has not been picked yet.
        bloodPressureDO.setMood(0);
        // Only pharmacy mode saves here; otherwise the first save comes from a mood button, from
        // back or from detach.
        if (isPharmacyApp) {
            bloodPressureDO.save();
        }

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    heartImage.setVisibility(View.GONE);
                    examResultLayout.setVisibility(View.VISIBLE);
                    if (!isPharmacyApp) {
                        // Shows, for example, 120/80 and the unit, then the pulse with the pulse
                        // label in lower case; pharmacy mode hides both values.
                        StringBuilder pressure = new StringBuilder();
                        pressure.append(data.getSys())
                                .append("/")
                                .append(data.getDia())
                                .append(" ")
                                .append(getString(R.string.blood_pressure_unit));
                        resultPressure.setText(pressure);

                        StringBuilder pulse = new StringBuilder();
                        pulse.append(data.getPul())
                                .append(" ")
                                .append(getString(R.string.pulse_label).toLowerCase());
                        resultPulse.setText(pulse);
                    } else {
                        resultPressure.setVisibility(View.GONE);
                        resultPulse.setVisibility(View.GONE);
                    }
                    progressText.setText(getString(R.string.blood_pressure_record_exam_end));


                    // After five seconds the non-pharmacy screen asks for a mood, while pharmacy
                    // mode sends the exam with mood 0 and no user step.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPharmacyApp) {
                                fettleLayout.setVisibility(View.VISIBLE);
                            } else {
                                sendExam();
                            }
                        }
                    }, 5000);
                }
            });
        }
    }

    /**
     * Any progress while the video is showing counts as the device connecting. The first posted
     * task cancels the 30 s timeout from onStart only while the bar still reads 0; it runs before
     * the second task sets the bar, so this holds for the first update only.
     */
    public void updateProgress(final int progress) {
        if(videoLayout.getVisibility() == View.VISIBLE) {
            connected();
        } else {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && isAdded()) {
                            if (!isPharmacyApp) {
                                if (verticalProgressBar.getProgress() == 0) {
                                    handler.removeCallbacksAndMessages(null);
                                }
                            }
                        }
                        progressText.setText(getString(R.string.blood_pressure_record_exam));
                    }
                });
            }
        }

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds the label offset, so progress 120 with an offset of 26 puts the bar at
                    // 146.
                    verticalProgressBar.setProgress(progress+progressLabel);
                }
            });
        }
    }

    /**
     * Only pharmacy mode changes anything here: the video is hidden at once after its first pass,
     * or three seconds later otherwise, and the pending timeout is swapped for a 120 s one that
     * shows the pharmacy message.
     */
    public void connected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isPharmacyApp) {
                    if (videoComplet) {
                        initializeVideo(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initializeVideo(false);
                            }
                        }, 3000);
                    }
                }
            }
        });
        if (isPharmacyApp) {
            handler.removeCallbacksAndMessages(null);
            backTimer(getString(R.string.pharmacy_record_exam), 120000);
        }

    }

    /**
     * Creates a new main thread handler and stores it, so earlier timeouts stay queued unless they
     * were cancelled first. When the time is up it shows the text, hides the video and presses
     * back on the activity.
     */
    public void backTimer(final String text, int time) {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                }
                initializeVideo(false);
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the progress screen opened with this request code ends the session: the
        // device is disconnected and the host returns to the exam.
        if (requestCode == TaskFragmentTaidocConnect.PROGRESS_REQUEST_CODE) {
            if (onEcgConnect != null) {
                onEcgConnect.disconnect(EEkgType.BLUETOOTH_BP);
            }
            if (onBackFromDevicesListToExam != null) {
                onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
				if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
					clickOnBackInFragment();
				}
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each of the seven interfaces is required; a host that lacks any of them fails here with
        // a RuntimeException naming the missing one.
        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBackFromDevicesListToExam");
        }
        if (context instanceof OnBloodPressureLive) {
            onBloodPressureLive = (OnBloodPressureLive) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBloodPressureLive");
        }
        if (context instanceof FragmentConnectDeviceParent.OnTaskFragmentInterface) {
            onTaskFragmentInterface = (FragmentConnectDeviceParent.OnTaskFragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTaskFragmentInterface");
        }
        if (context instanceof OnPatientsExams) {
            onPatientsExams = (OnPatientsExams) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPatientsExams");
        }
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ITaskFragmentInterfaces");
        }
        if (context instanceof FragmentConnectDeviceParent.OnEkgStartDmt) {
            onEkgStartDmt = (FragmentConnectDeviceParent.OnEkgStartDmt) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentConnectDeviceParent.OnEkgStartDmt");
        }
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEcgConnect");
        }
    }

    @Override
    protected void clickOnBackInFragment() {
       if(onEcgConnect != null)
       {
          onEcgConnect.disconnect(EEkgType.BLUETOOTH_BP);
       }
       // Saving here keeps a reading whose mood was never picked, still stored with mood 0.
       if(bloodPressureDO != null){ bloodPressureDO.save();}
       super.clickOnBackInFragment();
    }

    /**
     * Detaching always tells the host to go back to the exam, disconnects the device and saves any
     * reading before the callbacks are cleared.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
        }
        if(onEcgConnect != null) {
            onEcgConnect.disconnect(EEkgType.BLUETOOTH_BP);
        }
        if(bloodPressureDO != null) {
            bloodPressureDO.save();
        }
        onTaskFragmentInterface = null;
        onBloodPressureLive = null;
        onPatientsExams = null;
        iTaskFragmentInterfaces = null;
        onEkgStartDmt = null;
        onEcgConnect = null;
        // Timeouts are cancelled only in pharmacy mode.
        if (isPharmacyApp) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
