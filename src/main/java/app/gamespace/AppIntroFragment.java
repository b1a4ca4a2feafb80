/*
 * Shows an app's introduction page: screenshots, the expandable intro and update-intro texts, push
 * time, version, source, developer and tag labels. onCreateView binds every view field, hides the
 * permission, report, summary and abstract sections, then creates an AppDetailPresenter and calls
 * init followed by refresh2. The AppDetailView callbacks below fill the views or switch the empty
 * view between loading, error and no-network states, and setAppIntroData hides that overlay once
 * content is in place. Clicks on the two intro blocks flip introExpanded or updateExpanded between
 * three lines and unlimited lines. The last tag list is kept so applyTextColors can rebuild the
 * tag views after an ad background is applied.
 */
package app.gamespace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.LetterColorTextView;
import cn.dradaria.lorlavio.view.LinewrapLayout;
import cn.dradaria.lorlavio.view.appdetailview.SubHorizontalScrollView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.detail.intro.BaseAppDetailFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.NeoImageLoader;
import app.util2.ScreenUtils;
import app.view.PageView;

import app.detail.AppDetailView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import datasource.AppDataSource;

import java.lang.ref.WeakReference;
import java.util.List;

@Instrumented
public class AppIntroFragment extends BaseAppDetailFragment<PageView> implements AppDetailView, View.OnClickListener {
    /**
     * Hidden in onCreateView and not made visible again anywhere in this class.
     */
    private View abstractLayout;
    private LinearLayout screenShotLayout;
    private SubHorizontalScrollView screenShotScroll;
    /**
     * Divider line for the tag block; setTags hides it together with labelLayout when there are no
     * tags.
     */
    private View lineLayoutLabel;
    private LinearLayout labelLayout;
    private LinewrapLayout tagsLayout;

    /**
     * Made visible by setAppIntroData, so the intro section only appears once data has arrived.
     */
    private View introContainer;
    private RelativeLayout updateIntroLayout;
    private RelativeLayout introLayout;
    private LinearLayout versionInfoLayout;

    /**
     * Holds the HTML-rendered intro; onClick switches its maxLines between 3 and
     * Integer.MAX_VALUE.
     */
    private LetterColorTextView introDetail;

    private LetterColorTextView updateIntroDetail;

    private TextView tabTitle;

    private TextView introHint;
    private ImageView updateArrow;
    private ImageView introArrow;
    private TextView updateIntroHint;
    private TextView pushTime;
    private TextView versionName;
    private TextView versionId;
    private TextView tvSource;
    private TextView reportView;

    private TextView developerName;

    private View summaryLayout;

    private TextView permission;

    private TextView permissionDetail;


    /**
     * The hosting activity captured in onCreateView; used for toasts, screenshot inflation and the
     * network type check.
     */
    private Context context;

    /**
     * Both blocks start collapsed; onClick flips these flags, and the arrow icon and maxLines are
     * derived from them.
     */
    private boolean introExpanded = false;
    private boolean updateExpanded = false;

    /**
     * Overlay for loading, error and no-network states that covers the content until
     * setAppIntroData hides it.
     */
    private EmptyViewLayout emptyView;

    /**
     * Last non-empty list passed to setTags, null until then; applyTextColors re-adds tag views
     * from it.
     */
    private List<String> tags;

    /**
     * The bundle becomes the fragment arguments, which onCreateView hands to the
     * AppDetailPresenter.
     */
    public static AppIntroFragment newInstance(Bundle args) {
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the presenter starts so later callbacks such as showToast and
        // setAppIntroData have a Context.
        context = getActivity();
        loadHasAdBackgroundArguments();
        View view;
        if (inflater instanceof LayoutInflater) {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_app_detail_intro_game_place, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_app_detail_intro_game_place, container, false);
        }
        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyView);
        // The empty view is styled between two state changes and ends in STATE_LOADING, the same
        // state loadingStart sets.
        emptyView.setLoadingBackground(Color.TRANSPARENT);
        emptyView.setState(EmptyViewLayout.STATE_MESSAGE);
        GameViewStyler.styleEmptyView(emptyView, getActivity());
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        this.screenShotLayout = (LinearLayout) view.findViewById(R.id.layout_screen_shot);
        this.screenShotScroll = (SubHorizontalScrollView) view.findViewById(R.id.sub_scroll);
        this.lineLayoutLabel = view.findViewById(R.id.line_layout_label);
        this.labelLayout = (LinearLayout) view.findViewById(R.id.layout_label);
        this.tagsLayout = (LinewrapLayout) view.findViewById(R.id.layout_tags);
        // 16*3/2 evaluates to 24 in integer arithmetic (48 / 2), used for both horizontal and
        // vertical tag gaps.
        this.tagsLayout.setHorizontalMargin(16*3/2);
        this.tagsLayout.setVerticalMargin(16*3/2);
        this.introContainer = view.findViewById(R.id.layout_intro);
        this.updateIntroLayout = (RelativeLayout) view.findViewById(R.id.update_intro_layout);
        this.introLayout = (RelativeLayout) view.findViewById(R.id.intro_layout);
        this.versionInfoLayout = (LinearLayout) view.findViewById(R.id.layout_version_info);
        // Setting a click listener also makes the view clickable; setIntroText and
        // setUpdateIntroText later call setClickable(false) when the text fits in three lines, so
        // this must come first.
        this.updateIntroLayout.setOnClickListener(this);
        this.introLayout.setOnClickListener(this);

        this.introHint = (TextView) view.findViewById(R.id.tv_app_intro_hint);
        this.updateArrow = (ImageView) view.findViewById(R.id.ns_update_arrow);
        this.introArrow = (ImageView) view.findViewById(R.id.ns_arrow);
        this.updateIntroDetail = (LetterColorTextView) view.findViewById(R.id.tv_update_intro_detail);
        this.updateIntroHint = (TextView) view.findViewById(R.id.tv_app_update_intro_hint);
        this.introDetail = (LetterColorTextView) view.findViewById(R.id.tv_intro_detail);
        this.tabTitle = (TextView) view.findViewById(R.id.tab_title);

        this.pushTime = (TextView) view.findViewById(R.id.tv_app_push_time);
        this.versionName = (TextView) view.findViewById(R.id.tv_app_version_name);
        this.permission = (TextView) view.findViewById(R.id.tv_app_permission);
        // The permission rows and the report link start GONE and nothing in this class shows them.
        this.permission.setVisibility(View.GONE);
        this.permissionDetail = (TextView) view.findViewById(R.id.tv_app_permission_detail);
        this.permissionDetail.setVisibility(View.GONE);
        this.versionId = (TextView) view.findViewById(R.id.version_id);
        this.reportView = (TextView) view.findViewById(R.id.tv_report);
        this.reportView.setVisibility(View.GONE);
        this.developerName = (TextView) view.findViewById(R.id.tv_developer_name);
        this.tvSource = (TextView) view.findViewById(R.id.tv_source);

        summaryLayout = view.findViewById(R.id.summary_layout);
        summaryLayout.setVisibility(View.GONE);

        abstractLayout = view.findViewById(R.id.abstract_layout);
        abstractLayout.setVisibility(View.GONE);

        // A new presenter is created on each view creation; init runs before the first refresh2,
        // and the retry button repeats only refresh2.
        presenter = new AppDetailPresenter(this, getArguments());
        presenter.init();
        presenter.refresh2();
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppIntroFragment.class);
                presenter.refresh2();
                MethodInfo.onClickEventEnd();
            }
        });
        return view;
    }

    /**
     * Reapplies the text palette after the base class changes the background, so text stays
     * readable on it.
     */
    @Override
    public void applyAdBackground(boolean isTranslucent, String type) {
        super.applyAdBackground(isTranslucent, type);
        applyTextColors();
    }

    /**
     * Headings get the first palette color and body text the second. It ends by rebuilding tag
     * views only when tags are already known, so a call before setTags leaves the tag area empty.
     */
    private void applyTextColors() {
        int textColorBlack = getResources().getColor(R.color.color_gp_textcolor_01);
        int textColorGray = getResources().getColor(R.color.color_gp_textcolor_02);

        emptyView.setHintTextColor(getResources().getColor(R.color.color_black_54));

        introHint.setTextColor(textColorBlack);
        updateIntroHint.setTextColor(textColorBlack);
        versionId.setTextColor(textColorBlack);
        tabTitle.setTextColor(textColorBlack);

        updateIntroDetail.setTextColor(textColorGray);
        updateIntroDetail.setLetterColor(textColorGray);
        introDetail.setTextColor(textColorGray);
        pushTime.setTextColor(textColorGray);
        versionName.setTextColor(textColorGray);
        tvSource.setTextColor(textColorGray);

        developerName.setTextColor(textColorGray);
        if (tags!=null){
            addTagViews(tags);
        }
    }

    /**
     * This callback, loadingFinish and loadingNoData do nothing here; the overlay is hidden only
     * by setAppIntroData.
     */
    @Override
    public void onDataChanged() {

    }

    @Override
    public void loadingFinish() {

    }

    @Override
    public void loadingNoData() {

    }

    /**
     * Also restores visibility, because setAppIntroData hides the overlay with GONE.
     */
    @Override
    public void loadingStart() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * Changes only the overlay state, not its visibility, so it shows only while the overlay is
     * still visible.
     */
    @Override
    public void loadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadingError(String resultMsg) {
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages produce no toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This callback, setGifts and setCampaigns are no-ops; the intro page shows no app lists,
     * gifts or campaigns.
     */
    @Override
    public void setAppList(AppDataSource appListBean) {
    }

    @Override
    public void setGifts(List<GiftBean> list, AppInfoBean appInfoBean) {
    }

    /**
     * Fills the page from one AppInfoBean. Colors are applied first so every text view set here
     * already carries the palette. The update-intro block is shown only when isHasUpdateIntro is
     * true. Screenshot rows are appended to screenShotLayout, which this method does not clear
     * first.
     */
    @Override
    public void setAppIntroData(AppInfoBean appInfoBean, boolean isHasUpdateIntro) {
        AppLogger.debug("setAppIntroData:" + hasAdBackground);
        final AppInfoBean bean = appInfoBean;
        applyTextColors();
        introContainer.setVisibility(View.VISIBLE);
        versionInfoLayout.setVisibility(View.VISIBLE);
        if (isHasUpdateIntro) {
            updateIntroLayout.setVisibility(View.VISIBLE);
            setUpdateIntroText(bean.getAppDetail().getUpdateIntro());
        }
        setIntroText(bean.getIntro());
        // A null array hides the whole screenshot strip; an empty array keeps it visible with no
        // items.
        String[] screenshots = bean.getAppDetail().getScreenshots();
        if (screenshots != null) {
            screenShotScroll.setVisibility(View.VISIBLE);
            for (int i = 0, len = screenshots.length; i < len; i++) {
                final String screenUrl = screenshots[i];
                // Inflated with a null parent, so the item root's layout attributes from XML are
                // not applied and screenShotLayout supplies default params.
                LayoutInflater inflater = LayoutInflater.from(context);
                RelativeLayout itemLayout;
                if (inflater instanceof LayoutInflater) {
                    itemLayout = (RelativeLayout) XMLParseInstrumentation.inflate(inflater, R.layout.item_app_screen_shot, null);
                } else {
                    itemLayout = (RelativeLayout) inflater.inflate(R.layout.item_app_screen_shot, null);
                }

                final ImageView ivScreenShot = (ImageView) itemLayout.findViewById(R.id.iv_screen);

                // Every screenshot starts in the ns_112_dp by ns_200_dp box;
                // ScreenShotLoadListener later widens landscape images. The 16 margins are raw
                // pixels, as LayoutParams margins always are.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ns_112_dp),
                        getResources().getDimensionPixelSize(R.dimen.ns_200_dp));
                params.leftMargin = 16;
                params.rightMargin = 16;
                ivScreenShot.setLayoutParams(params);

                // Loads only when save-traffic mode is off or the network category is Wi-Fi; with
                // save-traffic on and a mobile connection the image is never requested.
                if (!InstanceProvider.getInstance().isSaveTrafficMode() || CommonUtils.getNetworkTypeCategory(context)
                        == NetworkType2.TYPE_WIFI) {
                    NeoImageLoader.getInstance().loadImageOnly(screenUrl, new ScreenShotLoadListener(this, ivScreenShot));
                }
                // Copied to a final local so each click listener opens the page at its own
                // screenshot position.
                final int index = i;
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, AppIntroFragment.class);
                        presenter.openPage(getActivity(), index);
                        MethodInfo.onClickEventEnd();
                    }
                });
                screenShotLayout.addView(itemLayout);
            }
        } else {
            screenShotScroll.setVisibility(View.GONE);
        }
        pushTime.setText(getString(R.string.app_push_time, CommonUtils.formatSpeed(bean.getAppDetail().getPushTime())));
        versionName.setText(getString(R.string.app_version_name, bean.getAppDetail().getVersionName()));
        final String source = bean.getAppDetail().getSource();
        // An empty or null source hides the row instead of showing a label with no value.
        if (TextUtils.isEmpty(source)) {
            tvSource.setVisibility(View.GONE);
        } else {
            tvSource.setText(getString(R.string.app_source, source));
        }
        // Hidden last, so the overlay covers the page until every field above is filled.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setDeveloper(String developer, int authorid) {
        // A null or empty developer hides the row.
        if (!TextUtils.isEmpty(developer)) {
            developerName.setText(getString(R.string.app_developer_name, developer));
        } else {
            developerName.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTags(List<String> authorPerms) {
        // A non-empty list is stored for applyTextColors and drawn at once; null or empty hides
        // the label block and its divider.
        if (authorPerms != null && !authorPerms.isEmpty()) {
            labelLayout.setVisibility(View.VISIBLE);
            tags = authorPerms;
            addTagViews(authorPerms);
        } else {
            labelLayout.setVisibility(View.GONE);
            lineLayoutLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCampaigns(List<CampaignBean> list) {
    }

    /**
     * Clears first, so the repeated calls from setTags and applyTextColors replace the tag views
     * instead of adding duplicates.
     */
    private void addTagViews(List<String> cateNames){
        tagsLayout.removeAllViews();
        for (int i = 0, len = cateNames.size(); i < len; i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            TextView tv;
            if (inflater instanceof LayoutInflater) {
                tv = (TextView) XMLParseInstrumentation.inflate(inflater, R.layout.item_app_tags, null);
            } else {
                tv = (TextView) inflater.inflate(R.layout.item_app_tags, null);
            }
            tv.setText(cateNames.get(i));
            // Each tag gets the first palette color and the gp_hot_word_normal background
            // regardless of the colors applied elsewhere.
            tv.setTextColor(getResources().getColor(R.color.color_gp_textcolor_01));
            tv.setBackgroundResource(R.drawable.gp_hot_word_normal);
            tagsLayout.addView(tv);
        }
    }

    /**
     * Example: the first click on the intro block sets introExpanded to true, shows the collapse
     * arrow and lifts maxLines to Integer.MAX_VALUE; a second click restores the more arrow and 3
     * lines. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, AppIntroFragment.class);
        switch (v.getId()) {
            case R.id.intro_layout:
                introExpanded = !introExpanded;
                introArrow.setImageResource(introExpanded ? R.drawable.gp_detail_ns_arrow_collapse : R.drawable.gp_detail_ns_arrow_more);
                introDetail.setMaxLines(introExpanded ? Integer.MAX_VALUE : 3);
                break;
            case R.id.update_intro_layout:
                updateExpanded = !updateExpanded;
                updateArrow.setImageResource(updateExpanded ? R.drawable.gp_detail_ns_arrow_collapse : R.drawable.gp_detail_ns_arrow_more);
                updateIntroDetail.setMaxLines(updateExpanded ? Integer.MAX_VALUE : 3);
                break;
            default:
                break;
        }

        MethodInfo.onClickEventEnd();
    }

    // Widens landscape screenshots once the bitmap has loaded.
    private static class ScreenShotLoadListener implements ImageLoadingListener {

        /**
         * Held weakly so a pending image load does not keep a closed fragment in memory.
         */
        WeakReference<AppIntroFragment> fragmentRef;
        private ImageView imageView;

        public ScreenShotLoadListener(AppIntroFragment fragment, ImageView imageView) {
            this.imageView = imageView;
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
            // The result is dropped when the fragment has been collected or its activity is
            // destroyed.
            final AppIntroFragment fragment = fragmentRef.get();
            if (fragment != null && !ActivityUtils.isDestroyed(fragment.getActivity())) {
                // Only bitmaps wider than tall are widened; a 1920x1080 image gets the ns_330_dp
                // width, while square or portrait images keep the initial box.
                if (loadedImage.getWidth() > loadedImage.getHeight()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragment.getResources().getDimensionPixelSize(R.dimen.ns_330_dp),
                            fragment.getResources().getDimensionPixelSize(R.dimen.ns_200_dp));
                    params.leftMargin = 16;
                    params.rightMargin = 16;
                    imageView.setLayoutParams(params);
                }
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    /**
     * Returns early on empty text, leaving the block as the layout defines it. The line count is
     * known only after layout, so the three-line check runs in a one-shot global layout callback:
     * more than 3 lines makes the block clickable with a more arrow; otherwise the arrow turns
     * INVISIBLE, keeping its space, and clicks are disabled.
     */
    private void setUpdateIntroText(String updateIntro) {
        if (TextUtils.isEmpty(updateIntro)) return;
        updateIntroDetail.setText(updateIntro);
        updateIntroDetail.setLetterColor(getResources().getColor(R.color.color_gp_textcolor_02));
        ScreenUtils.onGlobalLayoutOnce(updateIntroDetail, new Runnable() {
            @Override
            public void run() {
                if (updateIntroDetail.getLineCount() > 3) {
                    updateIntroLayout.setClickable(true);
                    updateArrow.setVisibility(View.VISIBLE);
                    updateArrow.setImageResource(R.drawable.gp_detail_ns_arrow_more);
                } else {
                    updateArrow.setVisibility(View.INVISIBLE);
                    updateIntroLayout.setClickable(false);
                }

            }
        });
    }

    /**
     * Same three-line check as setUpdateIntroText, but the intro is rendered as HTML and has no
     * empty-text early return.
     */
    private void setIntroText(String intro) {
        introDetail.setText(Html.fromHtml(intro));
        introDetail.setLetterColor(getResources().getColor(R.color.color_gp_textcolor_02));
        ScreenUtils.onGlobalLayoutOnce(introDetail, new Runnable() {
            @Override
            public void run() {
                if (introDetail.getLineCount() > 3) {
                    introLayout.setClickable(true);
                    introArrow.setVisibility(View.VISIBLE);
                    introArrow.setImageResource(R.drawable.gp_detail_ns_arrow_more);
                } else {
                    introArrow.setVisibility(View.INVISIBLE);
                    introLayout.setClickable(false);
                }

            }
        });
    }
}
