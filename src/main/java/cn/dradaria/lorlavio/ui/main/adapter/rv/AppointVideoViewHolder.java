/*
 * Drives one appointment card that shows a cover image and can play its first video resource
 * inline. bindItem fills the text, the presenter-backed appoint button and the cover, resets the
 * URLs and canReplay, and sends an exposure report unless the bean is already marked. A
 * play-button click either resumes a paused player or starts new playback on the surface. The
 * listener passed to that new playback moves the card among the cover, loading, playing and paused
 * layouts and sends play analytics. The click handler, the listener and toggleVolume share the
 * muted, paused and replayed flags, and processAttached and processDetached stop playback for
 * videoUrl and return to the cover.
 */
package cn.dradaria.lorlavio.ui.main.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppointPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NetworkType;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;

import app.request.VideoPlayController;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import app.util2.CommonUtils;
import common.ImageLoader;
import app.device.Logger;
import app.util2.ViewFinder;

import app.config2.AppConfig;
import app.config2.VideoItem;

/**
 * Row holder for an appointment card that shows a cover image and can play an inline video through
 * the shared VideoPlayController player. Each show*View method switches between the cover, loading,
 * paused and playing layouts.
 */
public class AppointVideoViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "AppointVideoViewHolder";

    private ImageView bgView;
    private ImageView playButton;
    private ImageView volumeView;
    private TextView appointNumView;
    private TextView nameView;
    private TextView timeView;
    private AppointButton appointButton;
    private RoundSurfaceView videoView;
    private LinearLayout loadingView;
    private ImageView gradientView;

    private String coverUrl;
    private String videoUrl;

    private String appName;

    private AppointmentItem item;

    /**
     * True means the player volume is off; it is set back to true before each fresh playback and
     * flipped by toggleVolume, which picks both the volume icon and the player call from it.
     */
    private boolean muted = true;
    /**
     * Set by the listener's onPause and cleared on stop and after each play click; while true, a
     * play click resumes the prepared player instead of starting a new one, and onInfo ignores
     * info events.
     */
    private boolean paused = false;
    /**
     * Copied from the bean in bindItem and true only when the bean has at least one resource and
     * allows video; it decides whether showCoverView and showPauseView show the play button.
     */
    private boolean canReplay = false;
    /**
     * Taken from the bean on each bind, so a recycled holder follows the bean's mark rather than
     * its previous row.
     */
    private boolean exposureReported = false;
    /**
     * Set when playback ends complete, so the next play click reports a replay; it is cleared
     * right after that report.
     */
    private boolean replayed = false;
    /**
     * Handed to the presenter in bindItem, so it must be set before bindItem for that bind's
     * presenter to receive it.
     */
    Hook hook;

    public AppointVideoViewHolder(View itemView) {
        super(itemView);
        bgView = (ImageView) ViewFinder.findView(itemView, R.id.bg_view);
        playButton = (ImageView) ViewFinder.findView(itemView, R.id.video_play_button);
        appointNumView = (TextView) ViewFinder.findView(itemView, R.id.tv_appoint_num);
        nameView = (TextView) ViewFinder.findView(itemView, R.id.tv_appoint_name);
        timeView = (TextView) ViewFinder.findView(itemView, R.id.tv_appoint_time);
        appointButton = (AppointButton) ViewFinder.findView(itemView, R.id.btn_appoint);

        videoView = (RoundSurfaceView) ViewFinder.findView(itemView, R.id.video_view);
        loadingView = (LinearLayout) ViewFinder.findView(itemView, R.id.video_loading);
        gradientView = (ImageView) ViewFinder.findView(itemView, R.id.iv_gradient);
        volumeView = (ImageView) ViewFinder.findView(itemView, R.id.iv_volume);

        volumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler in this file runs its body between these click-tracking enter
                // and end calls.
                MethodInfo.onClickEventEnter(v, AppointVideoViewHolder.class);
                toggleVolume();
                MethodInfo.onClickEventEnd();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointVideoViewHolder.class);
                // With no network only a toast is shown, so no play report is sent and the layout
                // stays as it is.
                if (CommonUtils.getNetworkType(AppContext.getContext()) == NetworkType.TYPE_NONE) {
                    ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);
                } else if (AppConfig.getInstance().isGrayMode() || AppConfig.getInstance().isVideoPlayDisabled()) {
                    Logger.info(TAG, "play with gray mode,do not play");
                } else {
                    // A paused player is resumed on the same surface, and no new listener is
                    // passed here; only a fresh start supplies one.
                    if (paused) {
                        VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
                    } else {
                        // Each fresh playback starts muted, and showPlayingView later shows the
                        // volume-off icon to match.
                        muted = true;
                        showLoadingView();
                        // Fresh playback first hides the cover and shows the loading layout; after
                        // that the listener drives the card: onPrepared starts the video, onInfo
                        // switches to the playing layout, onPause to the paused one and onStopped
                        // back to the cover.
                        VideoPlayController.getInstance().startPlayback(videoUrl, videoView.getHolder(), new VideoPlayController.PlayControllerListener() {
                            @Override
                            public void onLayoutChanged(PullRefreshLayout.ScrollState orientation, int index, int y) {
                                Logger.debug(TAG, "onScrolled " + orientation);
                                // When the surface's handleScroll returns false for the new scroll
                                // state, playback is stopped internally.
                                if (!videoView.handleScroll(orientation, index, y)) {
                                    VideoPlayController.getInstance().stopInternal(false, true);
                                }
                            }

                            @Override
                            public void onStopped(boolean isComplete, String progress) {
                                Logger.info(TAG, "onCompletion isComplete " + isComplete + " progress " + progress);
                                // For example, a complete stop sets replayed, sends the
                                // replay-button exposure, reports success with isComplete "1" and
                                // shows the cover, and the next play click then reports isReplay
                                // "1"; a stop before the end reports isComplete "0" with the given
                                // progress instead.
                                paused = false;
                                if (isComplete) {
                                    replayed = isComplete;
                                    reportReplayExposure();
                                }
                                reportPlaySuccess(isComplete, progress);
                                showCoverView();
                            }

                            @Override
                            public void onError(int code, Object extra) {
                                Logger.error(TAG, "onError " + code);
                                // Code -3 selects the network-error toast and any other code the
                                // generic one; the code also goes into the failure report, e.g.
                                // "ErrorCode:-3".
                                ToastUtils.show(code == -3 ? R.string.media_play_neterror :
                                        R.string.media_play_error_other, Toast.LENGTH_SHORT);
                                reportPlayFailed("ErrorCode:" + code);
                            }

                            @Override
                            public void onInfo(int what, int extra, Object object) {
                                // While paused, info events don't switch the layout, so the play
                                // button with the pause icon stays in place.
                                if (paused) {
                                    return;
                                }
                                // info codes after which the video surface is shown
                                switch (what) {
                                    case 10002:
                                    case 10005:
                                    case 10004:
                                        showPlayingView();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onPause() {
                                Logger.info(TAG, "onPause");
                                // Only the play button changes here; the video surface and the
                                // volume icon keep their visibility.
                                paused = true;
                                showPauseView();
                            }

                            @Override
                            public void onPrepared(int time) {
                                Logger.info(TAG, "onPrepared:" + time);
                                // Preparation leads to startVideoPlay, which starts the player on
                                // this holder's surface.
                                startVideoPlay();
                            }
                        });
                    }
                    // Sent for both a resume and a fresh start, marked as a replay when the last
                    // playback ended complete; replayed and paused are then cleared, so after a
                    // resume paused stays false until onPause sets it again.
                    reportPlayVideo(replayed);
                    replayed = false;
                    paused = false;
                }
                MethodInfo.onClickEventEnd();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointVideoViewHolder.class);
                // A tap on the card opens the appointment detail and sends an appoint-click
                // report.
                openDetail(v.getContext());
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * The play button gets the play icon back because showPauseView may have left the pause icon,
     * and it is shown only if canReplay holds and video play is neither disabled nor in gray mode;
     * otherwise it keeps its current visibility, which bindItem sets to GONE for such items.
     */
    private void showCoverView() {
        Logger.info(TAG, "showCoverView");

        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
        if (volumeView != null && volumeView.getVisibility() != View.GONE) {
            volumeView.setVisibility(View.GONE);
        }

        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
        }
        if (appointNumView != null && appointNumView.getVisibility() != View.VISIBLE) {
            appointNumView.setVisibility(View.VISIBLE);
        }
        if (gradientView != null && gradientView.getVisibility() != View.VISIBLE) {
            gradientView.setVisibility(View.VISIBLE);
        }
        if (playButton != null && canReplay && !AppConfig.getInstance().isVideoPlayDisabled() && !AppConfig.getInstance().isGrayMode()) {
            playButton.setImageResource(R.drawable.video_play);
            if (playButton.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The video surface becomes visible already while loading, together with the loading layout,
     * and the volume icon stays hidden until showPlayingView.
     */
    private void showLoadingView() {
        Logger.info(TAG, "showLoadingView");

        if (bgView != null && bgView.getVisibility() != View.GONE) {
            bgView.setVisibility(View.GONE);
        }
        if (appointNumView != null && appointNumView.getVisibility() != View.GONE) {
            appointNumView.setVisibility(View.GONE);
        }
        if (gradientView != null && gradientView.getVisibility() != View.GONE) {
            gradientView.setVisibility(View.GONE);
        }
        if (playButton != null && playButton.getVisibility() != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
        if (volumeView != null && volumeView.getVisibility() != View.GONE) {
            volumeView.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the play button to the pause icon only for replayable items and leaves all other views
     * as they are.
     */
    private void showPauseView() {
        Logger.info(TAG, "showPauseView");

        if (playButton != null && canReplay) {
            playButton.setImageResource(R.drawable.video_pause);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The volume icon is reset to off only at the moment it becomes visible, matching muted being
     * true at the start of each fresh playback; a toggle made while it is visible keeps its icon.
     */
    private void showPlayingView() {
        if (bgView != null && bgView.getVisibility() != View.GONE) {
            bgView.setVisibility(View.GONE);
        }
        if (appointNumView != null && appointNumView.getVisibility() != View.GONE) {
            appointNumView.setVisibility(View.GONE);
        }
        if (gradientView != null && gradientView.getVisibility() != View.GONE) {
            gradientView.setVisibility(View.GONE);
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
        if (volumeView != null && volumeView.getVisibility() != View.VISIBLE) {
            volumeView.setImageResource(R.drawable.video_volume_off);
            volumeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the detail needs both a context and a bound item, and the appoint-click report is
     * sent only after the route call.
     */
    private void openDetail(Context context) {
        if (context != null && item != null) {
            CommonRouteActivityUtils.startAppointDetail(context, item, "\u63a8\u8350\u9875\u76f8\u5173\u63a8\u8350");
            reportAppointClick();
        }
    }

    /**
     * Called from onPrepared; it does nothing if the surface or its holder is missing.
     */
    private void startVideoPlay() {
        Logger.info(TAG, "doVideoPlay");
        if (videoView != null && videoView.getHolder() != null) {
            VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
        }
    }

    /**
     * Each report method builds a fresh parameter map from the bound appointment and sends nothing
     * when the item or its appointment is null; only the click and exposure reports include
     * ResourceType.
     */
    private void reportAppointClick() {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_appoint_click" + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("ResourceType", appointInfo.getResourceType());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            Analytics.onAppointClick(param);
        }
    }

    /**
     * Skipped once the bound appointment is marked as exposed. The mark is written to the bean,
     * and bindItem copies it into exposureReported.
     */
    private void reportExposure() {
        if (!exposureReported) {
            if (item != null && item.getAppointment() != null) {
                HashMap<String, Object> param = new HashMap<>();
                AppointmentBean appointInfo = item.getAppointment();
                Logger.debug(TAG, "e_appoint_exposure " + appointInfo.getName());
                param.put("appointId", appointInfo.getAppointId());
                param.put("softName", appointInfo.getName());
                param.put("appointStatus", appointInfo.getAppointStatus());
                param.put("ResourceType", appointInfo.getResourceType());
                param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
                Analytics.onAppointExposure(param);
                appointInfo.setExposureReported(true);
            }
        }
    }

    private void reportSwitchVoice(boolean mute) {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_SwitchVoice " + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            // voiceValue is "0" when muted and "1" when sound is on, matching the new state set by
            // toggleVolume.
            param.put("voiceValue", mute ? "0" : "1");
            Analytics.onSwitchVoice(param);
        }
    }

    private void reportPlayVideo(boolean replay) {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_PlayVideo " + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            // isReplay is added only for replays, so a first play sends no such key rather than
            // "0".
            if (replay) {
                param.put("isReplay", "1");
            }
            Analytics.onPlayVideo(param);
        }
    }

    private void reportPlaySuccess(boolean isComplete, String progress) {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_PlaySuccess " + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            // Complete plays send isComplete "1" without progress, and plays stopped early send
            // "0" with the progress passed from onStopped.
            if (isComplete) {
                param.put("isComplete", "1");
            } else {
                param.put("isComplete", "0");
                param.put("progress", progress);
            }
            Analytics.onPlaySuccess(param);
        }
    }

    /**
     * Sent from onStopped just before showCoverView brings the play button back.
     */
    private void reportReplayExposure() {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_RePlayBtnExposure " + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            Analytics.onReplayButtonExposure(param);
        }
    }

    private void reportPlayFailed(String error) {
        if (item != null && item.getAppointment() != null) {
            HashMap<String, Object> param = new HashMap<>();
            AppointmentBean appointInfo = item.getAppointment();
            Logger.debug(TAG, "e_PlayFailed " + appointInfo.getName());
            param.put("appointId", appointInfo.getAppointId());
            param.put("softName", appointInfo.getName());
            param.put("appointStatus", appointInfo.getAppointStatus());
            param.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
            param.put("errorMessage", error);
            Analytics.onPlayFailed(param);
        }
    }

    /**
     * Flips muted first, then sets the icon and the player volume from the new value; e.g. from
     * the initial true it turns sound on, shows the volume-on icon and reports voiceValue "1".
     */
    public void toggleVolume() {
        muted = !muted;
        if (volumeView != null) {
            volumeView.setImageResource(muted ? R.drawable.video_volume_off : R.drawable.video_volume_on);
        }
        if (muted) {
            VideoPlayController.getInstance().turnOffVolume();
        } else {
            VideoPlayController.getInstance().turnOnVolume();
        }
        reportSwitchVoice(muted);
    }

    /**
     * Attach and detach both stop playback for this holder's videoUrl and show the cover, so a row
     * coming back into view starts from the cover rather than mid-playback.
     */
    public void processAttached() {
        Logger.info(TAG, "processAttached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

    public void processDetached() {
        Logger.info(TAG, "processDetached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    @SuppressLint("StringFormatMatches")
    public void bindItem(AppointmentItem item, int pos, SparseArray<AppointPresenter> presenterMap) {
        Logger.debug(TAG, "bindViewHolder" + pos);
        this.item = item;
        AppointmentBean appointInfo = item.getAppointment();
        appName = appointInfo.getName();
        nameView.setText(appName);
        volumeView.setImageResource(R.drawable.video_volume_off);
        // Presenters are cached per adapter position in the shared map, so rebinding the same
        // position reuses that presenter and its state; a new one is made only for an empty slot.
        AppointPresenter presenter = presenterMap.get(pos);
        if (presenter == null) {
            presenter = new AppointPresenter(item);
            presenterMap.put(pos, presenter);
        }
        Hook hook = this.hook;
        if (hook != null) {
            presenter.setHook(hook);
        }
        appointButton.setPresenter(presenter);
        timeView.setText(Html.fromHtml(AppContext.getContext().getString(R.string.predict_time, appointInfo.getPredictTime())));
        appointNumView.setText(AppContext.getContext().getString(R.string.appointed_num, appointInfo.getAppointedNum()));

        // These are reset before the resource lookup so a recycled holder bound to an item without
        // resources doesn't keep the previous row's URLs or replay flag.
        coverUrl = "";
        videoUrl = "";
        canReplay = false;
        exposureReported = appointInfo.isExposureReported();
        if (appointInfo.getResources() != null && appointInfo.getResources().size() > 0) {
            // Only the first resource is used, and it must be a VideoItem or the cast throws; a
            // null entry leaves both URLs empty but still takes canReplay from the bean.
            VideoItem resourceItem = (VideoItem) appointInfo.getResources().get(0);
            if (resourceItem != null) {
                coverUrl = resourceItem.getCoverUrl();
                videoUrl = resourceItem.getVideoUrl();
            }
            canReplay = appointInfo.canPlayVideo();
            exposureReported = appointInfo.isExposureReported();
        }
        // This only ever hides the button; showing it again is left to showCoverView, which
        // processAttached and onStopped call.
        if (!canReplay || AppConfig.getInstance().isGrayMode() || AppConfig.getInstance().isVideoPlayDisabled()) {
            if (playButton != null && playButton.getVisibility() != View.GONE) {
                playButton.setVisibility(View.GONE);
            }
        }
        ImageLoader.getInstance().display(coverUrl, bgView, CommonUtils.getCoverOptions());
        // Runs on every bind but sends only while the bean has no exposure mark.
        reportExposure();
    }
}
