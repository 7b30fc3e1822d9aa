/*
 * Shows the last exam page: a "finished" panel for 2.5 s, then three wellbeing buttons. The chosen
 * value is recorded on the Readings, which are sent to the activity through endConnect. If the
 * fragment is destroyed after it has been given readings but before a button sent them, it saves
 * them through AddToDatabaseReadings instead. The activity must implement OnEcgConnect.
 */
package pl.valradex.ecgcore.fragments.ekg.Wecardio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.Enums.EEkgType;
import com.example.Models.Readings;

import java.util.UUID;

import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;

public class WecardioChildFeetle extends Fragment {


    private LinearLayout layout_exam_finished_new;

    private LinearLayout layout_state_health_new,
            btn_state_bad,
            btn_state_normal,
            btn_state_ok;


    public static WecardioChildFeetle newInstance() {
        WecardioChildFeetle fragment = new WecardioChildFeetle();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public WecardioChildFeetle() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wecardio_feetle, container, false);
        // A non-null listener makes the root clickable, so taps on empty space are consumed here
        // and do not reach views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        InitializeLayoutFettle(view);

        return view;
    }

    private void InitializeLayoutFettle(View view) {
        btn_state_bad = (LinearLayout) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (LinearLayout) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (LinearLayout) view.findViewById(R.id.btn_state_ok);

        layout_exam_finished_new = (LinearLayout) view.findViewById(R.id.layout_exam_finished_new);
        layout_state_health_new = (LinearLayout) view.findViewById(R.id.layout_state_health_new);
    }

    /**
     * Must be called after onCreateView, because it uses the layouts found there. Each call gives
     * the readings a fresh random exam UUID and resets the fettle to 0 until a button is pressed.
     */
    public void setClick(Readings readings) {
        layout_exam_finished_new.setVisibility(View.VISIBLE);
        layout_state_health_new.setVisibility(View.GONE);
        // Swaps to the button panel 2500 ms later, on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_exam_finished_new.setVisibility(View.GONE);
                layout_state_health_new.setVisibility(View.VISIBLE);
            }
        }, 2500);
        exam = readings;
        readings.setFettle(0);
        readings.setExamUuid(UUID.randomUUID().toString());
        // The buttons map to fettle values as follows: bad is 3, normal is 2, ok is 1. Each one
        // sends the same readings object.
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                readings.setFettle(3);
                closeFragment(readings);
            }
        });

        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                readings.setFettle(2);
                closeFragment(readings);
            }
        });

        btn_state_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readings.setFettle(1);
                closeFragment(readings);
            }
        });
    }


    /**
     * The send flag is set only when a listener is attached; without one nothing is sent, and
     * onDestroy finds no listener either.
     */
    private void closeFragment(final Readings readings) {
        if (onWecardioConnect != null) {
            send = true;
            onWecardioConnect.endConnect(EEkgType.WECARDIO, readings);
        }
    }


    Readings exam;

    public Readings getExam() {
        return exam;
    }

    @Override
    public void onDestroy() {
        // This is the fallback save for readings that were handed over but never sent by a button.
        if (exam != null) {
            if (!send) {
                if (onWecardioConnect != null) {
                    Log.e(WecardioChildFeetle.class.getSimpleName(), "send readings");
                    onWecardioConnect.AddToDatabaseReadings(exam);
                }
            }
        }

        super.onDestroy();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEcgConnect) {
            onWecardioConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }


    /**
     * Becomes true once endConnect has been called, which stops the fallback save in onDestroy.
     */
    boolean send = false;
    OnEcgConnect onWecardioConnect;

    @Override
    public void onDetach() {
        super.onDetach();
        onWecardioConnect = null;
    }

}
