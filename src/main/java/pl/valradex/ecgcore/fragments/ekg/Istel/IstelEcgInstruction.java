/*
 * Shows the Istel instruction picture and text next to a countdown that drives the instructions.
 * CountDownTimerSingleton receives the countdown TextView and this fragment as its listener, and
 * calls back into defaultInstruction, instructionTwo and actionStartReading. The action button
 * skips the wait by cancelling the timer and calling actionStartReading itself. That call moves
 * IstelEcgParent to page 1, which starts the device connection. The parent calls restartExam when
 * the exam returns to page 0.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.model.CountDownTimerSingleton;

/**
 * A simple {@link Fragment} subclass.
 */
public class IstelEcgInstruction extends Fragment implements CountDownTimerSingleton.OnCountDownInterface {

    TextView timerCountDown;
    private TextView instructionText;
    private FloatingActionButton action_reading;
    /**
     * Set only in initializeTimerCountDown, which runs from onCreateView or restartExam; it is
     * null before the view exists, and startTimerCountDown checks for that.
     */
    private CountDownTimerSingleton countDownTimer;


    public IstelEcgInstruction() {
        // Required empty public constructor
    }

    public static IstelEcgInstruction newInstance() {
        IstelEcgInstruction fragment = new IstelEcgInstruction();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        // onCreateView has already started the timer on first display; this call starts it again
        // each time the fragment returns to the started state.
        startTimerCountDown();
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_istel_ecg_instruction, container, false);

        timerCountDown = (TextView) view.findViewById(R.id.timerCountDown);
        instructionText = (TextView) view.findViewById(R.id.istructionText);
        action_reading = (FloatingActionButton) view.findViewById(R.id.action_reading);
        ImageView imageInstruction = (ImageView) view.findViewById(R.id.imageInstruction);
        // The null check lets a layout without this image view inflate without error.
        if (imageInstruction != null)
            imageInstruction.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.instruction_istel));
        initializeTimerCountDown();
        defaultInstruction();
        action_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped before the jump to page 1, so the wait ends at the
                // button press.
                countDownTimer.getCountDownTimer().cancel();
                actionStartReading();
            }
        });
        return view;
    }

    public void startTimerCountDown() {
        if (countDownTimer != null)
            countDownTimer.getCountDownTimer().start();
    }

    /**
     * IstelEcgParent calls this when the pager returns to page 0: it fetches the shared timer
     * again for the current TextView, starts it and puts back the default text.
     */
    public void restartExam() {
        initializeTimerCountDown();
        startTimerCountDown();
        defaultInstruction();
    }


    public void initializeTimerCountDown() {
        countDownTimer = CountDownTimerSingleton.getInstance(timerCountDown, this);
        startTimerCountDown();
    }

    @Override
    public void instructionTwo() {
        // Timer callbacks can arrive after the fragment has detached, and getString throws on a
        // detached fragment, so the text update is skipped in that case.
        if (getActivity() != null)
            instructionText.setText(getString(R.string.instruction_istel));
    }


    @Override
    public void actionStartReading() {
        IstelEcgParent parent = ((IstelEcgParent) getParentFragment());
        if (parent != null) {
            // Page 1 is IstelEcgConnecting; the parent reacts to this move by calling connect on
            // the page-2 IstelEcgConnect fragment.
            parent.setPositionTabs(1);
        }
    }

    @Override
    public void defaultInstruction() {
        if (getActivity() != null) {
            instructionText.setText(getString(R.string.lauch_device));
            // Resets the countdown label together with the instruction text, so a restarted exam
            // does not show the last countdown value.
            timerCountDown.setText(getString(R.string.secondsDefault));
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        countDownTimer.onDetach();
    }

}
