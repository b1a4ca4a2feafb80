/*
 * Handles taps on a video tile's play button. Without a network it shows a toast. When
 * InstanceProvider reports muted or notify-enabled it only logs. Otherwise it either resumes the
 * paused video on the same surface or swaps the cover and play button for the surface and loading
 * view and starts playback of the URL. Playback runs with a new VideoStateListener that reaches
 * back to this listener's views. After either path it applies the fragment's volumeOn and clears
 * videoPaused.
 */
package app.detail.intro;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.request.VideoPlayController;

import app.config2.InstanceProvider;

import app.util2.CommonUtils;
import app.device.Logger;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

class VideoClickListener implements View.OnClickListener {
    final ImageView bgView;
    final ImageView playButton;
    final View loadingView;
    final RoundSurfaceView surfaceView;
    final String url;
    final AppDetailIntroFragment2 fragment;
    /**
     * Static, so it is shared by all tiles. VideoStateListener.onPause sets it to the last paused
     * surface, and it is compared by identity, so only that tile resumes.
     */
    static WeakReference<RoundSurfaceView> pausedView;

    VideoClickListener(AppDetailIntroFragment2 fragment,
                       RoundSurfaceView surfaceView,
                       ImageView bgView,
                       ImageView playButton,
                       View loadingView,
                       String url) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
        this.bgView = bgView;
        this.playButton = playButton;
        this.loadingView = loadingView;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) ==
                NetworkType2.TYPE_NONE) {
            ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);
        } else {
            if (InstanceProvider.getInstance().isMuted() ||
                    InstanceProvider.getInstance().isNotifyEnabled()) {
                Logger.infoFormatted(fragment.tag, "play with gray mode,do not play");
            } else {
                // After a pause of this item, the prepared video resumes on the same surface
                // instead of reloading the URL.
                if (fragment.videoPaused && pausedView != null && pausedView.get() == surfaceView) {
                    VideoPlayController.getInstance().startAfterPrepared(surfaceView.getHolder());
                } else {
                    if (bgView != null && bgView.getVisibility() != View.GONE) {
                        bgView.setVisibility(View.GONE);
                    }
                    if (playButton != null && playButton.getVisibility() != View.GONE) {
                        playButton.setVisibility(View.GONE);
                    }
                    if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
                        surfaceView.setVisibility(View.VISIBLE);
                    }
                    if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    VideoPlayController.getInstance().startPlayback(url, surfaceView.getHolder(),
                            new VideoStateListener(this));
                }
                // volumeOn true means sound off. The shared flag set by the tile's volume icon is
                // applied to each new or resumed playback.
                if (fragment.volumeOn) {
                    VideoPlayController.getInstance().turnOffVolume();
                } else {
                    VideoPlayController.getInstance().turnOnVolume();
                }
                fragment.videoPaused = false;
            }
        }
    }
}
