/*
 * Runs one download session with a Viatom device. onCreate reads the device type and MAC from the
 * arguments and subscribes to the event bus; onCreateView builds the status line and the list,
 * then starts the connection through a headless child task fragment. Connection callbacks and bus
 * events update the status text, and each event that carries an ECG item appends an exam to
 * group.exams, the list the adapter shows. Tapping a row writes the ECG to a file, hands the
 * reading to the host activity and drops the row. onDestroy ends the subscription and the
 * connection.
 */
package pl.valradex.ecgcore.fragments.viatom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;
import com.example.Models.Readings;
import com.viatom.azur.measurement.ECGInnerItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Groups.GroupViatomCommonItem;
import pl.valradex.ecgcore.Events.ViatomEvent;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.Interfaces.ViatomSocketConnectListener;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentViatomConnect;
import pl.valradex.ecgcore.services.ValraDexStandard.SValraDexFileEcgStandard;

/**
 * Download screen for a Viatom Checkme device: connects through TaskFragmentViatomConnect, shows
 * the link state and lists the exams the device sends as ViatomEvents; a tapped exam is saved as a
 * reading with its file and leaves the list.
 */
public class DownloadViatomExamsParent extends Fragment implements ViatomSocketConnectListener {
    private static final String EXAM_TYPE = "EXAM_TYPE";
    private static final String MAC = "MAC";
    /**
     * Tag of the connect task fragment in the child fragment manager, so connect finds the
     * existing one instead of adding another.
     */
    private static final String TAG_TASK = "TAG_TASK_FRAGMENT_VITOM_CONECT";

    private EDeviceMeasurementType type;
    private String mac;
    /**
     * group.exams is the adapter's backing list itself, so every change to it must be followed by
     * notifyDataSetChanged on the adapter.
     */
    private final GroupViatomCommonItem group = new GroupViatomCommonItem();
    private TaskFragmentViatomConnect taskFragmentViatomConnect;
    private TextView status;
    private ArrayAdapter<ViatomExamItem> adapter;

    public static DownloadViatomExamsParent newInstance(EDeviceMeasurementType type, String mac) {
        DownloadViatomExamsParent fragment = new DownloadViatomExamsParent();
        Bundle args = new Bundle();
        args.putSerializable(EXAM_TYPE, type);
        args.putString(MAC, mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (EDeviceMeasurementType) getArguments().getSerializable(EXAM_TYPE);
            mac = getArguments().getString(MAC);
        }
        // Without arguments, type stays null and String.valueOf makes the head the text "null".
        group.head = String.valueOf(type);
        // Subscribing in onCreate, before the view exists, lets events fill group.exams early; for
        // that case onViatomEvent checks the adapter for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setClickable(true);
        status = new TextView(getActivity());
        status.setText(R.string.bt_connecting_with_device);
        view.addView(status);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, group.exams);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                saveExam(group.exams.get(position));
            }
        });
        view.addView(list);
        connect();
        return view;
    }

    private void connect() {
        taskFragmentViatomConnect = (TaskFragmentViatomConnect) getChildFragmentManager().findFragmentByTag(TAG_TASK);
        if (taskFragmentViatomConnect == null) {
            taskFragmentViatomConnect = TaskFragmentViatomConnect.newInstance(type, mac);
            // commitNow attaches the task fragment synchronously, so connect can be called on it
            // on the next line.
            getChildFragmentManager().beginTransaction().add(taskFragmentViatomConnect, TAG_TASK).commitNow();
        }
        taskFragmentViatomConnect.connect(this);
    }

    /** The exam's ECG becomes a reading with its file, which the host saves as the other ECG readings. */
    private void saveExam(ViatomExamItem exam) {
        // The length in seconds is the value count halved and then divided by the sample rate,
        // with integer division rounding down. With a rate r, both 60·r values and 60·r + 5 values
        // give 30.
        int[] data = exam.ecgInnerItem.getECGData();
        Readings readings = new Readings();
        readings.setReadingStartDate(exam.date);
        readings.setSampleRate(ECGInnerItem.SAMPLE_RATE);
        DataTime time = new DataTime();
        time.setDataTime(data.length / 2 / ECGInnerItem.SAMPLE_RATE);
        readings.setLength(time.getTimeToTimer());
        readings.setDeviceId(DeviceMulti.getFromDatabase(EEkgType.VIATOM_CHECKME_PRO).getIdSerwer());
        readings.setStatus("Status.New");
        // A reading that is not temporary is not picked up by SDatabaseServices.loadTmpReading as
        // a leftover of an interrupted recording.
        readings.setTmp(false);
        try {
            // The file is written first. If that throws, the reading is never handed over and the
            // row stays, so the user can tap it again. The host activity must implement
            // OnEcgConnect or the cast throws.
            readings.setAndroidPath(SValraDexFileEcgStandard.SaveFileValraDexStandardViatom(exam.date, (short) ECGInnerItem.SAMPLE_RATE, 1f, (short) 1, 0f, data, getActivity()));
            ((OnEcgConnect) getActivity()).AddToDatabaseReadings(readings);
            // ViatomExamItem keeps Object equality, so remove takes out exactly this item even
            // when two exams share a time.
            group.exams.remove(exam);
            adapter.notifyDataSetChanged();
            setStatus(R.string.save_exam_success);
        } catch (IOException e) {
            Log.e(DownloadViatomExamsParent.class.getSimpleName(), "saving the exam failed", e);
        }
    }

    /**
     * Posts to the UI thread so that callbacks from any thread can call it. After detach there is
     * no activity, and before the view is built there is no status view; in both cases the text is
     * dropped.
     */
    private void setStatus(final int text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status != null) {
                        status.setText(text);
                    }
                }
            });
        }
    }

    @Override
    public void onConnectSuccess() {
        setStatus(R.string.mitac_connection_successful);
    }

    @Override
    public void onConnectFailed() {
        setStatus(R.string.connection_failed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViatomEvent(ViatomEvent event) {
        // Three kinds of event matter: one with an ECG item adds an exam, LAST_FILE reports the
        // end of the transfer, and a failed FILES_LIST reports failure. Any other message is
        // ignored.
        if (event.ecgInnerItem != null) {
            group.exams.add(new ViatomExamItem(type, event.ecgInnerItem.getTime(), event.ecgInnerItem));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.message == ViatomEvent.ViatomEcgMessages.LAST_FILE) {
            setStatus(R.string.bt_connection_ended_success);
        } else if (event.message == ViatomEvent.ViatomEcgMessages.FILES_LIST && !event.success) {
            setStatus(R.string.bt_connection_ended_fail);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before the disconnect means nothing posted while the link closes reaches
        // this finished fragment.
        EventBus.getDefault().unregister(this);
        if (taskFragmentViatomConnect != null) {
            taskFragmentViatomConnect.disconnect();
        }
        super.onDestroy();
    }
}
