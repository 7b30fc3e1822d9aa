/*
 * Shows the instruction page of the exam. In normal mode it inflates a static layout; in pharmacy
 * mode it plays a bundled how-to video in a loop, pausing 3 s between cycles. On TV devices a
 * background view covers the video until the first frame is drawn and for 300 ms after.
 * restartVideo is public so that the parent can restart playback when this page is shown again.
 * The loop's callbacks live on loopHandler, which is cleared on every restart and when the view is
 * destroyed.
 */
package pl.valradex.ecgcore.fragments.ekg.Wecardio;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import pl.valradex.ecgcore.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WecardioChildInstruction#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WecardioChildInstruction extends Fragment {
    /**
     * False unless the arguments carry the flag.
     */
    boolean isPharmacyApp;
    /**
     * Set only by the pharmacy layout; the parent reaches into it directly when it leaves this
     * page.
     */
    VideoView videoView;
    View background;

    /**
     * Set in onCreateView from the UI mode, and read when the video is prepared.
     */
    boolean isTVDevice = false;

    /** Runs the playback loop callbacks so they can be cleared together. */
    private final Handler loopHandler = new Handler(Looper.getMainLooper());

    public static WecardioChildInstruction newInstance() {
        WecardioChildInstruction fragment = new WecardioChildInstruction();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the parent's key so that both fragments agree on where the flag is stored.
     */
    public static WecardioChildInstruction newInstance(boolean isPharmacyApp) {
        WecardioChildInstruction fragment = new WecardioChildInstruction();
        Bundle args = new Bundle();
        args.putBoolean(ECGWecardioParent.PHARMACY_APP, isPharmacyApp);
        fragment.setArguments(args);
        return fragment;
    }

    public WecardioChildInstruction() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ECGWecardioParent.PHARMACY_APP)) {
            isPharmacyApp = getArguments().getBoolean(ECGWecardioParent.PHARMACY_APP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isPharmacyApp) {
            view = inflater.inflate(R.layout.fragment_video, container, false);
            videoView = (VideoView) view.findViewById(R.id.video_view);
            background = view.findViewById(R.id.background);
            if (getActivity() != null) {
                UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    isTVDevice = true;
                }
            }
            // Playback starts as soon as the view is built.
            restartVideo();
        } else
            view = inflater.inflate(R.layout.wecardio_instruction, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;

    }

    /**
     * Pending loop steps are cleared first so that two loops never run at once. The URI points at
     * the raw resource through the android.resource scheme, using the package name and the
     * resource id.
     */
    public void restartVideo() {
        loopHandler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            videoView.setVisibility(View.VISIBLE);
            String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.wecardio_how_to_use;
            videoView.setVideoURI(Uri.parse(path));
            videoView.setZOrderOnTop(true);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // On a TV the background stays visible until the player reports that rendering
                    // has started, then it is hidden after 300 ms.
                    if (isTVDevice) {
                        background.setVisibility(View.VISIBLE);
                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // Here the video starts
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    // hide the background after 300 ms
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            background.setVisibility(View.GONE);
                                        }
                                    }, 300);
                                    return true;
                                }
                                return false;
                            }
                        });

                    }
                    // The loop starts only while the fragment still has a context.
                    if (getContext() != null) {
                        videoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                        videoLoop();
                    }
                }
            });
        }
    }

    /**
     * Loops playback by hand: pause just before the end, hold for 3 s, rewind and start again.
     * Each cycle posts the next on loopHandler, which is cleared on restart and when the view is
     * destroyed.
     */
    public void videoLoop() {
        if (getActivity() != null) {
            // The first delay is timed from this call, which happens just after preparation. For a
            // 30000 ms video, the pause comes at 29999 ms, before playback completes.
            loopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                    loopHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.seekTo(0);
                            videoView.start();
                            // Each cycle posts the next, so one cycle lasts the duration minus 1
                            // plus 3000 ms; for a 30000 ms video that is about 33 s.
                            videoLoop();
                        }
                    }, 3000);
                }
            }, videoView.getDuration() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the loop so no callback touches videoView after its view is destroyed.
        loopHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
