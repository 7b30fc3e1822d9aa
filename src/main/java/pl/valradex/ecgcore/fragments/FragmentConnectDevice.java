/*
 * Shows a looping how-to video from the app's raw resources while a connection is pending, then
 * switches to a progress text view. onCreateView binds the views and calls initializeVideo(true).
 * Once the video is prepared, a background view covers it until the first frame has rendered, and
 * videoLoop repeats playback with a pause between runs. updateText(...) replaces the message and
 * calls initializeVideo(false), which hides the video and shows the progress layout.
 */
package pl.valradex.ecgcore.fragments;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import pl.valradex.ecgcore.R;

public class FragmentConnectDevice extends Fragment {

    TextView progressText;
    VideoView videoView;
    View background;
    LinearLayout videoLayout, progressLayout ;

    //region Initialize

    public static FragmentConnectDevice newInstance() {
        FragmentConnectDevice fragment = new FragmentConnectDevice();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_connect_device, container, false);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // The text is the choice_record string with "..." appended. It stays hidden for now,
        // because initializeVideo(true) below sets the progress layout to GONE.
        String text = getResources().getString(R.string.choice_record) + "...";
        progressText.setText(text);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        videoLayout = (LinearLayout) view.findViewById(R.id.video_layout);
        background = view.findViewById(R.id.background);
        initializeVideo(true);
        return view;
    }

    /**
     * true shows and starts the video, and false hides it in favour of the progress text. The
     * video branch only runs while the fragment is attached to an activity, since the package name
     * for the resource URI comes from getActivity().
     */
    public void initializeVideo(boolean visibility) {
        if (visibility) {
            videoLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            if (getActivity() != null) {
                String uriPath = "android.resource://" + getActivity().getPackageName() + "/" + pl.valradex.ecgcore.R.raw.pressure_how_to_use;
                videoView.setVideoURI(Uri.parse(uriPath));
                // Places the video surface above the window, so the background view is toggled to
                // cover the surface until real frames appear.
                videoView.setZOrderOnTop(true);
                videoView.start();
                videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The background is shown as soon as the player is prepared. It is hidden
                        // 300 ms after MEDIA_INFO_VIDEO_RENDERING_START. Returning true marks that
                        // info event as handled; other info codes return false.
                        background.setVisibility(View.VISIBLE);
                        mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(android.media.MediaPlayer mediaPlayer, int i, int i1) {
                                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            background.setVisibility(View.GONE);
                                        }
                                    }, 300);
                                    return true;
                                }
                                return false;
                            }
                        });
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        // The loop starts here because VideoView.getDuration() returns a real
                        // length only once the player is prepared.
                        videoLoop();
                    }
                });
            }
        } else {
            videoView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules a pause 1 ms before the end, then a 3000 ms wait, then seekTo(0), start() and a
     * recursive call. For example, a 10,000 ms clip pauses at 9,999 ms and restarts at about
     * 12,999 ms. A new cycle is scheduled only if getActivity() is non-null when videoLoop runs.
     */
    public void videoLoop() {
        if (getActivity() != null) {
            Handler handler = new Handler(getActivity().getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    videoView.pause();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            videoView.seekTo(0);
                            videoView.start();
                            videoLoop();
                        }
                    }, 3000);
                }
            }, videoView.getDuration() - 1);
        }
    }

    //endregion


    public void updateText(String string) {
        progressText.setText(string);
        initializeVideo(false);
    }
}
