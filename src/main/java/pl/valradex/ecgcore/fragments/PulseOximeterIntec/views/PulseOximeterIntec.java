/*
 * Runs a pulse oximetry exam screen. When the view is created it turns Bluetooth on if it is off,
 * asks the host activity to connect the device, and binds a fresh view model to the layout. The
 * host then pushes live readings through updateTextOnProgress and finished records through
 * onExamSave, which only buffers them in recordsToSave. onExamEnd shows the finished panel and
 * then the mood choice. A mood button stamps that mood on every buffered record, saves each one
 * and leaves through clickOnBackInFragment, which disconnects the device first. onDetach reports
 * the exam type back to the host and disconnects again.
 */
package pl.valradex.ecgcore.fragments.PulseOximeterIntec.views;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.PulseOximetryDO;

import java.util.ArrayList;

import pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio.OnPulseOximeterConnect;
import pl.valradex.ecgcore.Interfaces.OnPatientsExams;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.databinding.FragmentPulseoximeterExamRecordBinding;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels.PulseOximeterIntecViewModel;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;

public class PulseOximeterIntec extends AFragmentNoDrawerMain {
    /**
     * Bundle key under which newInstance stores the measurement type, which onCreate reads back.
     */
    private static String EXAM_TYPE = "EXAM_TYPE";

    /**
     * Host callbacks. onAttach assigns all of them and throws if the context lacks any one.
     * onDetach clears all but onBackFromDevicesListToExam.
     */
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;
    OnPulseOximeterConnect onPulseOximeterConnect;
    EDeviceMeasurementType examType;
    FragmentConnectDeviceParent.OnTaskFragmentInterface onTaskFragmentInterface;
    OnPatientsExams onPatientsExams;
    ITaskFragmentInterfaces iTaskFragmentInterfaces;

    LinearLayout connect_pulse_oximeter;
    RelativeLayout end_connect_pulse_oximeter;
    PulseOximeterIntecViewModel pulseOximeterIntecViewModel;
    Button disconnect;
    Button close;
    String macAddress;
    /**
     * Records from onExamSave are held here until a mood button saves them. onCreate clears the
     * list, so each created fragment starts with an empty buffer.
     */
    ArrayList<PulseOximetryDO> recordsToSave = new ArrayList<>();

    //nowy wygląd
    LinearLayout layout_exam_finished_new;
    /**
     * The finished panel and the mood panel sit inside end_connect_pulse_oximeter, and onExamEnd
     * keeps only one of them visible at a time.
     */
    LinearLayout layout_state_health_new;
    LinearLayout btn_state_ok;
    LinearLayout btn_state_normal;
    LinearLayout btn_state_bad;


    /**
     * Putting the type in the arguments bundle lets it survive fragment recreation. onDetach
     * passes it back to the host.
     */
    public static PulseOximeterIntec newInstance(EDeviceMeasurementType examType) {
        PulseOximeterIntec fragment = new PulseOximeterIntec();
        Bundle args = new Bundle();
        args.putSerializable(EXAM_TYPE, examType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.get returns an Object, so it is cast back. Without arguments, examType stays
            // null, and null is what onDetach hands to the host.
            examType = (EDeviceMeasurementType) getArguments().get(EXAM_TYPE);
        }
        recordsToSave.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view model is created each time the view is created. updateTextOnProgress writes
        // into it, and the binding shows its values.
        pulseOximeterIntecViewModel = new PulseOximeterIntecViewModel();
        FragmentPulseoximeterExamRecordBinding fragmentBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_pulseoximeter_exam_record, container, false);

        fragmentBinding.setPulseOximeter(pulseOximeterIntecViewModel);

        // getDefaultAdapter returns null on hardware without Bluetooth, hence the null check.
        // enable() returns at once while the radio turns on in the background.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        // onAttach has already run by now, so the callback is normally set. A connection is
        // requested every time the view is created.
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.connectPulseOximeter(EEkgType.PULSE_OXIMETER_INTEC);
        }

        toolbar = fragmentBinding.getRoot().findViewById(R.id.toolbar_new_lite);
        ToolbarInitialize(toolbar);

        connect_pulse_oximeter = fragmentBinding.getRoot().findViewById(R.id.connect_pulse_oximeter);
        end_connect_pulse_oximeter=fragmentBinding.getRoot().findViewById(R.id.end_connect_pulse_oximeter);
        disconnect = fragmentBinding.getRoot().findViewById(R.id.disconnect);
        // This button leaves without calling setMood, so any buffered records are not saved on
        // this path.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOnBackInFragment();
            }
        });
        layout_exam_finished_new = fragmentBinding.getRoot().findViewById(R.id.layout_exam_finished_new);
        layout_state_health_new = fragmentBinding.getRoot().findViewById(R.id.layout_state_health_new);
        btn_state_ok = fragmentBinding.getRoot().findViewById(R.id.btn_state_ok);
        // Mood codes are 1 for ok, 2 for normal and 3 for bad, the same codes the thermometer
        // screen uses. The records are saved before the screen is left.
        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMood(1);
                PulseOximeterIntec.this.clickOnBackInFragment();
            }
        });
        btn_state_normal = fragmentBinding.getRoot().findViewById(R.id.btn_state_normal);
        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMood(2);
                PulseOximeterIntec.this.clickOnBackInFragment();
            }
        });
        btn_state_bad = fragmentBinding.getRoot().findViewById(R.id.btn_state_bad);
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMood(3);
                PulseOximeterIntec.this.clickOnBackInFragment();
            }
        });

        return fragmentBinding.getRoot();
    }


    /**
     * Every buffered record gets the mood and is saved separately. For example, three readings
     * followed by "normal" give three saves with mood 2. An empty buffer saves nothing.
     */
    private void setMood(int mood) {
        if (recordsToSave != null && !recordsToSave.isEmpty()) {
            for (PulseOximetryDO p : recordsToSave) {
                p.setMood(mood);
                p.save();
            }
        }
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.setTitle(getString(R.string.perform_examination));
    }

    /**
     * Waits 2.5 s, shows the finished panel, then after another 2.5 s swaps it for the mood
     * choice, so the mood buttons appear about 5 s after the exam ends. getActivity() is
     * checked here, as in the thermometer fragment.
     */
    public void onExamEnd() {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The outer handler already runs on the main looper, so runOnUiThread
                        // executes this block at once instead of queueing it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                end_connect_pulse_oximeter.setVisibility(View.VISIBLE);
                                layout_exam_finished_new.setVisibility(View.VISIBLE);
                                layout_state_health_new.setVisibility(View.GONE);
                                // new Handler() binds to the current looper, the main one here, so
                                // the swap to the mood panel also runs on the UI thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_exam_finished_new.setVisibility(View.GONE);
                                        layout_state_health_new.setVisibility(View.VISIBLE);
                                    }
                                }, 2500);
                            }
                        });
                    }
                }, 2500);

    }

    /**
     * Hides the connecting panel once the link is up. updateTextOnProgress hides it too, so the
     * first reading clears the panel even without this call.
     */
    public void connected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connect_pulse_oximeter.setVisibility(View.GONE);
            }
        });
    }

    public void updateTextOnProgress(final PulseOximetryDO pulseOximetryDO) {
        getActivity().runOnUiThread(new Runnable() {    //wywoływanie z innego wątku
            @Override
            public void run() {
                // The panel is only touched while it is still visible, so later readings skip the
                // visibility change.
                if (connect_pulse_oximeter.getVisibility() == View.VISIBLE) {
                    connect_pulse_oximeter.setVisibility(View.GONE);
                }
                // All three setters receive the same record, so pulse, oxygen and date always come
                // from one reading.
                pulseOximeterIntecViewModel.setPulseValue(pulseOximetryDO);
                pulseOximeterIntecViewModel.setOxygenValue(pulseOximetryDO);
                pulseOximeterIntecViewModel.setCreatedDate(pulseOximetryDO);
            }
        });
    }

    /**
     * Storage is not touched here. The record waits in the buffer until setMood saves it.
     */
    public void onExamSave(PulseOximetryDO dao) {
        recordsToSave.add(dao);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface check throws a RuntimeException naming the context, so a host that lacks
        // one fails at attach time rather than on a later null callback.
        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBackFromDevicesListToExam");
        }

        if (context instanceof OnPulseOximeterConnect) {
            onPulseOximeterConnect = (OnPulseOximeterConnect) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onPulseOximeterConnect");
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

    @Override
    public void clickOnBackInFragment() {
        // The device is disconnected before the base class handles going back, and the null check
        // covers calls made after onDetach has cleared the callback.
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.disconnect(EEkgType.PULSE_OXIMETER_INTEC);
        }
        super.clickOnBackInFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reports the stored exam type to the host. This runs on every detach, whether or not the
        // exam finished.
        if (onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(examType);
        }

        // When clickOnBackInFragment has already disconnected, this sends a second disconnect for
        // the same device type.
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.disconnect(EEkgType.PULSE_OXIMETER_INTEC);
        }
        // After this, the fragment keeps no host reference through these four fields.
        onTaskFragmentInterface = null;
        onPulseOximeterConnect = null;
        onPatientsExams = null;
        iTaskFragmentInterfaces = null;
    }

}
