/*
 * Implements the Presenter contract by forwarding each call unchanged to the PlayerModel given in
 * the constructor. The presenter adds no logic or checks of its own, so the model passed in
 * decides entirely what every call does.
 */
package pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Presenter;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.ui.PlayerView;

import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Interfaces.Presenter;
import pl.valradex.ecgcore.dialogfragment.VideoDialogFragment.Model.PlayerModel;

public class VideoPresenterMVP implements Presenter {

    /**
     * The only state, set once in the constructor and never replaced.
     */
    private PlayerModel playerModel;

    public VideoPresenterMVP(PlayerModel playerModel) {
        this.playerModel = playerModel;
    }

    @Override
    public void initializePlayer(Context context, PlayerView playerView, PlaybackPreparer playbackPreparer) {
        playerModel.initializePlayer(context,playerView,playbackPreparer);
    }

    @Override
    public void releasePlayer() {
        playerModel.releasePlayer();
    }

    @Override
    public void releaseAdsLoader(PlayerView playerView) {
        playerModel.releaseAdsLoader(playerView);
    }

    @Override
    public void updateStartPosition() {
        playerModel.updateStartPosition();
    }

    @Override
    public void updateTrackSelectorParameters() {
        playerModel.updateTrackSelectorParameters();
    }
}
