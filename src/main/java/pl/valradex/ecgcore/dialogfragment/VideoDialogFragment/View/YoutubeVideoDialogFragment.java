/*
 * Full-screen dialog that plays a video, identified by the id in the arguments, through an
 * ExoPlayer PlayerView. The view creates or restores a PlayerModel, wraps it in VideoPresenterMVP
 * and starts the player. Later lifecycle callbacks initialize and release the player through the
 * presenter, using onStart and onStop above API 23 and onResume and onPause at 23 and below. On
 * save, the position and track parameters are pushed into the model and parcelled, and the back
 * key and dismissDialog restore orientation and notify the target fragment.
 */
package pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.View;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Model.PlayerModel;
import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Presenter.VideoPresenterMVP;

public class YoutubeVideoDialogFragment extends DialogFragment implements PlaybackPreparer {

    static String VIDEO_ID = "VIDEO_ID";
    /**
     * Request code the target fragment receives, with result code 0 and no data, when
     * dismissDialog closes the dialog.
     */
    public static int REQUEST_CODE = 112233;


    private static final String KEY_MODEL = "model";

    private PlayerView playerView;


    private PlayerModel playerModel;
    FrameLayout mediaControllerLayout;
    private VideoPresenterMVP simplePresenterMVP;


    String videoId;


    public static YoutubeVideoDialogFragment newInstance(String videoId) {
        YoutubeVideoDialogFragment fragment = new YoutubeVideoDialogFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless full-screen theme; onStart also stretches the window to match its parent.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // Forces landscape while the video is shown.
        changeOrientation(true);

        if(getArguments() != null){
            videoId = getArguments().getString(VIDEO_ID);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

        // Above API 23 the player is prepared in onStart and released in onStop; at 23 and below
        // onResume and onPause do this instead, so each prepare has a matching release.
        if (Util.SDK_INT > 23) {
            preparePlayback();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps this from running before onCreateView has built the presenter.
        if ((Util.SDK_INT <= 23 && simplePresenterMVP != null)) {

            preparePlayback();

        }

        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // The back key is consumed here so that closing goes through dismissDialog, which
                // restores orientation and reports to the target.
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {

                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.youtube_video_layout, container, false);

        if(getContext() != null){
            // Without a network, a toast is shown and the dialog is dismissed.
            if(!ECGUtils.isNetwork(getContext())){
                Toast.makeText(getContext(),
                        getString(R.string.text_conncect_network_error_1),Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        }


        playerView = (PlayerView) view.findViewById(R.id.player_view);
        mediaControllerLayout = (FrameLayout) view.findViewById(R.id.mediaController);

        if (savedInstanceState != null) {

            // Restores the model parcelled in onSaveInstanceState, so playback state carries
            // across recreation.
            playerModel = savedInstanceState.getParcelable(KEY_MODEL);

        } else {
            playerModel = new PlayerModel(videoId);
        }
        simplePresenterMVP = new VideoPresenterMVP(playerModel);
        // The fragment passes itself as the PlaybackPreparer, so the player can call back into
        // preparePlayback.
        simplePresenterMVP.initializePlayer(getActivity(),playerView,this);

        return view;
    }

    public void dismissDialog(){
        changeOrientation(false);

        if(getTargetFragment() != null){
            getTargetFragment().onActivityResult(REQUEST_CODE, 0, null);
        }

        dismiss();
    }

    public void changeOrientation(boolean onStart){
        if (getActivity() != null) {

            // Portrait is requested only when closing on a device whose portrait_only resource is
            // true, and landscape is requested in every other case. For example, with
            // portrait_only true, onStart false gives portrait and onStart true gives landscape.
            if (getResources().getBoolean(R.bool.portrait_only) && !onStart) {

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        }
    }

    @Override
    public void preparePlayback() {
        simplePresenterMVP.initializePlayer(getActivity(),playerView,this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            simplePresenterMVP.releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            simplePresenterMVP.releasePlayer();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ads loader when the fragment is destroyed, after onPause or onStop has
        // already released the player.
        simplePresenterMVP.releaseAdsLoader(playerView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Asks the model to record its track parameters and start position before it is parcelled,
        // so the saved copy carries them.
        simplePresenterMVP.updateTrackSelectorParameters();
        simplePresenterMVP.updateStartPosition();
        outState.putParcelable(KEY_MODEL, playerModel);
    }
}
