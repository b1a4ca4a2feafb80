/*
 * Handles a tap on one video tile's play button. After checking the network and gray mode, it
 * either resumes the paused player on this tile's surface or starts streaming the tile's url
 * through the shared VideoPlayController. The listener it passes to the controller swaps the
 * cover, button, loading view and surface as playback starts, pauses, reports info or stops. The
 * fragment's muted and paused flags are shared with AppointmentDetailFragment, and the static
 * pausedView records which surface was paused last.
 */
package appointment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.request.VideoPlayController;
import app.config2.InstanceProvider;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

@Instrumented
class VideoClickListener implements View.OnClickListener {
		/**
		 * The fragment and the tile's views are held strongly for as long as this listener stays
		 * attached to the play button.
		 */
		final AppointmentDetailFragment fragment;
        final RoundSurfaceView videoView;
        final ImageView bgView;
        final ImageView playButton;
        final View loadingView;
        final String url;
        /**
         * Static, so it is shared by every listener across fragments. It is written only in
         * onPause and held weakly so it does not retain a detached surface.
         */
        private static WeakReference<RoundSurfaceView> pausedView;

        VideoClickListener(AppointmentDetailFragment fragment, RoundSurfaceView videoView, ImageView bgView, ImageView playButton, View loadingView, String url) {
        	this.fragment = fragment;
            this.videoView = videoView;
            this.bgView = bgView;
            this.playButton = playButton;
            this.loadingView = loadingView;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
            // With no network the tap only shows a toast and changes no view or flag.
            if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_NONE) {
                ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);
            } else {
                if (!InstanceProvider.getInstance().isMuted() && !InstanceProvider.getInstance().isNotifyEnabled()) {
                    // While paused, the prepared player is resumed on this tile's surface instead
                    // of restarting the stream. "paused" is shared, so the tile that paused is
                    // also checked before taking this path.
                    if (fragment.paused && pausedView != null && pausedView.get() == videoView) {
                        VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
                    } else {
                        // Starts a fresh play. The cover and button are hidden and the surface and
                        // loading view are shown. The visibility checks skip calls that would
                        // change nothing.
                        if (bgView != null && bgView.getVisibility() != View.GONE) {
                            bgView.setVisibility(View.GONE);
                        }
                        if (playButton != null && playButton.getVisibility() != View.GONE) {
                            playButton.setVisibility(View.GONE);
                        }
                        if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        // The stream is bound to this tile's surface holder. The callbacks below
                        // capture this tile's views, so they update only the tile that was tapped.
                        VideoPlayController.getInstance().startPlayback(url, videoView.getHolder(), new VideoPlayController.PlayControllerListener() {
                            @Override
                            public void onLayoutChanged(PullRefreshLayout.ScrollState scrollState, int bottom, int holdHeight) {

                            }

                            @Override
                            public void onError(int what, Object extra) {
                                // An error code of -3 selects the network-error toast and any
                                // other code the generic one. The loading view is left as it is.
                                AppLogger.errorFormatted(fragment.tag, "onError " + what);
                                if (what == -3) {
                                    ToastUtils.show(R.string.media_play_neterror, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(R.string.media_play_error_other, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onStopped(boolean isStop, String progress) {
                                // Playback ended, so paused is cleared and the tile returns to its
                                // idle look: surface and loading view hidden, cover shown. The
                                // play icon reappears only when the tile has a url.
                                AppLogger.infoFormatted(fragment.tag, "onCompletion isComplete " + isStop + " progress " + progress);
                                fragment.paused = false;
                                if (loadingView != null && loadingView.getVisibility() != View.GONE) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                if (videoView != null && videoView.getVisibility() != View.GONE) {
                                    videoView.setVisibility(View.GONE);
                                }
                                if (playButton != null && !TextUtils.isEmpty(url)) {
                                    playButton.setImageResource(R.drawable.video_play);
                                    if (playButton.getVisibility() != View.VISIBLE) {
                                        playButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
                                    bgView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onPause() {
                                // Marks the fragment paused and records this tile's surface in
                                // pausedView, which lets the next tap on this same tile resume
                                // instead of restarting. The button is shown with the pause
                                // drawable.
                                AppLogger.infoFormatted(fragment.tag, "onPause");
                                fragment.paused = true;
                                pausedView = new WeakReference<>(videoView);
                                if (playButton != null && !TextUtils.isEmpty(url)) {
                                    playButton.setImageResource(R.drawable.video_pause);
                                    if (playButton.getVisibility() != View.VISIBLE) {
                                        playButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onInfo(int what, int extra, Object obj) {
                                // While paused, info events are ignored, so the tile keeps its
                                // visible button instead of switching back to the bare video.
                                if (fragment.paused) {
                                    return;
                                }
                                // player info codes after which the video itself is shown
                                if (what == 10002 ||
                                        what == 10005 ||
                                        what == 10004) {

                                    if (bgView != null && bgView.getVisibility() != View.GONE) {
                                        bgView.setVisibility(View.GONE);
                                    }
                                    if (playButton != null && playButton.getVisibility() != View.GONE) {
                                        playButton.setVisibility(View.GONE);
                                    }
                                    if (loadingView != null && loadingView.getVisibility() != View.GONE) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
                                        videoView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onPrepared(int prepareCost) {
                                // Playback starts only when the surface still has a holder.
                                AppLogger.infoFormatted(fragment.tag, "onPrepared:" + prepareCost);
                                if (videoView != null && videoView.getHolder() != null) {
                                    VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
                                }
                            }
                        });
                    }
                    // Runs after both the resume and the restart paths, so every tap re-applies
                    // the fragment-wide muted flag to the controller.
                    if (fragment.muted) {
                        VideoPlayController.getInstance().turnOffVolume();
                    } else {
                        VideoPlayController.getInstance().turnOnVolume();
                    }
                    // Cleared after either path. It becomes true again only through the next
                    // onPause callback.
                    fragment.paused = false;
                } else {
                    // In gray mode a tap is only logged, and nothing plays.
                    AppLogger.infoFormatted(fragment.tag, "play with gray mode,do not play");
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }
