/*
 * Shows a recommended app as a card with a cover image, name and summary, and plays the app's
 * first video inline through the shared VideoPlayController singleton. `bind` resets the per-item
 * state and reports exposure once per version. A tap on the play button either resumes a paused
 * video or starts a new playback. The listener passed to the controller moves the card between its
 * cover, loading, playing and paused views and sends the play analytics. The muted, paused and
 * completed flags are shared between the click handlers and those callbacks. `processAttached` and
 * `processDetached` both stop this card's URL and put the cover back.
 */
package app.home.slide;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.NetworkType;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.config2.VideoItem;
import hook.HookSource;
import app.request.VideoPlayController;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.device.Logger;
import app.util2.NeoImageLoader;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;

public class AppVideoViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "AppVideoViewHolder";

    private AppInfoBean appInfo;
    /**
     * Both URLs are cleared on every bind and then taken from the version's first video item, if
     * there is one.
     */
    private String coverUrl;
    private String videoUrl;

    private Context context;

    private View rootView;
    private ImageView coverImage;
    private TextView appNameText;
    private TextView summaryText;

    private RelativeLayout previewLayout;
    private ImageView playButton;


    private RoundSurfaceView videoView;

    private LinearLayout loadingLayout;
    private ImageView volumeButton;
    /**
     * Starts true, is forced back to true on each new playback, and is flipped by toggleVolume; it
     * drives both the icon and the controller volume.
     */
    private boolean muted = true;
    /**
     * Set by the controller's onPause callback and cleared on stop and after every play tap; it
     * decides whether a tap resumes playback or starts a new one.
     */
    private boolean paused = false;
    /**
     * Read from the version at bind; the play button is only ever shown again when this is true.
     */
    private boolean playEnabled = false;
    private boolean exposed = false;
    /**
     * Set when a playback finishes, passed to reportPlayVideo on the next play tap, then cleared.
     */
    private boolean completed = false;


    public AppVideoViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        coverImage = (ImageView) itemView.findViewById(R.id.bg_view);
        appNameText = (TextView) itemView.findViewById(R.id.tv_app_name);
        summaryText = (TextView) itemView.findViewById(R.id.tv_summary);

        previewLayout = (RelativeLayout) itemView.findViewById(R.id.video_preview);
        playButton = (ImageView) itemView.findViewById(R.id.video_play_button);
        videoView = (RoundSurfaceView) itemView.findViewById(R.id.video_view);

        loadingLayout = (LinearLayout) itemView.findViewById(R.id.video_loading);

        volumeButton = (ImageView) itemView.findViewById(R.id.iv_volume);

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppVideoViewHolder.class);
                toggleVolume();
                MethodInfo.onClickEventEnd();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppVideoViewHolder.class);
                // With no network only a toast is shown: nothing plays and no play report is sent.
                if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType.TYPE_NONE) {
                    ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);

                } else if (!InstanceProvider.getInstance().isMuted() &&
                        !InstanceProvider.getInstance().isNotifyEnabled()) {
                    // Reached only when InstanceProvider is neither muted nor notify-enabled;
                    // otherwise the tap just logs. A paused video resumes on the existing surface
                    // instead of being loaded again.
                    if (paused) {
                        VideoPlayController.getInstance().startAfterPrepared(videoView
                                .getHolder());
                    } else {
                        // Each fresh start begins muted, which matches the volume-off icon that
                        // showPlayView sets.
                        muted = true;
                        showLoadingView();
                        VideoPlayController.getInstance().startPlayback(videoUrl, videoView
                                .getHolder(), new VideoPlayController.PlayControllerListener() {
                            @Override
                            public void onStopped(boolean finished, String duration) {
                                Logger.infoFormatted(TAG, "onCompletion isComplete "
                                        + finished + " progress " + duration);
                                // Every stop clears the pause state and reports play success with
                                // the controller's duration string, whether or not the video
                                // ended. Only a finished run records completion and reports the
                                // replay button exposure.
                                paused = false;
                                if (finished) {
                                    completed = finished;
                                    reportReplayExposure();
                                }
                                reportPlaySuccess(finished, duration);
                                showCoverView();
                            }

                            @Override
                            public void onLayoutChanged(PullRefreshLayout.ScrollState
                                                                    scrollState,
                                                        int dx, int dy) {
                                Logger.debugFormatted(TAG, "onScrolled " + scrollState);
                                // When the surface view does not handle the scroll change,
                                // playback is stopped through the controller.
                                if (!videoView.handleScroll(scrollState, dx, dy)) {
                                    VideoPlayController.getInstance().stopInternal(false,
                                            true);
                                }
                            }

                            @Override
                            public void onError(int code, Object additional) {
                                Logger.errorFormatted(TAG, "onError " + code);
                                // Code -3 selects the network error message and every other code
                                // the generic one; the failure report carries the code as text,
                                // e.g. -3 becomes "ErrorCode:-3".
                                ToastUtils.show(code == -3 ? R.string.media_play_neterror :
                                        R
                                                .string.media_play_error_other, Toast
                                        .LENGTH_SHORT);
                                String iCode = "ErrorCode:" + code;
                                reportPlayFailed(iCode);
                            }

                            @Override
                            public void onInfo(int what, int extra, Object additional) {

                                // Info events are ignored while paused, so a late event cannot
                                // hide the pause button by switching to the play view.
                                if (paused) {
                                    return;
                                }
                                // Only these three info codes switch the card to the playing view;
                                // all other codes leave the view as it is.
                                if (what == 10002 || what == 10005 || what == 10004) {
                                    showPlayView();
                                }
                            }

                            @Override
                            public void onPause() {
                                Logger.infoFormatted(TAG, "onPause");
                                paused = true;
                                showPauseView();
                            }

                            @Override
                            public void onPrepared(int current) {
                                Logger.infoFormatted(TAG, "onPrepared:" + current);
                                // Playback starts on this card's own surface once the controller
                                // reports that it is prepared.
                                playVideo();
                            }
                        });
                    }
                    // Reported for both a resume and a new start, using the completion flag from
                    // the previous run; both flags are reset only after the controller call
                    // returns.
                    reportPlayVideo(completed);
                    completed = false;
                    paused = false;
                } else {
                    Logger.infoFormatted(TAG, "play with gray mode,do not play");
                }
                MethodInfo.onClickEventEnd();
            }
        });


        // A tap on the card outside the play and volume buttons opens the app detail page.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppVideoViewHolder.class);
                openAppDetail();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Does nothing until bind has set the context and app. The detail page is opened at the
     * version's resource type, so a bound app must also have a version here.
     */
    private void openAppDetail() {
        if (context != null && appInfo != null) {
            AppDetailPresenter2.startAppDetailAt(context, appInfo, appInfo.getVersion
                    ().getResourceType
                    (), new Hook(HookSource.RECOMMEND.name()));
        }
    }

    /**
     * Does nothing when the surface holder is not available.
     */
    private void playVideo() {
        Logger.infoFormatted(TAG, "doVideoPlay");
        if (videoView != null && videoView.getHolder() != null) {
            VideoPlayController.getInstance().startAfterPrepared(videoView.getHolder());
        }
    }

    /**
     * Sends at most one exposure per version bean. On the first bind the report goes out and the
     * bean is marked exposed; a later bind of the same bean reads exposed as true and skips it.
     */
    private void reportExposure() {
        if (exposed == false && appInfo != null && appInfo.getVersion() != null) {
            Logger.debugFormatted(TAG, "e_game_exposure " + appInfo.getAppName());

            VersionBean versionBean = appInfo.getVersion();
            HashMap<String, Object> itemInfo = new HashMap<>();
            itemInfo.put("isAd", AdManagerProxy.adSourceValue(versionBean.getSource()));
            itemInfo.put("softItemId", versionBean.getSoftItemId());
            itemInfo.put("ResourceType", String.valueOf(versionBean.getResourceType()));

            DataAccessManager.reportGameExposureSimple(itemInfo, String.valueOf(versionBean.getId()));
            versionBean.setExposed(true);
        }
    }

    /**
     * This method and the other report methods share one guard (app and version non-null) and send
     * the version id as a string, one fixed page label and the version source.
     */
    private void reportPlayVideo(boolean isFirst) {
        if (appInfo != null && appInfo.getVersion() != null) {
            VersionBean versionBean = appInfo.getVersion();
            Logger.debugFormatted(TAG, "e_PlayVideo " + appInfo.getAppName());
            DataAccessManager.reportPlayVideo(String.valueOf(versionBean.getId()), "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868",
                    versionBean.getSource(), isFirst);
        }
    }

    private void reportPlayFailed(String errCode) {
        if (appInfo != null && appInfo.getVersion() != null) {
            VersionBean versionBean = appInfo.getVersion();
            Logger.debugFormatted(TAG, "e_PlayFailed " + appInfo.getAppName());
            DataAccessManager.reportPlayFailed(String.valueOf(versionBean.getId()), "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868",
                    versionBean.getSource(), errCode);
        }
    }

    private void reportPlaySuccess(boolean finished, String duration) {
        if (appInfo != null && appInfo.getVersion() != null) {
            VersionBean versionBean = appInfo.getVersion();
            Logger.debugFormatted(TAG, "e_PlaySuccess " + appInfo.getAppName());
            DataAccessManager.reportPlaySuccess(String.valueOf(versionBean.getId()), "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868",
                    versionBean.getSource(), finished,
                    duration);
        }
    }

    private void reportReplayExposure() {
        if (appInfo != null && appInfo.getVersion() != null) {
            VersionBean versionBean = appInfo.getVersion();
            Logger.debugFormatted(TAG, "e_RePlayBtnExposure " + appInfo.getAppName());
            DataAccessManager.reportReplayBtnExposure(String.valueOf(versionBean.getId()),
                    "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868", versionBean.getSource());
        }
    }

    /**
     * The voice state is sent as "0" when muted and "1" when sound is on.
     */
    private void reportSwitchVoice(boolean newMuted) {
        if (appInfo != null && appInfo.getVersion() != null) {
            VersionBean versionBean = appInfo.getVersion();
            Logger.debugFormatted(TAG, "e_SwitchVoice " + appInfo.getAppName());
            DataAccessManager.reportSwitchVoice(String.valueOf(versionBean.getId()),
                    "\u63a8\u8350\u9875\u63a8\u8350\u5217\u8868", versionBean.getSource(),
                    newMuted ? "0" : "1");
        }
    }

    /**
     * Hides the loading view, video surface and volume button, and shows the preview. The play
     * button is set to the play icon and made visible only when play is enabled and both
     * InstanceProvider checks allow it; otherwise it is left as it was.
     */
    private void showCoverView() {
        Logger.infoFormatted(TAG, "showCoverView");
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
        if (volumeButton != null && volumeButton.getVisibility() != View.GONE) {
            volumeButton.setVisibility(View.GONE);
        }
        if (previewLayout != null && previewLayout.getVisibility() != View.VISIBLE) {
            previewLayout.setVisibility(View.VISIBLE);
        }
        if (playButton != null && playEnabled && !InstanceProvider.getInstance()
                .isNotifyEnabled() && !InstanceProvider.getInstance().isMuted()) {
            playButton.setImageResource(R.drawable.video_play);
            if (playButton.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the preview and buttons with the video surface plus the loading indicator while the
     * video is being prepared.
     */
    private void showLoadingView() {
        Logger.infoFormatted(TAG, "showLoadingView");
        if (previewLayout != null && previewLayout.getVisibility() != View.GONE) {
            previewLayout.setVisibility(View.GONE);
        }
        if (playButton != null && playButton.getVisibility() != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
        if (volumeButton != null && volumeButton.getVisibility() != View.GONE) {
            volumeButton.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The volume icon is reset to off only when the button goes from hidden to visible; the video
     * stays on screen and the preview, play button and loader are hidden.
     */
    private void showPlayView() {
        if (previewLayout != null && previewLayout.getVisibility() != View.GONE) {
            previewLayout.setVisibility(View.GONE);
        }
        if (playButton != null && playButton.getVisibility() != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
        if (loadingLayout != null && loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
            Logger.infoFormatted(TAG, "showPlayView");
            videoView.setVisibility(View.VISIBLE);
        }
        if (volumeButton != null && volumeButton.getVisibility() != View.VISIBLE) {
            volumeButton.setImageResource(R.drawable.video_volume_off);
            volumeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the play button changes, now showing the pause icon; the video surface stays visible
     * behind it.
     */
    private void showPauseView() {
        Logger.infoFormatted(TAG, "showPauseView");
        if (playButton != null && playEnabled) {
            playButton.setImageResource(R.drawable.video_pause);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public void bind(Context context, CollectApp collectData, int position,
                     InstallPresenterFactory
                             installPresenterFactory) {
        Logger.debugFormatted(TAG, "bindViewHolder " + position);
        AppInfoBean item = collectData.getAppInfo();
        appInfo = item;
        this.context = context;
        appNameText.setText(item.getAppName());
        summaryText.setText(appInfo.getSummary());
        volumeButton.setImageResource(R.drawable.video_volume_off);
        // Clearing the URLs and the play flag first stops a recycled holder from keeping the
        // previous item's video when the new item has none.
        coverUrl = "";
        videoUrl = "";
        playEnabled = false;
        // Recomputed for every bind so the exposure check follows the newly bound version.
        exposed = appInfo.getVersion() != null && appInfo.getVersion().isExposed();
        // Only the first video item is used; e.g. with two items, index 0 supplies both the cover
        // and the video URL.
        if (appInfo != null && appInfo.getVersion() != null && appInfo.getVersion()
                .getVideoItems() !=
                null && appInfo.getVersion().getVideoItems().size() > 0) {
            VideoItem videoItem = (VideoItem) appInfo.getVersion().getVideoItems().get(0);
            if (videoItem != null) {
                coverUrl = videoItem.getCoverUrl();
                videoUrl = videoItem.getVideoUrl();
            }
            playEnabled = appInfo.getVersion().isPlayEnabled();
            exposed = appInfo.getVersion().isExposed();
        }

        // bind can only hide the play button, never show it; showCoverView is what makes it
        // visible again.
        if (playEnabled == false || InstanceProvider.getInstance().isMuted() || InstanceProvider
                .getInstance()
                .isNotifyEnabled()) {
            if (playButton != null && playButton.getVisibility() != View.GONE) {
                playButton.setVisibility(View.GONE);
            }
        }
        // The cover is loaded even when the URL stayed cleared, so the loader's default options
        // decide what an item without a video shows.
        NeoImageLoader.getInstance().displayImageWithOptions(coverUrl, coverImage, CommonUtils
                .getDefaultImageOptions());

        rootView.setTag(appInfo);

        // Ad exposure is tied to the icon id, as in the list row holder.
        AdManagerProxy.exposeCommonAd(appInfo,
                rootView, R.id.iv_app_list_icon);

        // Runs last, after `exposed` has been recomputed for this item.
        reportExposure();
    }


    /**
     * Flips the local flag, updates the icon, then switches the shared controller's volume and
     * reports the new state.
     */
    public void toggleVolume() {
        muted = !muted;
        if (volumeButton != null) {
            volumeButton.setImageResource(muted ? R.drawable.video_volume_off : R
                    .drawable.video_volume_on);
        }
        if (muted) {
            VideoPlayController.getInstance().turnOffVolume();
        } else {
            VideoPlayController.getInstance().turnOnVolume();
        }
        reportSwitchVoice(muted);
    }

    /**
     * Stops any playback of this card's URL and returns to the cover view; processDetached below
     * does exactly the same.
     */
    public void processAttached() {
        Logger.infoFormatted(TAG, "processAttached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

    public void processDetached() {
        Logger.infoFormatted(TAG, "processDetached");
        VideoPlayController.getInstance().stopPlayback(videoUrl);
        showCoverView();
    }

}
