/*
 * Reacts to playback callbacks for one tile and switches that tile's views through the
 * VideoClickListener that created it. A stop restores the cover and the play icon. The listed info
 * codes show the surface. A pause shows the pause icon and records the surface for resuming.
 * Prepared starts playback on the tile's surface holder. It shares videoPaused with the fragment
 * and the click listener, so a pause, a stop and the next tap agree on whether to resume or
 * reload.
 */
package app.detail.intro;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.request.VideoPlayController;

import app.device.Logger;

import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import com.zte.quickgame.R;

class VideoStateListener implements VideoPlayController.PlayControllerListener {
    final VideoClickListener clickListener;

    VideoStateListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStopped(boolean completed, String url) {
        Logger.infoFormatted(clickListener.fragment.tag, "onCompletion isComplete " + completed + " progress " + url);
        // Clearing the flag makes the next tap reload the URL instead of resuming.
        clickListener.fragment.videoPaused = false;
        if (clickListener.loadingView != null && clickListener.loadingView.getVisibility() != View.GONE) {
            clickListener.loadingView.setVisibility(View.GONE);
        }
        if (clickListener.surfaceView != null && clickListener.surfaceView.getVisibility() != View.GONE) {
            clickListener.surfaceView.setVisibility(View.GONE);
        }
        // The play icon comes back only for tiles with a URL, matching the tiles whose play button
        // was left visible when built.
        if (clickListener.playButton != null && !TextUtils.isEmpty(clickListener.url)) {
            clickListener.playButton.setImageResource(R.drawable.video_play);
            if (clickListener.playButton.getVisibility() != View.VISIBLE) {
                clickListener.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (clickListener.bgView != null && clickListener.bgView.getVisibility() != View.VISIBLE) {
            clickListener.bgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutChanged(PullRefreshLayout.ScrollState scrollState, int bottom, int holdHeight) {

    }

    @Override
    public void onError(int errorCode, Object extra) {
        Logger.errorFormatted(clickListener.fragment.tag, "onError " + errorCode);
        // Error code -3 selects the network error message; every other code shows the generic
        // playback error.
        ToastUtils.show(errorCode == -3 ?
                        R.string.media_play_neterror : R.string.media_play_error_other,
                Toast.LENGTH_SHORT);
    }

    @Override
    public void onInfo(int what, int extra, Object object) {
        // While paused, info events are ignored, so the pause icon set in onPause stays visible.
        if (clickListener.fragment.videoPaused) {
            return;
        }
        // Only these three info codes hide the cover, play button and loading view and reveal the
        // surface.
        if (what == 10002 || what == 10005 || what == 10004) {
            if (null != clickListener.bgView && clickListener.bgView.getVisibility() != View.GONE) {
                clickListener.bgView.setVisibility(View.GONE);
            }
            if (null != clickListener.playButton && clickListener.playButton.getVisibility() != View.GONE) {
                clickListener.playButton.setVisibility(View.GONE);
            }
            if (null != clickListener.loadingView && clickListener.loadingView.getVisibility() != View.GONE) {
                clickListener.loadingView.setVisibility(View.GONE);
            }
            if (null != clickListener.surfaceView && clickListener.surfaceView.getVisibility() != View.VISIBLE) {
                clickListener.surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        Logger.infoFormatted(clickListener.fragment.tag, "onPause");
        clickListener.fragment.videoPaused = true;
        // Records this surface so VideoClickListener resumes only on the tile that was paused.
        VideoClickListener.pausedView = new WeakReference<>(clickListener.surfaceView);
        if (clickListener.playButton != null && !TextUtils.isEmpty(clickListener.url)) {
            clickListener.playButton.setImageResource(R.drawable.video_pause);
            if (clickListener.playButton.getVisibility() != View.VISIBLE) {
                clickListener.playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPrepared(int duration) {
        Logger.infoFormatted(clickListener.fragment.tag, "onPrepared:" + duration);
        // Playback starts only when the surface and its holder exist.
        if (clickListener.surfaceView != null && clickListener.surfaceView.getHolder() != null) {
            VideoPlayController.getInstance().startAfterPrepared(clickListener.surfaceView.getHolder());
        }
    }
}
