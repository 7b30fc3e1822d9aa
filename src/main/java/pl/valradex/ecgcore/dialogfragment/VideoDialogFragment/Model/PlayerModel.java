package pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Owns the ExoPlayer of the video dialog. The video id is the address of the video. Only the
 * playback state (auto play, window, position, track parameters) is parcelled, so playback
 * resumes where it stopped after the dialog is recreated; the player itself is rebuilt.
 */
public class PlayerModel implements Parcelable {

    private final String videoId;
    private boolean startAutoPlay = true;
    private int startWindow = C.INDEX_UNSET;
    private long startPosition = C.TIME_UNSET;
    private DefaultTrackSelector.Parameters trackSelectorParameters;

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;

    public PlayerModel(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Builds the player on the first call. Later calls, while the player exists, prepare it again,
     * which only has an effect after a playback error (the player view's retry).
     */
    public void initializePlayer(Context context, PlayerView playerView, PlaybackPreparer playbackPreparer) {
        if (player != null) {
            player.prepare();
            return;
        }
        trackSelector = new DefaultTrackSelector(context);
        if (trackSelectorParameters != null) {
            trackSelector.setParameters(trackSelectorParameters);
        }
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        player.setPlayWhenReady(startAutoPlay);
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(playbackPreparer);
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        player.setMediaItem(MediaItem.fromUri(videoId), !haveStartPosition);
        player.prepare();
    }

    /**
     * Keeps the playback state for the next initializePlayer, then releases the player.
     */
    public void releasePlayer() {
        if (player != null) {
            updateTrackSelectorParameters();
            updateStartPosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * No ads are loaded; this clears what was laid over the video in the player view.
     */
    public void releaseAdsLoader(PlayerView playerView) {
        playerView.getOverlayFrameLayout().removeAllViews();
    }

    public void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    public void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    protected PlayerModel(Parcel in) {
        videoId = in.readString();
        startAutoPlay = in.readByte() != 0;
        startWindow = in.readInt();
        startPosition = in.readLong();
        trackSelectorParameters = in.readParcelable(DefaultTrackSelector.Parameters.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeByte((byte) (startAutoPlay ? 1 : 0));
        dest.writeInt(startWindow);
        dest.writeLong(startPosition);
        dest.writeParcelable(trackSelectorParameters, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel in) {
            return new PlayerModel(in);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
