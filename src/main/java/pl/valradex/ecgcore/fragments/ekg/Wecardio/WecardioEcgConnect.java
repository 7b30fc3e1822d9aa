/*
 * Shows a live single-lead ECG recording from a Wecardio device and drives its countdown and
 * on-screen status. The host activity must implement the settings, connection and location
 * interfaces; onAttach takes them before onCreate, which registers on the EventBus and starts the
 * device connection. Each EcgSample event arrives on the main thread, advances a sample counter
 * that feeds a 30-second countdown and status banner, and is drawn on the graph. The first sample
 * above 200 asks the parent ECGWecardioParent to show tab 1. The first sample at or below 200 ends
 * the recording by posting EventEnd, and onDetach unregisters and releases the host references.
 */
package pl.valradex.ecgcore.fragments.ekg.Wecardio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.Events.EventEnd;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.Interfaces.ILocationState;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;

public class WecardioEcgConnect extends Fragment
{

    private DynamicGraph aEkgGraph;
    OnEcgConnect onWecardioConnect;
    ILocationState iLocationState;

    IEcgSettingsListener iEcgSettingsListener;
    Patient patient;
    boolean isPharmacyApp = false;

    LinearLayout background_info;

    TextView info_exam;

    /**
     * Gain and speed choices are picked by index in setGraphsGain and setGraphsSpeed; the defaults
     * set in initializeDrawControl are gain index 3 (20) and speed index 0 (50).
     */
    double[] gains = new double[]{2.5, 5, 10, 20};
    double[] speeds = new double[]{50, 25, 12.5};

    /**
     * Number of samples counted since the fragment was created or last reconnected; setTimeReading
     * turns it into remaining seconds.
     */
    int sampleCount = 0;
    /**
     * Set by the first sample at or below 200, so EventEnd is posted only once and every later
     * sample is drawn as the constant 3000.
     */
    boolean end = false;

    private TextView chronometer;
    private FloatingActionButton disconnect;
    /**
     * Created at most once by showPopupWindow and kept after dismissal, so the end-of-recording
     * dialog appears only once per fragment instance.
     */
    AlertDialog diag;

    public static WecardioEcgConnect newInstance(Patient patient)
    {
        WecardioEcgConnect fragment = new WecardioEcgConnect();
        Bundle args = new Bundle();

        args.putSerializable(Patient.class.getSimpleName(), patient);
        fragment.setArguments(args);
        return fragment;
    }

    public static WecardioEcgConnect newInstance(Patient patient, boolean isPharmacyApp)
    {
        WecardioEcgConnect fragment = new WecardioEcgConnect();
        Bundle args = new Bundle();

        args.putSerializable(Patient.class.getSimpleName(), patient);
        args.putBoolean(ECGWecardioParent.PHARMACY_APP, isPharmacyApp);
        fragment.setArguments(args);
        return fragment;
    }

    public WecardioEcgConnect()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them patient stays null and isPharmacyApp keeps its
        // default false.
        if (getArguments() != null && getArguments().containsKey(Patient.class.getSimpleName()))
        {
            patient = (Patient) getArguments().getSerializable(Patient.class.getSimpleName());
        }

        if (getArguments() != null && getArguments().containsKey(ECGWecardioParent.PHARMACY_APP))
        {
            isPharmacyApp = getArguments().getBoolean(ECGWecardioParent.PHARMACY_APP);
        }
        // Registering here means EcgSample events can arrive before onCreateView builds the graph;
        // onMessageEvent drops those.
        EventBus.getDefault().register(this);

        // onAttach has already run, so the connection listener is set, but the view does not exist
        // yet, so connect skips the counter reset and only initializes and connects the device.
        connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        // The same flag later suppresses the status banner text and is passed to the graph.
        if (isPharmacyApp)
        {
            view = inflater.inflate(R.layout.fragment_wecardio_ecg_connect_pharmacyapp, container, false);
        } else
        {
            view = inflater.inflate(R.layout.fragment_wecardio_ecg_connect, container, false);
        }
        // An empty listener makes the root clickable, so touches are consumed here rather than
        // reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        chronometer = (TextView) view.findViewById(R.id.chronometer);
        disconnect = (FloatingActionButton) view.findViewById(R.id.disconnect);
        background_info = (LinearLayout) view.findViewById(R.id.background_info);
        info_exam = (TextView) view.findViewById(R.id.info_exam);

        // The button starts hidden and nothing in this class shows it; its click ends the
        // recording through the same EventEnd event the sample handler posts.
        disconnect.setVisibility(View.GONE);

        disconnect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new EventEnd(true));
            }
        });

        // Needs iEcgSettingsListener, which onAttach requires, to convert speed and gain into
        // graph values.
        initializeDrawControl(view);

        return view;
    }

    private enum ETypeInfo
    {
        EXAM,
        LastSecond,
        END
    }

    /**
     * Pharmacy builds get no banner updates; otherwise each state sets its own text and background
     * color.
     */
    private void setColorExam(ETypeInfo eTypeInfo)
    {
        if (!isPharmacyApp)
        {
            switch (eTypeInfo)
            {
                case EXAM:
                    setTextAndColorInfo(getString(R.string.examination_status_recording), R.color.info_exma_last_end);
                    break;
                case LastSecond:
                    setTextAndColorInfo(getString(R.string.examination_status_almost_done), R.color.info_exma_last_seconds);

                    break;
                case END:
                    setTextAndColorInfo(getString(R.string.examination_status_done), R.color.info_exma);

                    break;
            }
        }
    }

    private void setTextAndColorInfo(String info, @ColorRes int color)
    {
        background_info.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), color));
        info_exam.setText(info);
    }

    /**
     * Remaining seconds are 30 minus whole seconds recorded. FS_WECARDIO is passed as an int
     * sample rate, so the long division truncates and the display drops one second every
     * FS_WECARDIO samples. For example, at 20 × FS_WECARDIO samples timeAll is 10, which already
     * counts as the last-seconds state; at 30 × FS_WECARDIO it reaches 0 and the finished state
     * begins.
     */
    private void setTimeReading(int lenght)
    {
        DataTime time = new DataTime();

        int maxTime = 30;
        float timeAll = (float) maxTime - (((long) lenght / SignalSettings.FS_WECARDIO));

        time.setDataTime(timeAll);

        chronometer.setText(time.getTimeToTimer());

        if (timeAll > 10)
        {
            setColorExam(ETypeInfo.EXAM);

        } else if (timeAll <= 10 && timeAll > 0)
        {
            setColorExam(ETypeInfo.LastSecond);

        } else
        {
            // At zero or below, which includes every sample after the 30 seconds, the finished
            // banner is reapplied and the chronometer hidden; the dialog is only for the doctor
            // application type, and showPopupWindow itself limits it to one.
            setColorExam(ETypeInfo.END);

            chronometer.setVisibility(View.GONE);

            if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
            {
                showPopupWindow();
            }
        }
    }

    private void showPopupWindow()
    {
        if (diag == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(getString(R.string.info_end_record));
            builder.setMessage(getString(R.string.info_end_record_description));

            builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            diag = builder.create();
            diag.show();
        }
    }

    private void initializeDrawControl(View view)
    {
        aEkgGraph = (DynamicGraph) view.findViewById(R.id.ekg_dynamic_graph);
        // set default speed rate
        setGraphsSpeed(0, SignalSettings.FS_WECARDIO, EEkgType.WECARDIO);
        // set default gain
        setGraphsGain(3, EEkgType.WECARDIO);

        aEkgGraph.setFilter(SignalSettings.FS_WECARDIO);

        aEkgGraph.setEkgType(EEkgType.WECARDIO);

        aEkgGraph.setAppType(isPharmacyApp);

    }

    /**
     * position indexes speeds, so it must be 0 to 2; the host listener combines the chosen value
     * with the sample rate and device type into the graph's speed.
     */
    public void setGraphsSpeed(int position, int sampleRate, EEkgType type)
    {
        aEkgGraph.setSpeed(iEcgSettingsListener.getSpeed(sampleRate, speeds[position], type));
    }

    /**
     * position indexes gains, so it must be 0 to 3; the host listener converts the chosen value
     * for the device type.
     */
    public void setGraphsGain(int position, EEkgType type)
    {
        aEkgGraph.setGain(iEcgSettingsListener.getGain(gains[position], type));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // All three host interfaces are required; a host missing any of them fails here with a
        // RuntimeException carrying its toString.
        if (context instanceof IEcgSettingsListener)
        {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else
        {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof OnEcgConnect)
        {
            onWecardioConnect = (OnEcgConnect) context;
        } else
        {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof ILocationState)
        {
            iLocationState = (ILocationState) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement ILocationState");
        }
    }

    /**
     * Repeats the Context checks for the Activity overload, so either callback leaves the same
     * three references set.
     */
    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        if (context instanceof IEcgSettingsListener)
        {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else
        {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof OnEcgConnect)
        {
            onWecardioConnect = (OnEcgConnect) context;
        } else
        {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof ILocationState)
        {
            iLocationState = (ILocationState) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement ILocationState");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Sample delivery stops before the host references are cleared, and the countdown is
        // stopped through the location listener before that reference is dropped.
        EventBus.getDefault().unregister(this);

        iEcgSettingsListener = null;
        onWecardioConnect = null;

        if (iLocationState != null)
        {
            iLocationState.stopTimeoutCountdown();
        }
        if (diag != null)
        {
            diag.dismiss();
        }
        iLocationState = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EcgSample event)
    {
        // Samples that arrive before the graph exists are ignored and not counted.
        if (aEkgGraph == null)
        {

        } else
        {
            sampleCount++;

            setTimeReading(sampleCount);

            // A value above 200 is treated as live signal: the first one moves the parent to tab
            // 1, and each one is drawn. Any other value, or any sample once end is set, ends the
            // recording and draws the fixed value 3000.
            if (event.getSample() > 200 && !end)
            {
                setWindowSaveExam();

                aEkgGraph.drawSignals(new float[]{event.getSample()}, 0, 0, true);

            } else
            {
                if (!end)
                {
                    end = true;
                    EventBus.getDefault().post(new EventEnd(true));
                }

                aEkgGraph.drawSignals(new float[]{3000}, 0, 0, true);
            }
        }
    }

    /**
     * Limits setWindowSaveExam to a single tab switch per recording; connect clears it when the
     * view exists.
     */
    private boolean setWindow = false;

    private void setWindowSaveExam()
    {
        if (!setWindow)
        {
            if (iLocationState != null)
            {
                iLocationState.stopTimeoutCountdown();
            }

            setPositionTabs(1);

            setWindow = true;
        }
    }

    public void setPositionTabs(int positionTabs)
    {
        // The cast assumes the parent is ECGWecardioParent; with no parent fragment nothing
        // happens.
        ECGWecardioParent fragment = (ECGWecardioParent) getParentFragment();

        if (fragment != null)
        {
            fragment.setPositionTabs(positionTabs);
        }
    }

    /**
     * Can be called again to restart: once the view exists it zeroes the counter and flags, shows
     * the chronometer and clears the graph before reconnecting. The device connect call runs only
     * if initialize accepts the type and patient.
     */
    public void connect()
    {
        if (onWecardioConnect != null)
        {
            if (aEkgGraph != null && chronometer != null)
            {
                sampleCount = 0;
                end = false;
                setWindow = false;

                chronometer.setVisibility(View.VISIBLE);

                chronometer.setText("00:01:00");

                aEkgGraph.reset();
            }
            if (onWecardioConnect.initialize(EEkgType.WECARDIO, patient))
            {
                onWecardioConnect.connect(EEkgType.WECARDIO);
            }
        }
    }
}
