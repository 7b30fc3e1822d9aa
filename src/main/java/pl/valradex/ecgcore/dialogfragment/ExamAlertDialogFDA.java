/*
 * Shows an exam threshold alert whose caption, body text, bar colour and looping alarm sound
 * depend on the EExamThreshold passed through the arguments, plus an offline notice when the
 * online flag is false. For every threshold except OK, a Timer flips the colour bar between its
 * colour and white every half period, so the bar blinks. The 500 ms alert period gives a flip
 * every 250 ms, and the 2000 ms period for LOW and HIGH gives one every 1000 ms. Dismissing the
 * dialog cancels the blink task and stops and releases the sound.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.EExamThreshold;

public class ExamAlertDialogFDA extends DialogFragment {

    /**
     * Defaults to ALERT in the constructor and is replaced by the argument value in onCreateView.
     */
    private EExamThreshold threshold;

    /**
     * Full blink periods in milliseconds; prepareLayout halves them into half_of_period.
     */
    private static final int TIMESPAN_ALERT = 500;
    private static final int TIMESPAN_HIGH = 2000;

    public static final String THRESHOLD = "THRESHOLD";
    public static final String IS_ONLINE = "IS_ONLINE";

    /**
     * True while the bar shows barColor; each timer tick flips it.
     */
    boolean isBarInColor = true;

    View colorBar;
    TextView tvCaption;
    TextView tvBody;
    TextView tvButton;
    ImageView ivWarning;
    ImageView ivOffline;
    TextView tvOffline;

    /**
     * Holds a colour resource id, not a resolved colour; ContextCompat.getColor turns it into a
     * colour each time it is applied.
     */
    int barColor;
    /**
     * Stays 0 for OK. That is why the timer is scheduled only for other thresholds, since
     * scheduleAtFixedRate throws IllegalArgumentException for a period that is not positive.
     */
    int half_of_period;

    boolean isOnline = false;

    TimerTask timerTask;

    Timer timer;

    /**
     * Created only for non-OK thresholds and null for OK, which is why onDismiss checks it before
     * stopping.
     */
    MediaPlayer player;

    /**
     * Both values travel in the arguments bundle so they survive re-creation of the fragment.
     */
    public static ExamAlertDialogFDA newInstance(EExamThreshold TRESHOLD, boolean isOnline) {
        ExamAlertDialogFDA frag = new ExamAlertDialogFDA();
        Bundle args = new Bundle();
        args.putSerializable(THRESHOLD, TRESHOLD);
        args.putBoolean(IS_ONLINE, isOnline);
        frag.setArguments(args);
        return frag;
    }

    public ExamAlertDialogFDA() {
        threshold = EExamThreshold.ALERT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exam_alert_fda, container, false);

        if(getArguments().containsKey(THRESHOLD)) {
            // Argument values override the constructor default and the field initialiser.
            threshold = (EExamThreshold)getArguments().get(THRESHOLD);
        }

        if(getArguments().containsKey(IS_ONLINE)) {
            // The stored Boolean is unboxed by the cast.
            isOnline = (boolean) getArguments().get(IS_ONLINE);
        }

        tvCaption = view.findViewById(R.id.tvCaption);
        tvBody = view.findViewById(R.id.tvBody);
        tvButton = view.findViewById(R.id.tvButton);
        colorBar = view.findViewById(R.id.colorBar);
        ivWarning = view.findViewById(R.id.ivWarning);
        ivOffline = view.findViewById(R.id.ivOffline);
        tvOffline = view.findViewById(R.id.tvOffline);


        // Must run before the timer is scheduled, because it sets half_of_period and barColor,
        // which the timer and its task read.
        prepareLayout();

        if(threshold != EExamThreshold.OK) {
            initializeTimerTask();

            timer = new Timer();

            // The first flip comes after one half period and then repeats every half period. The
            // task runs on the Timer's own thread, which is why it posts its work to the UI
            // thread.
            timer.scheduleAtFixedRate(timerTask, half_of_period, half_of_period);
        }

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Removes the window title and centres the dialog on the screen.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // this line set gravity center of device screen
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling the task stops further blinks and purge drops it from the timer's queue. The
        // player is stopped before release, and after release it cannot be used again.
        super.onDismiss(dialog);

        if(timerTask != null) {
            timerTask.cancel();
        }

        if(timer != null) {
            timer.purge();
        }

        if(player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * OK gives a green bar, no warning icon and no sound. LOW and HIGH share the yellow bar, the
     * high body text, the medium alarm and the 2000 ms period. Any other value gets the red bar,
     * the alert text, the high alarm and the 500 ms period. Each alarm loops at half volume on
     * both channels.
     */
    private void prepareLayout() {
        switch (threshold) {
            case OK: {
                ivWarning.setVisibility(View.GONE);
                tvCaption.setText(getString(R.string.fda_alert_ok));
                tvBody.setText(getString(R.string.fda_alert_body_ok));
                barColor = R.color.fda_alert_green;

                break;
            }

            case LOW:
            case HIGH: {
                ivWarning.setVisibility(View.VISIBLE);
                tvCaption.setText(getString(R.string.fda_alert_caution));
                tvBody.setText(getString(R.string.fda_alert_body_high));
                barColor = R.color.fda_alert_yellow;
                half_of_period = TIMESPAN_HIGH / 2;

                player = MediaPlayer.create(MyApplication.getContext(), R.raw.mediumalarm_break);
                player.setLooping(true);
                player.setVolume(0.5F, 0.5F);
                player.start();

                break;
            }

            default: {
                ivWarning.setVisibility(View.VISIBLE);
                tvCaption.setText(getString(R.string.fda_alert_caution));
                tvBody.setText(getString(R.string.fda_alert_body_alert));
                barColor = R.color.fda_alert_red;
                half_of_period = TIMESPAN_ALERT / 2;

                player = MediaPlayer.create(MyApplication.getContext(), R.raw.highalarm_break);
                player.setLooping(true);
                player.setVolume(0.5F, 0.5F);
                player.start();

                break;
            }
        }

        // Sets the first colour; the timer task then alternates between this colour and white.
        colorBar.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), barColor));


        // The offline icon and text show only when the alert was created with isOnline false.
        if(isOnline) {
            ivOffline.setVisibility(View.GONE);
            tvOffline.setVisibility(View.GONE);
        } else {
            ivOffline.setVisibility(View.VISIBLE);
            tvOffline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each run posts one toggle to the UI thread: white if the bar is coloured, barColor if it is
     * white, and then it flips isBarInColor.
     */
    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if(isBarInColor) {
                            colorBar.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.white));
                        } else {
                            colorBar.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), barColor));
                        }
                        isBarInColor = !isBarInColor;
                    }
                });
            }
        };
    }
}
