/*
 * Shows the details of one appointment passed in the fragment arguments: bonus text and image, a
 * description, a horizontal strip of video tiles and screenshots, and a grid of related
 * appointments. onCreateView finds the views and reads the "appointment_bean" and "whereSource"
 * arguments. It then binds the appointment through bindAppointment and creates the
 * AppointmentListPresenter and its adapter, and presenter.getData delivers results back through
 * setListData, which filters them and reveals the related section. Each video tile gets a
 * VideoClickListener that reads and writes this fragment's muted and paused flags. Screenshots
 * load through ScreenshotLoadListener, which holds the fragment only weakly.
 */
package appointment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.base.BaseFragment;

import views.AppListView;

import app.adapter.AppointmentListAdapter;
import app.config2.InstanceProvider;
import app.config2.VideoItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.request.VideoPlayController;
import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.ScreenShotPreviewActivity;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.presenter.AppointmentListPresenter;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListActivity;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.MyGridView;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.appdetailview.SubHorizontalScrollView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class AppointmentDetailFragment extends BaseFragment<AppointmentListPresenter> implements AppListView<List<AppointmentItem>> {
    private TextView bonusTitle;
    private TextView bonusDetail;
    private ImageView bonusImage;
    private TextView descTitle;
    private TextView appointDetail;
    private SubHorizontalScrollView screenShotScroll;
    private LinearLayout screenShotLayout;
    private TextView relateRecommend;
    private AppointmentBean appointment;
    private MyGridView appGrid;
    private TextView moreRelate;
    private LinearLayout rootLayout;
    private AppointmentListAdapter adapter;
    private TextView moreIntro;
    private TextView moreBonus;
    /**
     * Starts true to match the volume-off icon each tile is given. The volume buttons flip it, and
     * VideoClickListener reads it after every play tap to set the volume. One flag serves every
     * tile.
     */
    boolean muted = true;
    /**
     * Set true by the player's onPause callback. It is cleared on stop, when full screen opens,
     * and after every play tap. Together with VideoClickListener's pausedView it decides between
     * resuming playback and restarting it.
     */
    boolean paused = false;
    /**
     * When custom theming is enabled, this picks the colour and icon of the "more" links and
     * becomes the adapter's edit mode. The link colours are applied only in onCreateView, so they
     * follow this value only if it is set before the view is created.
     */
    private boolean highlighted = false;

    /**
     * Removes the current appointment, matched by id, from the related list, looking at no more
     * than the first four entries. For example, six items with the current one at index 2 give
     * back items 0, 1 and 3. A null or empty list, or a null appointment, is returned unchanged,
     * and in the null-appointment case it can be longer than four.
     */
    private List<AppointmentItem> filterRelated(List<AppointmentItem> originList) {
        if (originList == null || originList.isEmpty()) {
            return originList;
        }
        if (appointment == null) {
            return originList;
        }
        List<AppointmentItem> filterList = new ArrayList<>();
        if (originList.size() <= 4) {
            for (AppointmentItem item : originList) {
                if (item.getAppointment().getId() != appointment.getId()) {
                    filterList.add(item);
                }
            }
        } else {
            // Only indices 0 to 3 are scanned, so items past the fourth are never promoted even
            // when one of the first four is dropped.
            for (int i = 0; i < 4; i++) {
                AppointmentItem item = originList.get(i);
                if (item.getAppointment().getId() != appointment.getId()) {
                    filterList.add(item);
                }
            }
            if (filterList.size() > 4) {
                filterList = filterList.subList(0, 4);
            }
        }
        return filterList;
    }

    /**
     * The order of steps matters here. Views must be found before bindAppointment uses them. The
     * presenter must exist before the adapter that takes it. The adapter must exist before
     * applyTextColor, which calls adapter.setTextColor. The grid must have its adapter before
     * getData, so that setListData has somewhere to put results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DarkModeUtils.isDarkMode();
        View root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_appointment_detail_intro, container, false);
        bonusTitle = (TextView) root.findViewById(R.id.tv_bonus_title);
        bonusDetail = (TextView) root.findViewById(R.id.tv_bonus_detail);
        bonusImage = (ImageView) root.findViewById(R.id.iv_bonus);
        descTitle = (TextView) root.findViewById(R.id.tv_desc_title);
        appointDetail = (TextView) root.findViewById(R.id.tv_appoint_detail);
        screenShotScroll = (SubHorizontalScrollView) root.findViewById(R.id.sub_scroll);
        screenShotLayout = (LinearLayout) root.findViewById(R.id.layout_screen_shot);
        relateRecommend = (TextView) root.findViewById(R.id.tv_relate_recommend);
        appGrid = (MyGridView) root.findViewById(R.id.app_list);
        rootLayout = (LinearLayout) root.findViewById(R.id.root_linear);
        moreIntro = (TextView) root.findViewById(R.id.tv_more_appoint_intro);
        DarkModeUtils.setForceDarkAllowed(moreIntro, false);
        moreBonus = (TextView) root.findViewById(R.id.tv_more_bonus_detail);
        // Expanding lifts the three-line cap that bindAppointment's posted runnable applied, and
        // hides the link. Nothing restores the cap, so expanding is one-way.
        moreIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                moreIntro.setVisibility(View.GONE);
                appointDetail.setEllipsize(null);
                appointDetail.setMaxLines(Integer.MAX_VALUE);
                MethodInfo.onClickEventEnd();
            }
        });
        moreBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                moreBonus.setVisibility(View.GONE);
                bonusDetail.setEllipsize(null);
                bonusDetail.setMaxLines(Integer.MAX_VALUE);
                MethodInfo.onClickEventEnd();
            }
        });
        moreRelate = (TextView) root.findViewById(R.id.tv_more_relate);

        // Without custom theming, the link colours and icon come from the layout unchanged.
        if (DeviceUtils.isCustomThemeEnabled()) {
            if (highlighted) {
                moreIntro.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_color));
                moreBonus.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_color));
                moreRelate.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_color));
                moreRelate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_3), null);
            } else {
                moreIntro.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_normal));
                moreBonus.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_normal));
                moreRelate.setTextColor(getResources().getColor(R.color.color_appoint_detail_tv_more_normal));
                moreRelate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_1), null);
            }
        }
        // When whereSource equals the same value that item clicks forward as their source, the
        // "more related" link is hidden. Any other value, or none, makes the link open
        // AppointmentListActivity, and item clicks then forward the detail-page source instead.
        final String whereSource = getArguments().getString("whereSource");
        if (whereSource != null && whereSource.equals("预约列表")) {
            moreRelate.setVisibility(View.GONE);
        }else{
            moreRelate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                    Intent future = new Intent(getActivity(), AppointmentListActivity.class);
                    getActivity().startActivity(future);
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        // The arguments must carry this parcelable, because bindAppointment and the text-colour
        // check below dereference it directly. newInstance is the way the bundle gets attached.
        appointment = (AppointmentBean) getArguments().getParcelable("appointment_bean");
        bindAppointment(appointment);
        // This assigns the presenter field inherited from BaseFragment. init runs before getData
        // is issued further down.
        presenter = new AppointmentListPresenter(getActivity(), this);
        presenter.init();
        adapter = new AppointmentListAdapter(getActivity(), presenter);
        // The edit mode is copied from highlighted only under custom theming. A later
        // setHighlighted pushes it to the adapter either way.
        if (DeviceUtils.isCustomThemeEnabled()) {
            adapter.setEditMode(highlighted);
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; such a
        // colour keeps the layout's text colours.
        if (appointment.getTextColor() != null && !TextUtils.isEmpty(appointment.getTextColor())) {
            try {
                applyTextColor(appointment.getTextColor());
            } catch (IllegalArgumentException e) {
            }
        }
        appGrid.setAdapter(adapter);
        presenter.getData();
        // Positions whose item is not an AppointmentItem are ignored. Otherwise the tapped item is
        // opened with a source string chosen by the same whereSource test used for the "more"
        // link.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, AppointmentDetailFragment.class);
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof AppointmentItem) {
                    if (whereSource != null && whereSource.equals("预约列表")) {
                        presenter.openAppointment(getActivity(), ((AppointmentItem) obj), "预约列表");
                    }else {
                        presenter.openAppointment(getActivity(), ((AppointmentItem) obj), "预约详情页");
                    }
                }
                MethodInfo.onItemClickEnd();
            }
        });
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Does nothing until the fragment is added, since the views and resources come from the
     * attached fragment. Bonus views are first reset to GONE, then the title is shown together
     * with whichever of detail text or image is non-empty. Line counts exist only after layout, so
     * the clamp to three lines runs in a posted runnable that also reveals the matching "more"
     * link.
     */
    public void bindAppointment(AppointmentBean appointment) {
        if (!isAdded()) {
            return;
        }
        bonusTitle.setVisibility(View.GONE);
        bonusDetail.setVisibility(View.GONE);
        bonusImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appointment.getBonusDetail())) {
            bonusTitle.setVisibility(View.VISIBLE);
            bonusDetail.setVisibility(View.VISIBLE);
            bonusDetail.setText(appointment.getBonusDetail());
            bonusDetail.post(new Runnable() {
                @Override
                public void run() {
                    if (bonusDetail.getLineCount() > 3) {
                        bonusDetail.setMaxLines(3);
                        moreBonus.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(appointment.getBonusImage())) {
            bonusTitle.setVisibility(View.VISIBLE);
            bonusImage.setVisibility(View.VISIBLE);
            NeoImageLoader.getInstance().displayImageWithOptions(appointment.getBonusImage(), bonusImage, CommonUtils.getDefaultImageOptions());
        }
        appointDetail.setText(appointment.getAppointDetail());
        appointDetail.post(new Runnable() {
            @Override
            public void run() {
                if (appointDetail.getLineCount() > 3) {
                    appointDetail.setMaxLines(3);
                    moreIntro.setVisibility(View.VISIBLE);
                }
            }
        });
        bindScreenShots(appointment);
        // Empty strings are already kept hidden by the checks above. This covers both values being
        // null, and hides all three bonus views again.
        if (appointment.getBonusDetail() == null && appointment.getBonusImage() == null) {
            bonusTitle.setVisibility(View.GONE);
            bonusImage.setVisibility(View.GONE);
            bonusDetail.setVisibility(View.GONE);
        }
    }

    /**
     * The bundle should hold "appointment_bean", and may hold "whereSource", which onCreateView
     * reads.
     */
    public static AppointmentDetailFragment newInstance(Bundle args) {
        AppointmentDetailFragment intro = new AppointmentDetailFragment();
        intro.setArguments(args);
        return intro;
    }

    /**
     * A null video list or screenshot array counts as zero. When both are zero the strip is
     * hidden. Otherwise it is cleared and refilled with every video tile first, then every
     * screenshot, in their list order, so calling this again replaces rather than appends.
     */
    private void bindScreenShots(final AppointmentBean appointment) {
        final List<VideoItem> videoItems = appointment.getVideos();
        final String[] screenShots = appointment.getScreenShots();
        int videoCount = 0;
        if (videoItems != null) {
            videoCount = videoItems.size();
        }
        int screenCount = 0;
        if (screenShots != null) {
            screenCount = screenShots.length;
        }

        if (videoCount <= 0 && screenCount <= 0) {
            screenShotScroll.setVisibility(View.GONE);
        } else {
            screenShotScroll.setVisibility(View.VISIBLE);
            screenShotLayout.removeAllViews();

            if (videoCount > 0) {
                for (int i = 0; i < videoCount; i++) {
                    VideoItem videoItem = videoItems.get(i);
                    RelativeLayout layout = (RelativeLayout) XMLParseInstrumentation.inflate(LayoutInflater.from(getContext()), R.layout.item_app_video_view, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.detail_screenshot_land_img_width), getResources().getDimensionPixelSize(R.dimen.detail_screenshot_land_img_height));
                    // Margins on LayoutParams are raw pixels, so each tile gets 16 px on both
                    // sides whatever the screen density.
                    params.leftMargin = 16;
                    params.rightMargin = 16;
                    layout.setLayoutParams(params);
                    final ImageView ivBg = (ImageView) layout.findViewById(R.id.bg_view);
                    final ImageView startImage = (ImageView) layout.findViewById(R.id.video_play_button);
                    final RoundSurfaceView videoView = (RoundSurfaceView) layout.findViewById(R.id.video_view);
                    final ImageView ivVolume = (ImageView) layout.findViewById(R.id.iv_volume);
                    final ImageView ivFull = (ImageView) layout.findViewById(R.id.iv_fullscreen);
                    final View loadingView = layout.findViewById(R.id.video_loading);
                    final String videoImgUrl = videoItem.getImageUrl();
                    final String videoUrl = videoItem.getVideoUrl();

                    // set volumn btn
                    ivVolume.setImageResource(R.drawable.video_volume_off);
                    // The toggle acts only when InstanceProvider reports neither isMuted nor
                    // isNotifyEnabled. In that case it flips the fragment-wide muted flag, updates
                    // this tile's icon and applies the volume to the single VideoPlayController at
                    // once.
                    ivVolume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                            // in gray mode, do not change volume mode
                            if (!InstanceProvider.getInstance().isMuted() && !InstanceProvider.getInstance().isNotifyEnabled()) {
                                muted = !muted;
                                if (ivVolume != null) {
                                    ivVolume.setImageResource(muted ? R.drawable.video_volume_off : R.drawable.video_volume_on);
                                }
                                if (muted) {
                                    VideoPlayController.getInstance().turnOffVolume();
                                } else {
                                    VideoPlayController.getInstance().turnOnVolume();
                                }
                            } else {
                                AppLogger.infoFormatted(tag, "ivVolume click with gray mode,do not change");
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });

                    // set full screen btn
                    ivFull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                            // With no network only a toast is shown. Otherwise, outside gray mode,
                            // paused is cleared and the tile's url is handed to
                            // presenter.openVideo.
                            if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_NONE) {
                                ToastUtils.show(R.string.media_play_no_net, Toast.LENGTH_SHORT);
                            } else {
                                if (!InstanceProvider.getInstance().isMuted() && !InstanceProvider.getInstance().isNotifyEnabled()) {
                                    paused = false;
                                    presenter.openVideo(getActivity(), "视频", videoUrl);
                                } else {
                                    AppLogger.infoFormatted(tag, "full click with gray mode,do not jump");
                                }
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });

                    // Each tile gets its own listener, carrying that tile's surface, cover,
                    // button, loading view and url.
                    VideoClickListener listener = new VideoClickListener(this, videoView, ivBg, startImage, loadingView, videoUrl);
                    startImage.setOnClickListener(listener);
                    // A tile without a video url, or any tile in gray mode, hides all three
                    // controls and shows only its cover image.
                    if (TextUtils.isEmpty(videoUrl) || InstanceProvider.getInstance().isNotifyEnabled() || InstanceProvider.getInstance().isMuted()) {
                        ivVolume.setVisibility(View.GONE);
                        ivFull.setVisibility(View.GONE);
                        startImage.setVisibility(View.GONE);
                    }
                    // The cover is loaded unless this is the first launch on a non-Wi-Fi network.
                    // Screenshots below use the same rule, so on a first launch over mobile data
                    // the tiles stay empty.
                    if (!InstanceProvider.getInstance().isFirstLaunch() || CommonUtils.getNetworkTypeCategory(getContext()) == NetworkType2.TYPE_WIFI) {
                        NeoImageLoader.getInstance().displayImageWithOptions(videoImgUrl, ivBg, CommonUtils.getDefaultImageOptions());
                    }
                    screenShotLayout.addView(layout);
                }
            }

            for (int i = 0; i < screenCount; i++) {
                String screenShot = screenShots[i];
                RelativeLayout layout = (RelativeLayout) XMLParseInstrumentation.inflate(LayoutInflater.from(getActivity()),R.layout.item_app_screen_shot, null);
                ImageView screenShotIv = (ImageView) layout.findViewById(R.id.iv_screen);
                // These portrait dimensions go on the ImageView. ScreenshotLoadListener may
                // replace them once the bitmap arrives.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.detail_screenshot_width), getResources().getDimensionPixelSize(R.dimen.detail_screenshot_height));
                params.leftMargin = 16;
                params.rightMargin = 16;
                screenShotIv.setLayoutParams(params);
                if (!InstanceProvider.getInstance().isFirstLaunch() || CommonUtils.getNetworkTypeCategory(getActivity()) == NetworkType2.TYPE_WIFI) {
                    // loadImageOnly does not bind a view, so the listener sets the bitmap itself
                    // and can adjust the size first.
                    NeoImageLoader.getInstance().loadImageOnly(screenShot, new ScreenshotLoadListener(this, screenShotIv));
                }
                // The loop index is captured as a final copy so that each click opens the preview
                // at its own screenshot. The same array is sent under both extras.
                final int position = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, AppointmentDetailFragment.class);
                        Intent intent = new Intent(getActivity(), ScreenShotPreviewActivity.class);
                        intent.putExtra("screenShots", appointment.getScreenShots());
                        intent.putExtra("screenShotsLittle", appointment.getScreenShots());
                        intent.putExtra("position", position);
                        getActivity().startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                });
                screenShotLayout.addView(layout);
            }
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Only the adapter follows immediately, and only once it exists. The colours of the "more"
     * links change only on the next onCreateView.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (adapter != null) {
            adapter.setEditMode(highlighted);
        }
    }

    /**
     * Presenter callback with related appointments. rootLayout is made visible when at least one
     * item survives filtering, and is never hidden here, so an empty result leaves it as it was.
     */
    @Override
    public void setListData(List<AppointmentItem> data) {
        List<AppointmentItem> filterList = filterRelated(data);
        adapter.setItems(filterList);
        adapter.notifyDataSetChanged();
        if (filterList != null && filterList.size() > 0) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * None of the loading, no-network, no-data or error callbacks changes the UI, so those states
     * leave the screen as it was.
     */
    @Override
    public void firstPageLoading() {

    }

    @Override
    public void firstPageLoadingNoNet() {

    }

    @Override
    public void firstPageLoadingNoData() {

    }

    @Override
    public void firstPageLoadingError(String msg) {
    }

    @Override
    public void loadMoreNoNet() {
    }

    @Override
    public void loadMoreNoData() {
    }

    @Override
    public void loadMoreError(String msg) {
    }

    @Override
    public void loadMoreComplete() {
    }

    /**
     * Parses the colour once per view. An unparsable string throws at the first parse, before any
     * view changes. The adapter must already be set, because the last step forwards the raw string
     * to it.
     */
    public void applyTextColor(String color) {
        bonusTitle.setTextColor(Color.parseColor(color));
        bonusDetail.setTextColor(Color.parseColor(color));
        descTitle.setTextColor(Color.parseColor(color));
        appointDetail.setTextColor(Color.parseColor(color));
        relateRecommend.setTextColor(Color.parseColor(color));
        adapter.setTextColor(color);
    }

    /**
     * Receives a screenshot bitmap and, for landscape images, resizes its ImageView before showing
     * it. The fragment is reached through a WeakReference, so a pending load does not keep it
     * alive.
     */
    private static class ScreenshotLoadListener implements ImageLoadingListener {
        private ImageView imageView;

        WeakReference<AppointmentDetailFragment> fragmentRef;

        public ScreenshotLoadListener(AppointmentDetailFragment fragment, ImageView imageView) {
            this.imageView = imageView;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            AppointmentDetailFragment aFragment = fragmentRef.get();
            // Skips the bitmap entirely if the fragment has been collected or its activity is no
            // longer valid.
            if (aFragment == null || ActivityUtils.isActivityInvalid(aFragment.getActivity())) {
                return;
            }
            // Only a strictly wider image, for example 1920×1080, gets the ns_330_dp by ns_200_dp
            // box. Square and portrait images keep the size set in bindScreenShots.
            if (loadedImage.getWidth() > loadedImage.getHeight()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aFragment.getResources().getDimensionPixelSize(R.dimen.ns_330_dp), aFragment.getResources().getDimensionPixelSize(R.dimen.ns_200_dp));
                params.leftMargin = 16;
                params.rightMargin = 16;
                this.imageView.setLayoutParams(params);
            }
            this.imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
