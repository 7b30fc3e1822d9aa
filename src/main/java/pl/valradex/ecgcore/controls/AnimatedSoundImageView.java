/*
 * A compound LinearLayout that inflates an image and a heart-rate label. It pulses the image with
 * an endlessly restarting ObjectAnimator whose period is one beat at the last reported rate, with
 * an optional sound on each cycle. Construction reads the styled attributes, inflates the layout,
 * builds the animator and prepares the audio. The setValuePeak overloads set the period and start
 * the animation on their first effective call. endAnimation stops the animation and releases the
 * audio objects. On API 23 and later the bundled peak.mp3 asset is played; older versions use a
 * ToneGenerator beep.
 */
package pl.valradex.ecgcore.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import pl.valradex.ecgcore.Events.ECG.ECGHr;
import pl.valradex.ecgcore.R;

/**
 * Draws an ImageView and applies a repeating grow animation to it, looking like a beating heart, with a beep sound
 */
public class AnimatedSoundImageView extends LinearLayout {

    /**
     * Each cycle animates the image's scaleX and scaleY from their current values to
     * animationScale, then restarts.
     */
    ObjectAnimator scaleDown;

    MediaPlayer mp = new MediaPlayer();

    /**
     * A value of 0 means the animation has not been started yet; setValuePeak uses this to decide
     * whether to call start.
     */
    int lastHr;

    protected Context context;

    protected LinearLayout wrapper;

    protected ImageView imageView;

    /**
     * If the attribute is absent the field keeps its default of 0. If present, the value is made
     * positive and 0 becomes 1.
     */
    protected float animationScale;

    protected float imageWidth;

    protected float imageHeight;

    /**
     * The field is read only when the animator is built during construction. A later
     * setSoundEnabled call does not add or remove the sound listener.
     */
    protected boolean soundEnabled;

    protected int imageResource;

    protected AnimationSet animationSet;

    protected int growDurationMillis;

    boolean isAnimationStarted;

    TextView labelHeartRate;

    CountDownTimer timer;


    public AnimatedSoundImageView(Context context) {
        super(context);
        initializeValues(null, 0, context);
    }

    public AnimatedSoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeValues(attrs, 0, context);
    }

    public AnimatedSoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeValues(attrs, defStyle, context);
    }

    /**
     * Attributes must be read before initializeView, because the animator and image setup there
     * use animationScale, soundEnabled and imageResource.
     */
    protected void initializeValues(AttributeSet attrs, int defStyle, Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AnimatedSoundImageView, defStyle, 0);
        this.context = context;


        if (a.hasValue(R.styleable.AnimatedSoundImageView_animationScale)) {
            animationScale = Math.abs(a.getFloat(R.styleable.AnimatedSoundImageView_animationScale, 1.0f));
            if (animationScale == 0) {
                animationScale = 1.0f;
            }
        }
        if (a.hasValue(R.styleable.AnimatedSoundImageView_soundEnabled)) {
            this.soundEnabled = a.getBoolean(R.styleable.AnimatedSoundImageView_soundEnabled, true);
        }

        // If the attribute is absent, filled_like is the default drawable.
        imageResource = a.getResourceId(R.styleable.AnimatedSoundImageView_imageResource, R.drawable.filled_like);

        a.recycle();

        // Inflate the view
        initializeView(context);
        isAnimationStarted = false;
        lastHr = 0;

    }

    /**
     * Reads the LinearLayout from Android resource and sets the values
     */
    protected void initializeView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its attached parent, so wrapper, image and
        // label become children of this LinearLayout.
        View root = li.inflate(R.layout.sample_animated_imageview, this, true);

        wrapper = (LinearLayout) root.findViewById(R.id.wrapper);
        imageView = (ImageView) root.findViewById(R.id.image);
        labelHeartRate = (TextView) root.findViewById(R.id.labelHeartRate);

        imageView.setImageResource(imageResource);
        initializeHeartTimer();
        // On a player error the player is reset and reloaded. Returning false also makes
        // MediaPlayer call its completion listener.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("AnimatedSoundImageView", "Media Player error");
                // reset and reload the media player
                preparePlayer();
                return false;
            }
        });
    }

    /**
     * Sets the grow (animation scale)
     *
     * @param animationScale float value the image is scaled to during the animation
     */
    public void setAnimationScale(float animationScale) {
        // Only the field changes; the animator keeps the target scale it was built with.
        this.animationScale = animationScale;
    }

    /**
     * Gets the grow (animation scale)
     *
     * @return the float value representing grow
     */
    public float getAnimationScale() {
        return animationScale;
    }

    /**
     * Gets if sound to pulse is enabled (plays a simple beep)
     *
     * @return if sound to pulse is enabled (plays a simple beep)
     */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Defines if the sound to pulse is enabled
     */
    public void setSoundEnabled(boolean isSoundEnabled) {
        this.soundEnabled = isSoundEnabled;
    }

    /**
     * When sound is on, the player follows the animation: it plays on start and on each repeat,
     * and stops on end or cancel.
     */
    private void initializeHeartTimer() {
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                imageView,
                PropertyValuesHolder.ofFloat("scaleX", animationScale),
                PropertyValuesHolder.ofFloat("scaleY", animationScale));
        // prepare the MediaPlayer

        preparePlayer();
        if (soundEnabled) {
            scaleDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    startPlayer();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    stopPlayer();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    stopPlayer();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    repeatPlayer();
                }
            });
        } else {
            scaleDown.removeAllListeners();
        }

    }

    ToneGenerator toneGenerator;

    /**
     * Build.VERSION_CODES.M is API level 23; below it, a 60 ms DTMF 0 tone replaces the MP3.
     */
    private void startPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mp != null) {
                mp.start();
            }
        } else {
            toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 60);
        }
    }

    private void stopPlayer() {
        if (mp != null) {
            mp.stop();
        }
    }


    /**
     * reset returns the player to its idle state so the data source can be set again. This runs
     * once at construction and again after each player error.
     */
    private void preparePlayer() {
        try {
            mp.reset();
            AssetFileDescriptor afd = context.getAssets().openFd("peak.mp3");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setVolume(100, 100);
            afd.close();
            mp.prepare();
            // A new ToneGenerator is created each time the player is prepared, at volume 100 on
            // the music stream.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

        } catch (IOException e) {
            // If the asset cannot be opened, the player stays unprepared and the ToneGenerator is
            // not created.
            e.printStackTrace();
        }
    }

    /**
     * Each animation repeat, one beat, plays the sound again.
     */
    private void repeatPlayer() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mp != null) {
                mp.start();
            }
        } else {
            toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 60);
        }
    }


    /**
     * The period is 60000 / rate milliseconds; for example, 75 bpm gives 800 ms. A rate of 0
     * throws ArithmeticException, which falls back to 1000 ms and leaves lastHr at 0, so the next
     * call takes this start branch again.
     */
    public void setValuePeak(ECGHr hbRate) {



        if (lastHr == 0) {
            lastHr = hbRate.getHr();
            try {
                growDurationMillis = 60000 / hbRate.getHr();
            } catch (Exception e) {
                e.printStackTrace();
                growDurationMillis = 1000;
            }
            scaleDown.setDuration(growDurationMillis);
            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.RESTART);
            scaleDown.start();
        } else if (lastHr != hbRate.getHr()) {
            try {
                growDurationMillis = 60000 / hbRate.getHr();
            } catch (Exception e) {
                e.printStackTrace();
                growDurationMillis = 1000;
            }
            scaleDown.setDuration(growDurationMillis);
            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.RESTART);
            lastHr = hbRate.getHr();

        }
        // The label is updated on every call, even when the rate is unchanged.
        labelHeartRate.setText(String.valueOf(hbRate.getHr()));
    }


    /**
     * Behaves the same as the ECGHr overload but takes the rate as a plain int; for example, 60
     * bpm gives a 1000 ms period.
     */
    public void setValuePeak(int bpm) {


        if (lastHr == 0) {
            lastHr = bpm;
            try {
                growDurationMillis = 60000 / bpm;
            } catch (Exception e) {
                e.printStackTrace();
                growDurationMillis = 1000;
            }
            scaleDown.setDuration(growDurationMillis);
            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.RESTART);
            scaleDown.start();
        } else if (lastHr != bpm) {
            try {
                growDurationMillis = 60000 / bpm;
            } catch (Exception e) {
                e.printStackTrace();
                growDurationMillis = 1000;
            }
            scaleDown.setDuration(growDurationMillis);
            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.RESTART);
            lastHr = bpm;

        }
        labelHeartRate.setText(String.valueOf(bpm));
    }

    /**
     * Listeners are removed first so that end and cancel do not trigger stopPlayer through the
     * animator callbacks.
     */
    public void endAnimation() {
        if (scaleDown != null) {
            scaleDown.removeAllListeners();
            if (scaleDown.isRunning()) {
                scaleDown.end();
                scaleDown.cancel();
            }
        }

        // After this mp is null, so startPlayer, stopPlayer and repeatPlayer skip the MediaPlayer.
        mp.release();
        mp = null;
        try {
            // If preparePlayer never created the ToneGenerator, the resulting exception is caught
            // and only logged.
            toneGenerator.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
