/*
 * Final rating step of the Wecardio Plus examination: it briefly shows a finished banner and lets
 * the user rate how they feel with one of three buttons. The parent calls setClick with the
 * recorded readings, which wires the buttons to store a fettle value and end the connection
 * through OnEcgConnect. If the fragment is destroyed with readings set but none sent, onDestroy
 * saves them to the database instead.
 */
package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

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

public class WecardioPlusChildFeetle extends Fragment
{
    OnEcgConnect onWecardioConnect;
    /**
     * Set once endConnect has been called, so onDestroy does not save the readings separately.
     */
    boolean send = false;

    Readings exam;

    LinearLayout layout_exam_finished_new;
    private LinearLayout btn_state_bad;
    private LinearLayout btn_state_normal;
    private LinearLayout btn_state_ok;


    public static WecardioPlusChildFeetle newInstance()
    {
        WecardioPlusChildFeetle fragment = new WecardioPlusChildFeetle();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    public WecardioPlusChildFeetle()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wecardio_feetle, container, false);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        InitializeLayoutFettle(view);

        return view;
    }

    private void InitializeLayoutFettle(View view)
    {
        layout_exam_finished_new = (LinearLayout) view.findViewById(R.id.layout_exam_finished_new);

        layout_exam_finished_new.setVisibility(View.VISIBLE);

        // The finished banner hides itself after 2.5 seconds on the thread that created the view.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                layout_exam_finished_new.setVisibility(View.GONE);
            }
        }, 2500);

        // The buttons have no listeners until setClick runs, so taps before then do nothing.
        btn_state_bad = (LinearLayout) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (LinearLayout) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (LinearLayout) view.findViewById(R.id.btn_state_ok);
    }

    /**
     * Must be called after onCreateView, since it sets listeners on the button views. With
     * readings, the fettle starts at 0 and gets a fresh random UUID on every call; the buttons
     * then set 3 for bad, 2 for normal and 1 for ok before ending. With null, every button ends
     * the connection with null and nothing is kept for onDestroy.
     */
    public void setClick(final Readings readings)
    {
        if (readings != null)
        {
            exam = readings;
            readings.setFettle(0);

            readings.setExamUuid(UUID.randomUUID().toString());

            btn_state_bad.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    readings.setFettle(3);
                    closeFragment(readings);
                }
            });

            btn_state_normal.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    readings.setFettle(2);
                    closeFragment(readings);
                }
            });

            btn_state_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    readings.setFettle(1);
                    closeFragment(readings);
                }
            });
        } else
        {
            btn_state_bad.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closeFragment(null);
                }
            });

            btn_state_normal.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closeFragment(null);
                }
            });

            btn_state_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closeFragment(null);
                }
            });
        }
    }

    /**
     * send is set only when the listener exists, so a tap while detached neither ends the
     * connection nor stops the fallback save in onDestroy.
     */
    private void closeFragment(Readings readings)
    {
        if (onWecardioConnect != null)
        {
            send = true;
            onWecardioConnect.endConnect(EEkgType.WECARDIO_PLUS, readings);
        }
    }

    public Readings getExam()
    {
        return exam;
    }

    @Override
    public void onDestroy()
    {
        // Fallback for readings given to setClick but never sent through endConnect; onDestroy
        // runs before onDetach, so the listener is normally still set here.
        if (exam != null && !send)
        {
            if (onWecardioConnect != null)
            {
                Log.e(WecardioPlusChildFeetle.class.getSimpleName(), "send readings");

                onWecardioConnect.AddToDatabaseReadings(exam);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnEcgConnect)
        {
            onWecardioConnect = (OnEcgConnect) context;
        } else
        {
            // The host must implement OnEcgConnect, or attaching fails.
            throw new RuntimeException(context.toString()
                    + " must implement OnEcgConnect interface.");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        onWecardioConnect = null;
    }
}
