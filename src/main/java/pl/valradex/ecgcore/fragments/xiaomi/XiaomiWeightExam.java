/*
 * Runs one weight measurement from a Bluetooth scale: it asks the host activity to connect, shows
 * live readings on an arc gauge, and builds a WeightDO once a reading is stable. The host activity
 * must implement five callback interfaces, and those callbacks drive the flow: connected() reports
 * the link state and updateTextOnProgress() delivers each reading. On a stable reading,
 * saveWeightExam() and onExamEnd() run. Then either the mood buttons or pharmacy mode call
 * sendExam(), which stores the exam and, for MIBCS, a body-composition record. In pharmacy mode an
 * instruction video loops and a 25-second Handler timer leaves the screen if no progress is made.
 */
package pl.valradex.ecgcore.fragments.xiaomi;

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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.BodyMassAnalysisDO;
import com.example.Models.Patient;
import com.example.Models.WeightDO;
import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Interfaces.OnWeightInterface;
import com.meldevex.it.weightliblary.Models.Weight;
import com.meldevex.it.weightliblary.View.WeightProgress;

import java.util.Calendar;
import java.util.UUID;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.OnPatientsExams;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;
import pl.valradex.ecgcore.Utils.BodyMassCalcUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.dialogfragment.ConnectDeviceDialogFragment;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.services.DBServices;

/**
 * Weight exam screen for Xiaomi scales
 */

public class XiaomiWeightExam extends AFragmentNoDrawerMain{
    //interfaces
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam    onBackFromDevicesListToExam;
    /**
     * Host activity cast in onAttach and nulled in onDetach. It opens and closes the scale link,
     * so every use is null-checked.
     */
    OnWeightInterface onWeightInterface;
    FragmentConnectDeviceParent.OnTaskFragmentInterface onTaskFragmentInterface;
    OnPatientsExams                 onPatientsExams;
    ITaskFragmentInterfaces iTaskFragmentInterfaces;

    //widget
    private LottieAnimationView animationView;
    /**
     * Mood buttons; each passes a fixed mood to sendExam (ok = 1, normal = 2, bad = 3).
     */
    private LinearLayout btnStateBad, btnStateNormal, btnStateOk;
    WeightProgress weightProgress;
    ConnectDeviceDialogFragment dialogPharmacy;
    LinearLayout layout_exam_finished_new, fettleLayout, videoLayout;
    VideoView videoView;
    View background;


    //parametry
    EDeviceMeasurementType examType;
    /**
     * Stays null until a stable reading reaches saveWeightExam(), so the mood buttons and the exit
     * paths check it before use. onExamEnd() and sendExam() assume it is already set.
     */
    WeightDO weightDO;
    EDevice device;
    /**
     * Set from outside through setImpedance() and read only by createBodyComposition(). It stays
     * 0.0 if no impedance is ever supplied.
     */
    double impedance;
    String macAddress;
    /**
     * Only backTimer() creates this, and only pharmacy mode calls backTimer(). That is why every
     * removeCallbacksAndMessages on it is guarded by isPharmacyApp.
     */
    Handler handler;

    /**
     * Bool that check if exam should be based on Pharmacy model
     */
    boolean isPharmacyApp = false, videoComplet = false, isTVDevice = false;


    /**
     * Bundle keys shared by newInstance() and onCreate(); a value written under one key must be
     * read back under the same key.
     */
    private static String EXAM_TYPE = "EXAM_TYPE";
    private static String DEVICE_TYPE = "DEVICE_TYPE";
    private static String PHARMACY_APP = "PHARMACY_APP";


    public XiaomiWeightExam() {
    }

    /**
     * Stores the exam type, device and pharmacy flag in the arguments Bundle rather than in
     * fields, so onCreate() can restore them after the fragment is recreated.
     */
    public static pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam newInstance(EDeviceMeasurementType examType, boolean isPharmacyApp, EDevice device) {
        pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam fragment = new pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam();
        Bundle args = new Bundle();
        args.putSerializable(EXAM_TYPE, examType);
        args.putSerializable(DEVICE_TYPE, device);
        args.putBoolean(PHARMACY_APP, isPharmacyApp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments the fields keep their defaults, and device stays null.
        if (getArguments() != null) {
            examType = (EDeviceMeasurementType) getArguments().get(EXAM_TYPE);
            isPharmacyApp = getArguments().getBoolean(PHARMACY_APP);
            device = (EDevice) getArguments().get(DEVICE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_weight_exam_record, container, false);

        //trigger on bluetooth
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Turns Bluetooth on only when an adapter exists and is off. A device with no adapter
        // skips this step, and the connect call below still runs.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        //media
        videoView = view.findViewById(R.id.video_view);
        videoLayout = view.findViewById(R.id.video_layout);
        background = view.findViewById(R.id.background);

        //other
        if (isPharmacyApp) {
            // A television UI mode sets isTVDevice. That flag later makes the video prepare step
            // show the background view until the first frame renders.
            if (getActivity() != null) {
                UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    isTVDevice = true;
                }
            }
            // Starts the 25-second exit countdown before any connection exists, so if the scale
            // never connects the screen closes with the connection-failed message.
            backTimer(getString(R.string.mitac_connection_failed));
            initializeVideo(true);
        }
        // Hands the chosen device to the host activity. The result comes back asynchronously
        // through connected() and updateTextOnProgress().
        if (onWeightInterface != null) {
            onWeightInterface.connectWeight(device);
        }
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_new_lite);

        ToolbarInitialize(toolbar);
        initializeFettleLayout(view);
        initializeWeightProgress(view);
        // MISCALE gets a blocking, non-cancelable dialog until the link is up; any other device
        // only shows the prepare text on the gauge.
        if (device.equals(EDevice.MISCALE)) {
            showProgressPharmacy();
        } else {
            weightProgress.setBottomText(getString(R.string.weight_exam_prepare));
        }
        return view;
    }

    /**
     * Sets up a half-circle gauge with a default maximum of 150 and no unit.
     * updateTextOnProgress() changes the maximum and suffix once the first reading shows which
     * unit the scale uses.
     */
    public void initializeWeightProgress(View view) {
        weightProgress = view.findViewById(R.id.arc_progress);
        weightProgress.setProgress(0);
        weightProgress.setArcAngle(180);
        weightProgress.setMax(150);
        weightProgress.setDemo(isPharmacyApp);
        weightProgress.setSuffixText("");
        weightProgress.setBottomText(getString(R.string.bt_connecting_with_device));

    }

    public void initializeFettleLayout(View view) {
        fettleLayout = view.findViewById(R.id.layout_state_health_new);
        layout_exam_finished_new = view.findViewById(R.id.layout_exam_finished_new);
        btnStateBad = (LinearLayout) view.findViewById(R.id.btn_state_bad);
        btnStateNormal = (LinearLayout) view.findViewById(R.id.btn_state_normal);
        btnStateOk = (LinearLayout) view.findViewById(R.id.btn_state_ok);

        // Clicks before a stable reading are ignored because weightDO is still null.
        btnStateBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightDO != null) {
                    sendExam(3);
                }
            }
        });
        btnStateNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightDO != null) {
                    sendExam(2);
                }
            }
        });
        btnStateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightDO != null) {
                    sendExam(1);
                }
            }
        });
    }

    /**
     * Initialize toolbar (Standard)
     *
     * @param toolbar - standard toolbar with title and back arrow
     */
    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.setTitle(getString(R.string.perform_examination));
        // Pharmacy mode hides the toolbar, so the back arrow is not available in that mode.
        if (isPharmacyApp) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Start media on screen
     *
     * @param visibility true shows and starts the instruction video, false hides it
     */
    public void initializeVideo(boolean visibility) {
        // Passing true makes the video layout visible, loads the bundled raw clip and starts
        // playback. The rest of the setup happens once the player is prepared. Passing false hides
        // both the layout and the view.
        if (visibility) {
            videoLayout.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // An android.resource URI built from the package name and the raw resource id, so
                // the clip plays from the APK without a file copy.
                String videoPath = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.xiaomi_how_to_use;
                videoView.setVideoURI(Uri.parse(videoPath));
                videoView.setZOrderOnTop(true);
                videoView.start();
                // Playback is requested before the prepared listener is attached; the listener
                // still handles background and looping once preparation completes.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        if (isTVDevice) {
                            background.setVisibility(View.VISIBLE);
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    boolean helper = false;
                                    // Only the first-frame event is consumed: the cover is removed
                                    // 300 ms after rendering starts, which hides the blank surface
                                    // on TV. All other info events return false.
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                background.setVisibility(View.GONE);
                                            }
                                        }, 300);
                                        helper = true;
                                    }
                                    return helper;
                                }
                            });
                        }
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        // Starts the pause-and-replay cycle only after preparation, because
                        // getDuration() is meaningful only for a prepared video.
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
     * Schedules a pause one millisecond before the end, waits 3 seconds, rewinds and replays, then
     * calls itself again. For a 30000 ms clip this means a pause at 29999 ms and a restart at
     * about 32999 ms. The cycle stops re-arming only when the fragment has no activity.
     */
    public void videoLoop() {
        if (getActivity() != null) {
            new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                    // Marks that at least one full play finished; connected() reads it to decide
                    // whether to hide the video at once or after 4 seconds.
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
            }, videoView.getDuration() - 1);
        }

    }

    /**
     * On finish exam and run second screen
     */
    public void onExamEnd() {
        // Keeps the finish text for 2 seconds before hiding the gauge and continuing. It requires
        // weightDO to have been built by saveWeightExam() first.
        weightProgress.setBottomText(getString(R.string.weight_exam_finish));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                weightProgress.setVisibility(View.GONE);
                // Each finished measurement gets a fresh random exam UUID before it is saved.
                weightDO.setExamUuid(UUID.randomUUID().toString());
                // The normal app asks the user for a mood; pharmacy mode skips that step and saves
                // straight away with mood 0.
                if (!isPharmacyApp) {
                    showFettleLayout();

                } else {
                    sendExam(0);
                }
            }
        }, 2000);
    }

    /**
     * Shows all steps with displaying fettle layouts ( with 3 smiley and few text)
     */
    public void showFettleLayout() {
        // Shows the finished layout for 2 seconds, then swaps it for the three mood buttons. Mood
        // is reset to 0 at once, so a save before a button press stores 0.
        layout_exam_finished_new.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_exam_finished_new.setVisibility(View.GONE);
                fettleLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);

        weightDO.setMood(0);
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    /**
     * Fills a BodyMassAnalysisDO from BodyMassCalcUtils, using the measured weight, the patient's
     * height, age and sex, and the stored impedance. All values are narrowed to float.
     */
    private BodyMassAnalysisDO createBodyComposition(Patient patient, WeightDO weightDO) {
        int age = patient.getAge();
        // An age of 0 with a known birth date is treated as not yet computed. The age is derived
        // from the date, written back to the patient, and persisted.
        if (age == 0 && patient.getDateOfBirth() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateTimeUtils.convertToDate(patient.getDateOfBirth(), "yyyy-MM-dd'T'HH:mm:ss"));
            // One is added because Calendar months start at 0; a March birth date gives MONTH 2
            // and passes 3.
            age = Integer.parseInt(ECGUtils.calculateAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
            patient.setAge(age);
            DBServices.updatePatient(patient);
        }

        BodyMassCalcUtils utils = new BodyMassCalcUtils(weightDO.getWeight(),
                patient.getHeight(),
                age,
                impedance,
                patient.getSex().equals("Sex.Female"));
        BodyMassAnalysisDO bma = new BodyMassAnalysisDO();
        // Values outside the calculator's limits are still computed and saved; only a warning
        // comment is attached.
        if (utils.isOutOfLimits()) {
            bma.setComment("WARNING: Input values out of limits. Calculation of body composition is unreliable!");
        }

        bma.setWeight((float) weightDO.getWeight());
        bma.setBodyMassIndex((float) utils.getBMI());
        bma.setIdealWeight((float) utils.getIdealWeight());
        bma.setAgeMatchedOfBody((float) utils.getMetabolicAge());
        bma.setProteinPercentage((float) utils.getProteinPercentage());
        bma.setLeanBodyMass((float) utils.getLBMCoefficient());
        bma.setBasalMetabolicRate((float) utils.getBasalMetabolicRate());
        bma.setPercentOfBodyFat((float) utils.getFatPercentage());
        bma.setMuscleMass((float) utils.getMuscleMass());
        bma.setBoneMass((float) utils.getBoneMass());
        bma.setVisceralFatLevel((float) utils.getVisceralFat());
        bma.setTotalBodyWater((float) utils.getWaterPercentage());
        bma.setMassOfBodyFat((float) utils.getMassOfBodyFat());
        return bma;
    }

    /**
     * Saves the exam (and body composition for MIBCS) with the chosen mood and leaves the screen
     *
     * @param mood selected fettle state, 0 when none was chosen
     */
    public void sendExam(int mood) {
        // Writes the mood and a numeric device type for the two known scales, then saves the
        // weight record in every case.
        weightDO.setMood(mood);
        switch (device) {
            case MIBCS:
                weightDO.setDeviceType(30);
                break;
            case MISCALE:
                weightDO.setDeviceType(26);

        }
        weightDO.save();
        // A body-composition record is built only for MIBCS and only when
        // isReadyForBodyComposition() allows it. It takes a separate UUID and the same mood as the
        // weight record.
        if (isReadyForBodyComposition() && device == EDevice.MIBCS) {

            Patient patient = iPatient.getPatient();

            BodyMassAnalysisDO bodyComp = createBodyComposition(patient, weightDO);
            bodyComp.setMood(mood);
            bodyComp.setIdServer(0);
            bodyComp.setPatientId(patient.getIdSerwer());

            switch (device) {
                case MIBCS:
                    bodyComp.setDeviceType(30);
                    break;
                case MISCALE:
                    bodyComp.setDeviceType(26);

            }
            bodyComp.setExamUuid(UUID.randomUUID().toString());
            bodyComp.save();
        }
        // The normal app only returns to the exam list; pharmacy mode also hands the saved
        // WeightDO to the host.
        if (onBackFromDevicesListToExam != null) {
            if (!isPharmacyApp) {
                onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
            } else {
                onBackFromDevicesListToExam.backFromDevicesListWithExam(examType, weightDO);
            }

        }
        // In the doctor build a download of weight data is started, and outside pharmacy mode the
        // screen is then closed through clickOnBackInFragment().
        if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            if (iTaskFragmentInterfaces != null) {
                iTaskFragmentInterfaces.startDownloadData(EFragmentType.WeightDO);
            }
            if (!isPharmacyApp) {
                this.clickOnBackInFragment();
            }

        }
    }

    /**
     * Builds the weight record (converted to kg) from device data
     *
     * @param weight incoming data from devices
     */
    public void saveWeightExam(Weight weight) {
        // The record is first given the logged-in user's server id. In the doctor build, that id
        // is replaced by the id of the patient chosen through onPatientsExams.
        weightDO = new WeightDO();
        weightDO.setIdServer(0);
        weightDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
        if (onPatientsExams != null && Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            weightDO.setPatientId(onPatientsExams.onGetPatient().getIdSerwer());
        }
        double weightValue = weight.weight();
        // Converts the raw value to kilograms. Measure system 0 is halved and system 1 is divided
        // by 2.2, while system 2 or any other value is kept as is. For example, raw 154.3 in
        // system 1 gives 70.136.
        switch (weight.getMeasureSystem()) {
            case 0:
                weightValue = weightValue / 2;
                break;
            case 1:
                weightValue = weightValue / 2.2;
                break;
        }
        // Rounds to one decimal by scaling by 10: 70.136 becomes 701.36, rounds to 701, and is
        // stored as 70.1.
        weightDO.setWeight(Math.round(weightValue * 10) / 10.0);
        weightDO.setDeviceType(26);
    }

    /**
     * The dialog targets this fragment with PROGRESS_REQUEST_CODE, so its result arrives in
     * onActivityResult(). connected() dismisses it once the device links.
     */
    private void showProgressPharmacy() {
        dialogPharmacy = ConnectDeviceDialogFragment.newInstance();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialogPharmacy.setTargetFragment(this, TaskFragmentTaidocConnect.PROGRESS_REQUEST_CODE);
        dialogPharmacy.setCancelable(false);
        dialogPharmacy.show(ft, "dialog_pharmacy");
    }

    /**
     * Called for every reading, possibly off the main thread, so all view work is posted to the UI
     * thread. A null weight marks a failed or empty reading.
     */
    public void updateTextOnProgress(Weight weight) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (weight != null) {

                    float value = weight.weight();
                    switch (weight.getMeasureSystem()) {
                        case 0:
                            // The gauge maximum follows the reported unit: 300 for system 0, 330
                            // for system 1 and 150 for system 2. A full-scale reading therefore
                            // fills the arc in each unit.
                            weightProgress.setMax(300);
                            weightProgress.setSuffixText(getString(R.string.weight_unit_catty));
                            break;
                        case 1:
                            weightProgress.setMax(330);
                            weightProgress.setSuffixText(getString(R.string.weight_unit_lbs));

                            break;
                        case 2:
                            weightProgress.setMax(150);
                            weightProgress.setSuffixText(getString(R.string.weight_unit_kg));
                            break;
                    }
                    // The gauge shows the raw value in the scale's own unit, rounded to one
                    // decimal; the conversion to kilograms happens only in saveWeightExam().
                    weightProgress.setProgress(Math.round(value * 10.0) / 10.0);

                    // Both the weight and the impedance must be stabilized; until then each
                    // reading only updates the gauge and the instruction text.
                    if (!weight.isStabilized() || !weight.isImpedanceStabilized()) {
                        weightProgress.setBottomText(getString(R.string.weight_exam_start));
                    } else {
                        if (isPharmacyApp) {
                            // Cancels the pharmacy exit timer so a completed measurement is not
                            // cut off by the 25-second back press.
                            handler.removeCallbacksAndMessages(null);
                        }
                        weightProgress.setBottomText(getString(R.string.weight_exam_finish));
                        saveWeightExam(weight);
                        onExamEnd();
                        // Only MIBCS is disconnected after a stable reading; other scales stay
                        // connected here.
                        if (device.equals(EDevice.MIBCS) && onWeightInterface != null) {
                            onWeightInterface.disconnect();
                        }
                    }

                } else {
                    // A null reading resets the gauge only for MIBCS.
                    if (device.equals(EDevice.MIBCS)) {
                        weightProgress.setProgress(0);
                        weightProgress.setBottomText(getString(R.string.weight_exam_not_finish));
                    }

                }
            }
        });

    }

    /**
     * A CONNECTED_DEVICE event only closes the progress dialog. Every other connection type shows
     * the prepare text and, in pharmacy mode, hides the video and restarts the exit timer.
     */
    public void connected(EConnectType eConnectType) {
        if (eConnectType.equals(EConnectType.CONNECTED_DEVICE)) {
            if (dialogPharmacy != null) {
                dialogPharmacy.dismiss();
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (weightProgress != null) {
                        weightProgress.setBottomText(getString(R.string.weight_exam_prepare));
                    }
                    if (isPharmacyApp) {
                        // If the video has already played through once it is hidden at once;
                        // otherwise it gets 4 more seconds.
                        if (videoComplet) {
                            initializeVideo(false);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initializeVideo(false);
                                }
                            }, 4000);
                        }

                    }

                }
            });
            // The old timer is cleared before backTimer() replaces the handler, so only the new
            // 25-second timeout with the record-exam message remains.
            if (isPharmacyApp) {
                handler.removeCallbacksAndMessages(null);
                backTimer(getString(R.string.pharmacy_record_exam));
            }


        }
    }

    /**
     * After 25000 ms it shows the message, closes the dialog, hides the video and presses back on
     * the activity. Callers must clear the previous handler's callbacks, because this line drops
     * the reference to it.
     */
    public void backTimer(final String message) {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                if (dialogPharmacy != null) {
                    dialogPharmacy.dismiss();
                }
                initializeVideo(false);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, 25000);
    }

    /**
     * The pharmacy progress dialog reports back here. On its request code the scale is
     * disconnected and the screen returns to the exam list; the doctor build also closes the
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TaskFragmentTaidocConnect.PROGRESS_REQUEST_CODE:
                if (onWeightInterface != null) {
                    onWeightInterface.disconnect();
                }
                if (onBackFromDevicesListToExam != null) {
                    onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
                    if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
                        this.clickOnBackInFragment();
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each of the five required interfaces is checked in turn. Attaching to an activity that
        // lacks any of them throws, so code after onAttach can assume the callbacks exist until
        // onDetach.
        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBackFromDevicesListToExam");
        }

        if (context instanceof OnWeightInterface) {
            onWeightInterface = (OnWeightInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnWeightInterface");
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

    }

    /**
     * Disconnects and saves any built record before the normal back handling, so a reading taken
     * before leaving is kept.
     */
    @Override
    protected void clickOnBackInFragment() {
        if (onWeightInterface != null) {
            onWeightInterface.disconnect();
        }
        if (weightDO != null) {
            weightDO.save();
        }
        super.clickOnBackInFragment();
    }

    /**
     * Tells the host to return to the exam list, disconnects the scale and saves any record. The
     * callbacks are then nulled, so later asynchronous calls skip their host calls.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
        }
        if (onWeightInterface != null) {
            onWeightInterface.disconnect();

        }

        // Saves again on detach, so a record built here is stored even when the fragment leaves
        // through a path other than clickOnBackInFragment().
        if (weightDO != null) {
            weightDO.save();
        }

        onTaskFragmentInterface = null;
        onWeightInterface = null;
        onPatientsExams = null;
        iTaskFragmentInterfaces = null;


    }
}
