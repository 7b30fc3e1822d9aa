/*
 * Contract for controlling video playback: setting up a player on a PlayerView, releasing the
 * player and its ads loader, and saving the start position and track-selector parameters.
 */
package pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Interfaces;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.ui.PlayerView;

public interface Presenter {
    void initializePlayer(Context context, PlayerView playerView, PlaybackPreparer playbackPreparer);

    void releasePlayer();

    void releaseAdsLoader(PlayerView playerView);

    void updateStartPosition();

    void updateTrackSelectorParameters();
}
