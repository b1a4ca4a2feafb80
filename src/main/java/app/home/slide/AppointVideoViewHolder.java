/*
 * Shows an appointment card whose cover image can switch to inline video played through the shared
 * VideoPlayController singleton. bind fills the text and presenter, takes the first video's cover
 * and URL, and reports an exposure once per bean. The play button starts or resumes playback, and
 * the controller's listener callbacks move the card between cover, loading, playing and paused
 * layouts, with the completed and paused fields carrying state from one callback to the next
 * click. processAttached and processDetached stop playback for this card's URL and restore the
 * cover. Every analytics report builds an attribute map from the bean and sends it through
 * DataAccessManager.
 */
package app.home.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config2.InstanceProvider;
import app.config2.VideoItem;
import app.request.VideoPlayController;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.ReserveListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;

public class AppointVideoViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "AppointVideoViewHolder";
    /**
     * Set true when a playback stops at its end; the next play click passes it to reportPlayVideo
     * as the replay flag and then clears it.
     */
    private boolean completed;
    private TextView numView;
    private ImageView bgView;
    private RoundSurfaceView videoView;
    private LinearLayout loadingView;
    private ImageView gradientView;
    private ImageView volumeView;
    private ImageView playButton;
    /**
     * Both URLs are cleared at the start of every bind, so a recycled holder drops the previous
     * item's URLs even when the new bean has no video list.
     */
    private String imageUrl;
    private String videoUrl;
    Hook hook;
    private boolean muted = true;//mute status
    /**
     * Set by the controller's onPause callback; while true, a play click resumes the prepared
     * player instead of starting a new playback, and onInfo events are ignored.
     */
    private boolean paused = false;
    /**
     * Copied from the bean in bind; gates whether showPauseView and showCoverView may show the
     * play button at all.
     */
    private boolean hasVideo = false;
    private Context context;
    private AppointmentItem item;
    private String softName;
    /**
     * Mirrors the bean's exposed flag so that reportAppointExposure sends at most one exposure per
     * bean across rebinds.
     */
    private boolean exposed;
    private TextView nameView;
    private TextView timeView;
    private AppointButton appointButton;


    /**
     * Finds every view through ViewFinder and wires three click listeners: volume toggle, play
     * button and whole-card open.
     */
    public AppointVideoViewHolder(View itemView) {
        super(itemView);

        bgView = (ImageView) ViewFinder.find(itemView, R.id.bg_view);
        playButton = (ImageView) ViewFinder.find(itemView, R.id.video_play_button);
        numView = (TextView) ViewFinder.find(itemView, R.id.tv_appoint_num);
        nameView = (TextView) ViewFinder.find(itemView, R.id.tv_appoint_name);
        timeView = (TextView) ViewFinder.find(itemView, R.id.tv_appoint_time);
        appointButton = (AppointButton) ViewFinder.find(itemView, R.id.btn_appoint);
        videoView = (RoundSurfaceView) ViewFinder.find(itemView, R.id.video_view);
        loadingView = (LinearLayout) ViewFinder.find(itemView, R.id.video_loading);
        gradientView = (ImageView) ViewFinder.find(itemView, R.id.iv_gradient);
        volumeView = (ImageView) ViewFinder.find(itemView, R.id.iv_volume);
        volumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppointVideoViewHolder.class);
                toggleVolume();
                MethodInfo.onClickEventEnd();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppointVideoViewHolder.class);
                // With no network the click only shows a toast: no playback starts, no report is
                // sent and completed and paused keep their values.
                if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_NONE) {
                    ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);
                } else {
                    // When either InstanceProvider flag is set the click only logs; the same flags
                    // also keep the play button hidden in bind and showCoverView.
                    if (InstanceProvider.getInstance().isMuted() || InstanceProvider.getInstance().isNotifyEnabled()) {
                        AppLogger.infoFormatted(TAG, "play with gray mode,do not play");
                    } else {
                        if (paused) {
                            // Resume path: the player is already prepared, so it only needs the
                            // surface holder again.
                            VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
                        } else {
                            // A fresh start always begins muted, which matches the volume-off icon
                            // that showPlayingView sets.
                            muted = true;
                            showLoadingView();
                            // Callbacks on this listener come from the controller after
                            // startPlayback and drive the view state changes below.
                            VideoPlayController.getInstance().startPlayback(videoUrl, videoView.getHolder(),
                                    new VideoPlayController.PlayControllerListener() {
                                        @Override
                                        public void onError(int what, Object extra) {
                                            AppLogger.errorFormatted(TAG , "onError " + what);
                                            // -3 is reported for network failures
                                            ToastUtils.show(what == -3 ? R.string.media_play_neterror : R.string.media_play_error_other, Toast.LENGTH_SHORT);
                                            // The error report's message takes the form
                                            // "ErrorCode:" plus the code, e.g. "ErrorCode:-3".
                                            reportPlayFailed("ErrorCode:" + what);
                                        }

                                        @Override
                                        public void onPrepared(int what) {
                                            AppLogger.infoFormatted(TAG,"onPrepared:" +what);
                                            // Playback only begins once the controller reports the
                                            // player prepared; doVideoPlay attaches the surface.
                                            doVideoPlay();
                                        }

                                        @Override
                                        public void onPause() {
                                            AppLogger.infoFormatted(TAG ,"onPause");
                                            paused = true;
                                            showPauseView();
                                        }

                                        @Override
                                        public void onInfo(int what, int extra, Object data) {
                                            // While paused, info events must not switch back to
                                            // the playing layout; the three listed codes are the
                                            // only ones that switch the card to it.
                                            if (paused) {
                                                return;
                                            } else if (what == 10002 ||
                                                    what == 10005 ||
                                                    what == 10004) {
                                                showPlayingView();
                                            }
                                        }

                                        @Override
                                        public void onLayoutChanged(PullRefreshLayout.ScrollState scrollState, int dx, int dy) {
                                            AppLogger.debugFormatted(TAG, "onScrolled " + scrollState);
                                            // When the surface view reports it did not handle the
                                            // scroll, playback is stopped through the controller.
                                            if (!videoView.handleScroll(scrollState, dx, dy)) {
                                                VideoPlayController.getInstance().stopInternal(false, true);
                                            }
                                        }

                                        @Override
                                        public void onStopped(boolean isComplete, String progress) {
                                            AppLogger.infoFormatted(TAG , "onCompletion isComplete "+isComplete+ " progress " +progress);
                                            // Clears paused so the next play click starts a new
                                            // playback rather than resuming.
                                            paused = false;
                                            if (isComplete){
                                                completed = isComplete;
                                                reportReplayExposure();
                                            }
                                            // Sent on every stop; a complete run sends isComplete
                                            // "1", a partial run sends "0" plus the progress
                                            // string.
                                            reportPlaySuccess(isComplete, progress);
                                            showCoverView();
                                        }
                                    });
                        }
                        // Runs after both the resume and the fresh-start branches; it must read
                        // completed before the next line clears it, otherwise a replay would never
                        // be flagged.
                        reportPlayVideo(completed);
                        completed = false;
                        paused = false;
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppointVideoViewHolder.class);
                openDetail();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Hides the cover, count, gradient, play and volume views and shows the surface with the
     * spinner; each view is null-checked and only changed when its visibility differs.
     */
    private void showLoadingView() {
        AppLogger.infoFormatted(TAG, "showLoadingView");
        if (bgView != null && bgView.getVisibility() != View.GONE) {
            bgView.setVisibility(View.GONE);
        }
        if (numView != null && numView.getVisibility() != View.GONE) {
            numView.setVisibility(View.GONE);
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
     * Only swaps the play button to the pause icon and shows it, leaving the video surface
     * visible; does nothing when the item has no video.
     */
    private void showPauseView() {
        AppLogger.infoFormatted(TAG, "showPauseView");
        // 播放图标要显示
        if (playButton != null && hasVideo) {
            playButton.setImageResource(R.drawable.video_pause);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the cover layout; the play button is shown only when the item has a video and both
     * InstanceProvider flags are off, otherwise it keeps whatever visibility it had, such as GONE
     * from bind.
     */
    private void showCoverView() {
        AppLogger.infoFormatted(TAG, "showCoverView");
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

        if (numView != null && numView.getVisibility() != View.VISIBLE) {
            numView.setVisibility(View.VISIBLE);
        }

        if (gradientView != null && gradientView.getVisibility() != View.VISIBLE) {
            gradientView.setVisibility(View.VISIBLE);
        }
        if (playButton != null && hasVideo
                && !InstanceProvider.getInstance().isNotifyEnabled() && !InstanceProvider.getInstance().isMuted()) {
            playButton.setImageResource(R.drawable.video_play);
            if (playButton.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to the playing layout; the volume icon is reset to volume-off only when the volume
     * view was not already visible, so a user's toggle during playback is kept.
     */
    private void showPlayingView() {
        if (bgView != null && bgView.getVisibility() != View.GONE) {
            bgView.setVisibility(View.GONE);
        }
        if (numView != null && numView.getVisibility() != View.GONE) {
            numView.setVisibility(View.GONE);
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
     * The click is reported only when the detail was actually opened.
     */
    private void openDetail() {
        if (context == null || item == null) {
            return;
        }
        CommonRouteActivityUtils.openAppointDetail(context, item, "\u63a8\u8350\u9875\u76f8\u5173\u63a8\u8350");
        reportAppointClick();
    }

    /**
     * Reuses the per-position presenter cache in the same way as the list holder, but only the
     * appoint button gets the presenter; the count view is filled from the bean as formatted text
     * instead.
     */
    @SuppressLint("StringFormatMatches")
    public void bind(Context context, AppointmentItem item, int position, SparseArray<ReserveListPresenter> sparseArray) {
        AppLogger.debugFormatted(TAG, "bindViewHolder" + position);
        this.context = context;
        this.item = item;
        final AppointmentBean appointmentBean = item.getAppointment();
        softName = appointmentBean.getSoftName();
        nameView.setText(softName);

        volumeView.setImageResource(R.drawable.video_volume_off);
        ReserveListPresenter presenter = sparseArray.get(position);
        if (presenter == null) {
            presenter = new ReserveListPresenter(item);
            sparseArray.put(position, presenter);
        }
        if (hook != null) {
            presenter.setHook(hook);
        }

        appointButton.setPresenter(presenter);
        // The predicted time is inserted into a string resource and rendered as HTML, so markup in
        // the resource affects how it is displayed.
        timeView.setText(Html.fromHtml(context.getString(R.string.predict_time, appointmentBean.getPredictTime())));
        numView.setText(AppContext.getInstance().getString(R.string.appointed_num, appointmentBean.getAppointedNum()));
        //bind video
        imageUrl = "";
        videoUrl = "";
        hasVideo = false;
        exposed = appointmentBean.isExposed();

        if (appointmentBean.getVideoList() != null && appointmentBean.getVideoList().size() > 0) {
            // Only the first list entry is used, and it must be a VideoItem or the cast throws
            // ClassCastException; a null first entry leaves both URLs cleared.
            VideoItem videoItem = (VideoItem) appointmentBean.getVideoList().get(0);
            if (videoItem != null) {
                imageUrl = videoItem.getImageUrl();
                videoUrl = videoItem.getVideoUrl();
            }
            // hasVideo comes from the bean's own flag, not from whether a video URL was found.
            hasVideo = appointmentBean.hasVideo();
            exposed = appointmentBean.isExposed();
        }

        // bind only ever hides the play button here and never shows it; it becomes visible again
        // only through showCoverView or showPauseView.
        if (!hasVideo || InstanceProvider.getInstance().isMuted() || InstanceProvider.getInstance().isNotifyEnabled()) {
            if (playButton != null && playButton.getVisibility() != View.GONE) {
                playButton.setVisibility(View.GONE);
            }
        }

        NeoImageLoader.getInstance().displayImageWithOptions(imageUrl, bgView, CommonUtils.getCircleImageOptions());
        // Runs after exposed has been copied from the bean, so an already-exposed bean is skipped.
        reportAppointExposure();
    }

    /**
     * Flips the mute state, then updates the icon and the controller volume and reports the new
     * value; the first toggle after a fresh start turns sound on because muted starts true.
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

    private void doVideoPlay() {
        AppLogger.infoFormatted(TAG, "doVideoPlay");
        // Guards against a missing surface holder, in which case the prepared player is not
        // started.
        if (videoView != null && videoView.getHolder() != null) {
            VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
        }
    }

    /**
     * Attach and detach do the same work: stop the controller for this card's videoUrl and fall
     * back to the cover layout.
     */
    public void processAttached() {
        AppLogger.infoFormatted(TAG ,"processAttached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

    public void processDetached() {
        AppLogger.infoFormatted(TAG ,"processDetached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    //    Data Access
    private void reportAppointClick() {
        // Each report returns without sending when no item or bean is bound yet.
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_appoint_click" + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("ResourceType", appointmentBean.getResourceType());
        // Every report uses this same fixed place label string.
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        DataAccessManager.onAppointClick(attr);
    }

    /**
     * Reports the first time a bean is shown and then marks the bean itself, so a later bind of
     * the same bean reads isExposed as true and skips; for example, scrolling a card off and back
     * sends only one exposure.
     */
    private void reportAppointExposure() {
        if (exposed) {
            return;
        }

        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_appoint_exposure " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("ResourceType", appointmentBean.getResourceType());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        DataAccessManager.onAppointExposure(attr);
        appointmentBean.setExposed(true);
    }

    private void reportPlayVideo(boolean replay){
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_PlayVideo " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        if (replay){
            // isReplay is added only for replays; a first play sends the map without that key.
            attr.put("isReplay" , "1");
        }
        DataAccessManager.onPlayVideo(attr);
    }

    /**
     * errCode arrives already formatted by the onError callback.
     */
    private void reportPlayFailed(String errCode) {
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_PlayFailed " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        attr.put("errorMessage", errCode);
        DataAccessManager.onPlayFailed(attr);
    }

    /**
     * progress is included only for incomplete playbacks; complete ones carry only isComplete "1".
     */
    private void reportPlaySuccess(boolean isComplete, String progress) {
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_PlaySuccess " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        if (isComplete){
            attr.put("isComplete","1");
        }else {
            attr.put("isComplete","0");
            attr.put("progress" , progress);
        }

        DataAccessManager.onPlaySuccess(attr);
    }

    /**
     * Sent from onStopped only when the playback ran to its end.
     */
    private void reportReplayExposure() {
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_RePlayBtnExposure " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");

        DataAccessManager.onReplayExposure(attr);
    }

    private void reportSwitchVoice(boolean isMute) {
        if (item == null || item.getAppointment() == null) {
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        AppointmentBean appointmentBean = item.getAppointment();
        String appName = appointmentBean.getSoftName();
        AppLogger.debugFormatted(TAG, "e_SwitchVoice " + appName);
        attr.put("appointId", appointmentBean.getAppointId());
        attr.put("softName", appointmentBean.getSoftName());
        attr.put("appointStatus", appointmentBean.getAppointStatus());
        attr.put("wherePlace", "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868");
        // voiceValue is "0" when muted and "1" when sound is on, the inverse of the isMute flag.
        attr.put("voiceValue", isMute?"0":"1");
        DataAccessManager.onSwitchVoice(attr);
    }
}
