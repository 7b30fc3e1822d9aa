/*
 * Lazily created single countdown that shows the remaining whole seconds in a TextView and drives
 * instruction callbacks. The constructor only builds an 11-second timer with one-second ticks; the
 * caller starts it through getCountDownTimer(). At 5 seconds left it calls instructionTwo. On
 * finish it shows 0, then calls actionStartReading before defaultInstruction. onDetach cancels the
 * timer and clears every reference, including the static instance, so the next getInstance builds
 * a fresh one.
 */
package pl.valradex.ecgcore.model;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

public class CountDownTimerSingleton {

    OnCountDownInterface onCountDownInterface;
    CountDownTimer countDownTimer;

    private static CountDownTimerSingleton ourInstance;
    TextView timerCountDown;

    /**
     * Arguments take effect only on the first call after creation or after onDetach; later calls
     * return the existing instance with its original TextView and listener.
     */
    public static CountDownTimerSingleton getInstance(TextView timerCountDown, OnCountDownInterface onCountDownInterface) {
        if (ourInstance == null) {
            ourInstance = new CountDownTimerSingleton(timerCountDown, onCountDownInterface);
        }
        return ourInstance;
    }

    private CountDownTimerSingleton(final TextView timerCountDown, OnCountDownInterface onCountDownInterface) {
        this.timerCountDown = timerCountDown;
        this.onCountDownInterface = onCountDownInterface;

        countDownTimer = new CountDownTimer(11000, 1000) {
            // Tick work is posted through a Handler on the current thread's Looper. The TextView
            // written is the one captured at construction, not the field.
            public void onTick(final long millisUntilFinished) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division truncates: 10987 ms left shows 10, and 5400 ms shows 5
                        // and triggers instructionTwo.
                        long value = millisUntilFinished / 1000;
                        timerCountDown.setText(String.valueOf(value));
                        timerCountDown.invalidate();

                        if (value == 5) {
                            // The listener is read through the outer instance, so callbacks stop
                            // once onDetach has set it to null.
                            if (CountDownTimerSingleton.this.onCountDownInterface != null)
                                CountDownTimerSingleton.this.onCountDownInterface.instructionTwo();
                        }
                    }
                });
            }

            public void onFinish() {
                timerCountDown.setText("0");

                if (CountDownTimerSingleton.this.onCountDownInterface != null) {
                    CountDownTimerSingleton.this.onCountDownInterface.actionStartReading();
                    CountDownTimerSingleton.this.onCountDownInterface.defaultInstruction();
                }

                countDownTimer.cancel();
            }
        };
    }

    /**
     * Returns null after onDetach on a reference kept from before.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void onDetach() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        timerCountDown = null;
        countDownTimer = null;
        onCountDownInterface = null;
        ourInstance = null;
    }

    public interface OnCountDownInterface {
        void instructionTwo();

        void defaultInstruction();

        void actionStartReading();
    }
}
