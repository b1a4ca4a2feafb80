/*
 * Shows the intro tab of an app detail page: videos and screenshots, the intro and update text,
 * tags, gifts, campaigns, and version, source and developer lines. onCreateView binds the views,
 * creates an AppDetailPresenter and calls loadDetail. The presenter then calls back the
 * AppDetailView methods (showAppInfo, showGifts, showTags, showCampaigns and the loading states),
 * and each one fills its own section. The callbacks keep the last gift, campaign and tag lists,
 * because those views get their colors when they are inflated. When the ad background changes,
 * applyTextColors rebuilds them from those lists. Campaigns scroll in a looping ViewPager that a
 * Handler advances every 4.5 seconds while the fragment is resumed. Video tiles share volumeOn and
 * videoPaused with VideoClickListener and VideoStateListener.
 */
package app.detail.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.TextViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.request.VideoPlayController;

import app.config2.InstanceProvider;
import app.config2.VideoItem;

import com.nostra13.universalimageloader.core.assist.FailReason;

import app.svip2.SvipManager;

import app.util2.ActivityUtils;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.device.Logger;
import app.util2.NeoImageLoader;
import app.util2.ScreenUtils;
import app.util2.ViewFinder;

import detail.AppDetailCallback;
import detail.AppDetailView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftStatusBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.presenter.GiftHookPresenter;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter;
import cn.dradaria.lorlavio.ui.gift.GiftDetailActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GiftButton;
import cn.dradaria.lorlavio.view.LetterColorTextView;
import cn.dradaria.lorlavio.view.LinewrapLayout;
import cn.dradaria.lorlavio.view.RoundSurfaceView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.appdetailview.SubHorizontalScrollView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import datasource.AppDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用详情-应用介绍(截图,应用介绍，权限隐私政策等)
 */
public class AppDetailIntroFragment2 extends BaseAppDetailFragment<AppDetailPresenter> implements AppDetailView, View.OnClickListener {
    private FrameLayout subScrollLayout;
    private LinearLayout screenShotLayout;
    private LinewrapLayout tagsLayout;
    private LetterColorTextView updateIntroText;
    private LetterColorTextView introText;
    private TextView moreGiftText;
    private RelativeLayout updateIntroLayout;
    private TextView pushTimeText;
    private TextView versionNameText;
    private TextView permissionText;
    private View permissionDivider;
    private TextView privacyText;
    private TextView versionIdText;
    private LinearLayout labelLayout;
    private TextView reportText;
    private View reportDivider;
    private TextView developerNameText;
    private TextView sourceText;
    private View summaryLayout;
    private TextView summaryHintText;
    private TextView summaryText;
    private ImageView summaryIcon;
    private TextView abstractHintText;
    private TextView abstractText;
    private View introLayout;
    private RelativeLayout introClickLayout;
    private View labelDivider;
    private LinearLayout versionInfoLayout;
    private TextView introHintText;
    private TextView updateIntroHintText;
    private TextView tabTitleText;
    private ImageView updateArrow;
    private ImageView introArrow;
    private Context context;
    private TextView commentsText;
    private Button commentButton;
    private EmptyViewLayout emptyView;

    private RelativeLayout campaignLayout;
    private ViewPager campaignPager;
    private RadioGroup pageIndicator;
    private List<View> campaignViews;
    private List<RadioButton> indicatorButtons;
    private List<GiftBean> gifts;
    private List<CampaignBean> campaigns;
    private CampaignPagerAdapter campaignAdapter;
    private AppInfoBean appInfo;
    private List<String> tags;
    /**
     * Set when the pager has landed on one of the two copy pages at either end. The next idle
     * scroll state then jumps without animation to currentPageIndex.
     */
    private boolean pendingPageReset = false;
    /**
     * Index of the real campaign page, from 1 to n, in the padded page list. It is also the jump
     * target while pendingPageReset is set.
     */
    private int currentPageIndex;

    private View campaignDivider;
    private View giftSectionDivider;
    private TextView giftTitleText;
    private View giftTitleDivider;
    private LinearLayout giftListLayout;
    private View giftLayout;
    private View commentDivider;

    /**
     * When true, playback volume is turned off through turnOffVolume and the icon shows
     * video_volume_off. It starts true, so videos start without sound.
     */
    boolean volumeOn = true;
    /**
     * Set by VideoStateListener.onPause. A later tap on the same surface then resumes playback
     * instead of reloading the URL. Play, stop and the full-screen jump clear it.
     */
    boolean videoPaused = false;
    /**
     * Read once in onCreateView. Without an ad background it picks transparent dividers and white
     * links over the light theme colors.
     */
    private boolean darkStyle = false;

    /**
     * Serves the campaign pages already built in campaignViews instead of creating views per
     * position. POSITION_NONE makes any data-set change drop and re-add every page.
     */
    class CampaignPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return campaignViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page count equals campaignViews.size(), so the modulo leaves every valid
            // position unchanged.
            View itemView = campaignViews.get(position % campaignViews.size());
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against a destroy call for a position beyond a list that setupCampaignPager
            // has since cleared or shortened.
            if (campaignViews == null || position >= campaignViews.size()) {
                return;
            }
            View itemView = campaignViews.get(position % campaignViews.size());
            ((ViewPager) container).removeView(itemView);
        }
	}

    /**
     * Called by the presenter with the campaign list. A null list or a detached fragment hides
     * both the section and its divider.
     */
    @Override
    public void showCampaigns(List<CampaignBean> campaignBeanList) {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }
        if (null == campaignBeanList || !isAdded()) {
            campaignLayout.setVisibility(View.GONE);
            campaignDivider.setVisibility(View.GONE);
            return;
        }
        campaignLayout.setVisibility(View.VISIBLE);
        campaignDivider.setVisibility(View.VISIBLE);
        // Kept so applyTextColors can rebuild the pages with new colors.
        this.campaigns = campaignBeanList;
        setupCampaignPager(campaignBeanList);
    }

    /**
     * Inflates one campaign page for index and appends it. A null list or an out-of-range index
     * appends nothing. Colors follow hasAdBackground at creation time, so a change of background
     * needs the pages rebuilt.
     */
    private void addCampaignItem(List<CampaignBean> campaignBeanList, int index) {
        if (null == campaignBeanList) {
            return;
        }
        if (index >= campaignBeanList.size()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_campaign, null);
        final CampaignBean campaignBean = campaignBeanList.get(index);
        // Each page captures its own CampaignBean, so a tap reports the campaign shown rather than
        // the pager position.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCampaignClick(context, campaignBean);
            }
        });
        TextView title = layout.findViewById(R.id.item_title);
        TextView content = layout.findViewById(R.id.item_content);
        title.setText(campaignBean.getTitle());
        content.setText(campaignBean.getContent());

        if (hasAdBackground) {
            title.setTextColor(Color.WHITE);
            content.setTextColor(getResources().getColor(R.color.color_white_54));
        } else {
            title.setTextColor(getResources().getColor(R.color.color_293156));
            content.setTextColor(getResources().getColor(R.color.color_293156_56));
        }
        campaignViews.add(layout);
    }

    /**
     * Builds one indicator dot per campaign and, for n > 1, n + 2 pages in the order last, 0 …
     * n-1, first. Swiping past either end lands on a copy, and onPageSelected then maps it back to
     * the real page. For example, with 3 campaigns the pages are c2, c0, c1, c2, c0, and the real
     * pages sit at indexes 1 to 3. The same lists are cleared first because applyTextColors calls
     * this again.
     */
    private void setupCampaignPager(List<CampaignBean> campaignBeanList) {
        if (null == campaignBeanList) {
            return;
        }
        int size = campaignBeanList.size();
        indicatorButtons.clear();
        campaignViews.clear();
        pageIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton button = new RadioButton(getActivity());
            // The dot size is 20 by 20 pixels. The right margin comes from the focus_point_space
            // dimension.
            RadioGroup.LayoutParams dotParams = new RadioGroup.LayoutParams(20, 20);
            button.setButtonDrawable(null);
            button.setBackgroundResource(R.drawable.ns_nubia_dot_main_gray);
            dotParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.focus_point_space), 0);
            indicatorButtons.add(button);
            pageIndicator.addView(button, dotParams);
		}
        // With zero or one campaign the dots are hidden but still take their space, and no dot is
        // checked.
        if (size < 2) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            indicatorButtons.get(0).setChecked(true);
        }

        // 0~(n-1) => 1~n
        if (size > 1) {
            addCampaignItem(campaignBeanList, size - 1);
        }
        for (int i = 0; i < size; i++) {
            addCampaignItem(campaignBeanList, i);
        }
        // 0 => 1
        if (size > 1) {
            addCampaignItem(campaignBeanList, 0);
        }

        campaignAdapter = new CampaignPagerAdapter();
        campaignPager.setAdapter(campaignAdapter);
        // Auto-scroll stops while the user drags or the pager settles, and restarts once the pager
        // is idle.
        campaignPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The silent jump waits for the idle state, so the animation to the copy page
                    // finishes before the pager moves to the matching real page.
                    if (pendingPageReset) {
                        pendingPageReset = false;
                        campaignPager.setCurrentItem(currentPageIndex, false);
                    }
                    startAutoScroll();
                } else if (ViewPager.SCROLL_STATE_DRAGGING == state || ViewPager.SCROLL_STATE_SETTLING == state) {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                if (null == campaignViews || null == indicatorButtons) {
                    return;
                }
                int size = campaignViews.size();
                // Example with 3 campaigns (5 pages): selecting page 4, the copy of c0, sets the
                // target to 1; selecting page 0, the copy of c2, sets it to 5 - 2 = 3. Both wait
                // for idle. Any other page is taken as is and restarts the 4.5-second timer.
                if (size - 1 == index) {
                    currentPageIndex = 1;
                    pendingPageReset = true;
                } else if (index == 0) {
                    currentPageIndex = size - 2;
                    pendingPageReset = true;
                } else {
                    currentPageIndex = index;
                    startAutoScroll();
                }
                // Dots are numbered from 0 and pages from 1, so page 3 checks dot 2.
                int guideIndex = 0;
                if(currentPageIndex-1 < indicatorButtons.size()){
                    guideIndex = currentPageIndex-1;
                }
                Logger.debugFormatted(tag, "onPageSelected, index:%d, guideIndex:%d, itemIndex:%d", index, guideIndex, currentPageIndex);
                // The dot index is only negative when currentPageIndex is 0. A negative index
                // leaves the dots unchanged.
                if (guideIndex >= 0) {
                    RadioButton button = indicatorButtons.get(guideIndex);
				    button.setChecked(true);
                }
            }
        });
        // Keeps the current page across rebuilds. Page 0 is the leading copy (or the only page),
        // so it is moved to 1, and so is any index above the page count.
        int index = campaignPager.getCurrentItem();
        if (index > campaignAdapter.getCount()) {
            index = 1;
        }
        if (index == 0) {
            index = 1;
        }
        this.currentPageIndex = index;
        campaignPager.setCurrentItem(this.currentPageIndex);
    }

    /**
     * Replaces all tag chips with one TextView per tag. A tap passes the tag's position in the
     * list to the presenter. Chip colors follow hasAdBackground at the time the chip is built.
     */
    private void addTagViews(List<String> tags) {
        tagsLayout.removeAllViews();
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            TextView titleView = (TextView) inflater.inflate(R.layout.item_app_tags, null);
            // Force-dark is turned off on each chip, so the system dark mode does not change the
            // colors set below.
            DarkModeUtils.setForceDarkAllowed(titleView, false);
            titleView.setText(tags.get(i));
            final int index = i;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onTagClick(getActivity(), index);
                }
            });
            if (hasAdBackground) {
                titleView.setTextColor(getResources().getColor(R.color.color_hot_word_light));
                titleView.setBackgroundResource(R.drawable.bg_hot_word_rad_light);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.color_white_100));
                titleView.setBackgroundResource(R.drawable.bg_hot_word_rad_light_no_ad);
            }
            tagsLayout.addView(titleView);
        }
    }

    /**
     * Sorts the given list in place, SVIP gifts first, and then shows at most three rows. For
     * example, five gifts give three rows. The list passed in is also the one stored in gifts, so
     * the stored order changes as well.
     */
    private void showGiftItems(List<GiftBean> giftBeanList, AppInfoBean appInfo) {
        giftListLayout.removeAllViews();
        sortGiftsByFeature(giftBeanList);
        int size = giftBeanList.size();
        if (size <= 3) {
            size = giftBeanList.size();
        } else {
            size = 3;
        }
        for (int i = 0; i < size; i++) {
            final GiftBean gift = giftBeanList.get(i);
            boolean isSvipGift = gift.isSvip();

            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.item_app_detail_svip_gift, null);

            ImageView mark = ViewFinder.find(itemView, R.id.iv_svip_gift_mark);
            TextView join = ViewFinder.find(itemView, R.id.iv_svip_join_tip);
            GiftButton button = ViewFinder.find(itemView, R.id.app_gift_bt);

            // Each row gets its own GiftHookPresenter, built from this gift and the app info with
            // fixed hook and source labels, and the GiftButton drives its state from it.
            GiftHookPresenter giftHookPresenter = new GiftHookPresenter(giftBeanList.get(i), appInfo, CommonRouteActivityUtils.createHook("\u793c\u5305\u5217\u8868"), "\u8be6\u60c5\u9875", "");
            button.setIsFromAppDetail(true);
            button.setBtnBgColor4AppDetail(true);
            button.setPresenter(giftHookPresenter);

            ImageView icon = ViewFinder.find(itemView, R.id.iv_gift_icon);
            if (isSvipGift) {
                icon.setImageResource(R.drawable.ic_svip_gift_small);
                mark.setVisibility(View.VISIBLE);
                join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onSvipJoinClick(getActivity());
                    }
                });

                // The join tip replaces the pick-up button unless the account is verified and SVIP
                // is active at the time the row is built.
                boolean isSvipVerified = AccountManager2.getInstance().isVerified() 
                        && SvipManager.getInstance().isSvipActive();
                if (!isSvipVerified) {
                    join.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                } else {
                    join.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                }
            } else {
                icon.setImageResource(R.drawable.ns_gift_icon);
                mark.setVisibility(View.GONE);
                join.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }

            TextView name = ViewFinder.find(itemView, R.id.tv_app_gift_name);
            TextView description = ViewFinder.find(itemView, R.id.tv_app_gift_intro);
            View divider = ViewFinder.find(itemView, R.id.divider);
            // For non-SVIP gifts the icon set above is replaced here by the variant for the
            // current background.
            if (hasAdBackground) {
                name.setTextColor(Color.WHITE);
                description.setTextColor(getResources().getColor(R.color.color_white_54));
                if (!isSvipGift) {
                    icon.setImageResource(R.drawable.ns_icon_gift_color);
                }
                divider.setBackgroundColor(getResources().getColor(R.color.color_white_14));
            } else {
                name.setTextColor(getResources().getColor(R.color.color_293156));
                description.setTextColor(getResources().getColor(R.color.color_293156_56));
                if (!isSvipGift) {
                    icon.setImageResource(R.drawable.ns_icon_gift);
                }
                divider.setBackgroundColor(getResources().getColor(R.color.color_black_10));
            }
            name.setText(giftBeanList.get(i).getName());
            String intro = giftBeanList.get(i).getIntro();
            if (!TextUtils.isEmpty(intro)) {
                description.setText(Html.fromHtml(intro));
            }
            // At most three rows are shown, so the third row drops its bottom divider.
            if (i == 2) {
                divider = ViewFinder.find(itemView, R.id.divider);
				divider.setVisibility(View.GONE);
            }
            // The tap opens gift details. The type and id depend on the gift's state: type 1 with
            // the gift id by default; type 3 with the first code id when the gift can be picked up
            // and has codes; type 2 with the first exchange id when it was exchanged. For example,
            // an exchanged gift with exchange ids 88 and 90 sends type 2 and id 88.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, GiftDetailActivity.class);
                    intent.putExtra("app_info", appInfo);

                    int type = 1;
                    int id = gift.getId();
                    GiftStatusBean statusBean = gift.getStatus();
                    if (statusBean != null) {
                        // The state number is used as an ordinal into GiftStatus.values(), so a
                        // state outside that range throws ArrayIndexOutOfBoundsException.
                        GiftStatus status = GiftStatus.values()[gift.getStatus().getState()];
                        if (GiftStatus.ENABLE_PICK_UP.equals(status)) {
                            int[] giftCodeIds = gift.getCodeIds();
                            if (giftCodeIds != null && giftCodeIds.length > 0) {
                                id = giftCodeIds[0];
                                type = 3;
                            }
                        } else if (GiftStatus.EXCHANGED.equals(status)) {
                            int[] exchangeIds = gift.getExchangeIds();
                            if (exchangeIds != null && exchangeIds.length > 0) {
                                id = exchangeIds[0];
                                type = 2;
                            }
                        }
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("is_from_svip_page_route", false);
                    intent.putExtra("whereSource", "\u8be6\u60c5\u9875");
                    context.startActivity(intent);
                }
			});
            giftListLayout.addView(itemView);
        }
    }

    /**
     * Recolors labels, dividers and body text for either the ad background or the plain or dark
     * theme. It then rebuilds the stored gifts, campaigns and tags, because their views got their
     * colors when they were created. It does nothing while the fragment is inactive or before
     * onCreateView has bound emptyView.
     */
    private void applyTextColors() {
        if (!AppUtils.isFragmentActive(this)) {
            return;
        }
        if (null == emptyView) {
            return;
        }

        Logger.debugFormatted(tag, "checkStyle mHasAdBackground: " + hasAdBackground);
        // The "more gifts" link is white on an ad background. Otherwise it uses the main color, or
        // white in dark style.
        int linkColor = Color.WHITE;
        int secondaryTextColor;
        Drawable arrow;
        if (hasAdBackground) {
            getResources().getColor(R.color.color_ffd200);
            secondaryTextColor = getResources().getColor(R.color.color_white_54);
            arrow = getResources().getDrawable(R.drawable.ic_more_3);
            emptyView.setTipTextColor(Color.WHITE);

            campaignDivider.setBackgroundColor(Color.TRANSPARENT);
            giftTitleText.setTextColor(Color.WHITE);
            tabTitleText.setTextColor(Color.WHITE);
            introHintText.setTextColor(Color.WHITE);
            summaryHintText.setTextColor(Color.WHITE);
            abstractHintText.setTextColor(Color.WHITE);
            versionIdText.setTextColor(Color.WHITE);
            updateIntroHintText.setTextColor(Color.WHITE);
            versionNameText.setTextColor(Color.WHITE);
            permissionText.setTextColor(Color.WHITE);
            privacyText.setTextColor(Color.WHITE);
            reportText.setTextColor(Color.WHITE);
            labelDivider.setBackgroundColor(Color.TRANSPARENT);
            giftSectionDivider.setBackgroundColor(Color.TRANSPARENT);
            commentDivider.setBackgroundColor(Color.TRANSPARENT);
            permissionDivider.setBackgroundColor(Color.TRANSPARENT);
            reportDivider.setBackgroundColor(Color.TRANSPARENT);
            reportText.setBackgroundColor(Color.TRANSPARENT);
            permissionText.setBackgroundColor(Color.TRANSPARENT);
            privacyText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            getResources().getColor(R.color.color_main);
            secondaryTextColor = getResources().getColor(R.color.color_293156_56);
            arrow = getResources().getDrawable(R.drawable.ic_more_1);
            linkColor = getResources().getColor(darkStyle ? R.color.color_white_100 : R.color.color_main);

            emptyView.setTipTextColor(getResources().getColor(R.color.color_black_54));

            campaignDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            giftTitleText.setTextColor(getResources().getColor(R.color.color_293156));
            tabTitleText.setTextColor(getResources().getColor(R.color.color_293156));
            introHintText.setTextColor(getResources().getColor(R.color.color_293156));
            summaryHintText.setTextColor(getResources().getColor(R.color.color_293156));
            abstractHintText.setTextColor(getResources().getColor(R.color.color_293156));
            versionIdText.setTextColor(getResources().getColor(R.color.color_293156));
            updateIntroHintText.setTextColor(getResources().getColor(R.color.color_293156));
            permissionText.setTextColor(getResources().getColor(R.color.color_293156));
            privacyText.setTextColor(getResources().getColor(R.color.color_293156));
            reportText.setTextColor(getResources().getColor(R.color.color_293156));
            versionNameText.setTextColor(getResources().getColor(R.color.color_293156));
            moreGiftText.setTextColor(getResources().getColor(R.color.color_main));
            labelDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            giftSectionDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            commentDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            permissionDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            reportDivider.setBackgroundColor(darkStyle ?
                    getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.color_f6f9fb));
            // Without dark style the report, permission and privacy rows keep the background from
            // their layout.
            if (darkStyle) {
                reportText.setBackgroundColor(getResources().getColor(R.color.transparent));
                permissionText.setBackgroundColor(getResources().getColor(R.color.transparent));
                privacyText.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        updateIntroText.setTextColor(secondaryTextColor);
        updateIntroText.setLetterColor(secondaryTextColor);
        introText.setLetterColor(secondaryTextColor);
        abstractText.setTextColor(secondaryTextColor);
        summaryText.setTextColor(secondaryTextColor);
        // This comes after the primary color set in either branch above, so the version name
        // always ends up in the secondary color.
        versionNameText.setTextColor(secondaryTextColor);
        pushTimeText.setTextColor(secondaryTextColor);
        sourceText.setTextColor(secondaryTextColor);
        developerNameText.setTextColor(secondaryTextColor);

        // Drawables passed to setCompoundDrawables need bounds to be drawn, so the arrow is sized
        // to its intrinsic minimum.
        if (null != arrow) {
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        }
        moreGiftText.setCompoundDrawables(null, null, arrow, null);

        String text = String.valueOf(summaryText.getText());
        if (!text.contains("color")) {
            summaryText.setTextColor(secondaryTextColor);
        }

        moreGiftText.setTextColor(linkColor);
        // The gift title divider is light on an ad background or in dark style, and dark
        // otherwise.
        giftTitleDivider.setBackgroundColor(getResources().getColor((hasAdBackground || darkStyle) ?
                R.color.color_white_14 : R.color.color_black_10));

        // Gifts are rebuilt only when both the list and appInfo are known, because each row's
        // presenter and click need appInfo.
        if ((null != gifts) && (null != appInfo)) {
            showGiftItems(gifts, appInfo);
        }
        if (null != campaigns) {
            setupCampaignPager(campaigns);
        }
        if (null != tags) {
            addTagViews(tags);
        }
    }

    /**
     * The arguments bundle is passed to AppDetailPresenter when onCreateView runs.
     */
    public static AppDetailIntroFragment2 newInstance(Bundle arguments) {
        AppDetailIntroFragment2 fragment = new AppDetailIntroFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Creates the lists that setupCampaignPager fills and the adapter reads. onCreateView runs
     * this before loadDetail can deliver campaigns.
     */
    private void initCampaignViews(View view) {
        campaignLayout = view.findViewById(R.id.layout_campaign);
        campaignDivider = view.findViewById(R.id.line_layout_campaign);
        campaignPager = view.findViewById(R.id.viewpager_campaigns);
        pageIndicator = view.findViewById(R.id.page_btn_layout);
        campaignViews = new ArrayList<>();
        indicatorButtons = new ArrayList<>();
    }

    private void initGiftViews(View view) {
        giftSectionDivider = view.findViewById(R.id.line_layout_gift);
        giftLayout = view.findViewById(R.id.layout_gift);
        moreGiftText = giftLayout.findViewById(R.id.tv_more_gift);
        giftTitleDivider = giftLayout.findViewById(R.id.line);
        giftTitleText = giftLayout.findViewById(R.id.tv_gift);
        giftListLayout = giftLayout.findViewById(R.id.gift_list);
    }

    /**
     * Moves SVIP gifts ahead of the others. Collections.sort is stable, so each group keeps its
     * order; for example, n1, s1, n2, s2 becomes s1, s2, n1, n2. Lists of zero or one gift are
     * left as they are.
     */
    private void sortGiftsByFeature(List<GiftBean> giftBeanList){
        if (giftBeanList == null || giftBeanList.size() <= 1) {
            return;
        }
        Collections.sort(giftBeanList, new Comparator<GiftBean>() {
            @Override
            public int compare(GiftBean a, GiftBean b) {
                if (a.isSvip()) {
                    return b.isSvip() ? 0 : -1;
                }
                return b.isSvip() ? 1 : 0;
            }
        });
    }

    /**
     * The line count is only known after layout, so a one-time global layout callback decides
     * afterwards whether the arrow shows. More than three lines makes the block clickable; onClick
     * then expands it.
     */
    private void setIntroText(String intro) {
        introText.setText(Html.fromHtml(intro));
        ScreenUtils.onGlobalLayoutOnce(introText, new Runnable() {
            @Override
            public void run() {
                if (introText.getLineCount() > 3) {
                    introClickLayout.setClickable(true);
                    introArrow.setVisibility(View.VISIBLE);
                    introArrow.setImageResource(R.drawable.ns_arrow_more);
                } else {
                    introArrow.setVisibility(View.INVISIBLE);
                    introClickLayout.setClickable(false);
                }
            }
        });
    }

    /**
     * Works like setIntroText for the update notes. Empty content returns early and leaves the
     * text, arrow and click state as they were.
     */
    private void setUpdateIntroText(String updateIntroContent) {
        if (TextUtils.isEmpty(updateIntroContent)) {
            return;
        }
        updateIntroText.setText(updateIntroContent);
        ScreenUtils.onGlobalLayoutOnce(updateIntroText, new Runnable() {
            @Override
            public void run() {
                if (updateIntroText.getLineCount() > 3) {
                    updateIntroLayout.setClickable(true);
                    updateArrow.setVisibility(View.VISIBLE);
                    updateArrow.setImageResource(R.drawable.ns_arrow_more);
                    
                } else {
                    updateArrow.setVisibility(View.INVISIBLE);
                    updateIntroLayout.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onEmptyState() {
    }

    /**
     * Reveals the "more gifts" link, whose tap goes to the presenter.
     */
    @Override
    public void showMoreGift() {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }
        moreGiftText.setVisibility(View.VISIBLE);
        moreGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMoreGiftClick(getActivity());
            }
        });
    }

    /**
     * A non-empty list shows the section and is stored with appInfo for later recoloring. A null
     * or empty list hides the section and leaves the stored lists unchanged.
     */
    @Override
    public void showGifts(List<GiftBean> giftBeanList, AppInfoBean appInfo) {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }

        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }

        if (null != giftBeanList && !giftBeanList.isEmpty()) {
            giftLayout.setVisibility(View.VISIBLE);
            giftSectionDivider.setVisibility(View.VISIBLE);
            this.gifts = giftBeanList;
            this.appInfo = appInfo;
            showGiftItems(giftBeanList, appInfo);
        } else {
            giftLayout.setVisibility(View.GONE);
            giftSectionDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the tags for applyTextColors. A null or empty list hides the label section and its
     * divider.
     */
    @Override
    public void showTags(List<String> tags) {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }
        if (null == tags || tags.isEmpty()) {
            labelLayout.setVisibility(View.GONE);
            labelDivider.setVisibility(View.GONE);
            return;
        }

        labelDivider.setVisibility(View.VISIBLE);
        labelLayout.setVisibility(View.VISIBLE);

        this.tags = tags;
        addTagViews(tags);
    }

    /**
     * Any pending task is removed before posting a new one, so repeated calls from page selection,
     * idle state and onResume keep a single timer 4.5 seconds away.
     */
    public void startAutoScroll() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.autoScrollTask);
            this.handler.postDelayed(this.autoScrollTask, 4500L);
        }
    }

    /**
     * Clears both the posted task and any queued message 1, so neither a pending or queued step
     * can still move the pager.
     */
    public void stopAutoScroll() {
        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.removeCallbacks(this.autoScrollTask);
        }
    }

    /**
     * Null or empty messages are ignored.
     */
    @Override
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the main sections from appInfo. It recolors first, so later text uses the current
     * background. It finally hides the empty view that showLoading made visible. The report row
     * shows only for a nonzero app id with reporting enabled. The update notes show only when
     * labelExistFlag is set.
     */
    @Override
    public void showAppInfo(AppInfoBean appInfo, boolean labelExistFlag) {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }

        Logger.debugFormatted(tag, "setAppIntroData: " + hasAdBackground);
        applyTextColors();

        if (appInfo.getAppId() != 0 && appInfo.isReportEnabled()) {
            reportDivider.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
        } else {
            reportText.setVisibility(View.GONE);
        }

        permissionText.setVisibility(View.VISIBLE);
        privacyText.setVisibility(View.VISIBLE);
        permissionDivider.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.VISIBLE);
        versionInfoLayout.setVisibility(View.VISIBLE);

        if (labelExistFlag) {
            updateIntroLayout.setVisibility(View.VISIBLE);
            setUpdateIntroText(appInfo.getVersionBean().getUpdateIntro());
        }

        setIntroText(appInfo.getIntro());

        List<VideoItem> videos = appInfo.getVersionBean().getVideos();
        String[] screenshots = appInfo.getVersionBean().getScreenshots();
        int videoSize = 0, imgSize = 0;
        if (videos != null) {
            videoSize = videos.size();
        }
        if (screenshots != null) {
            imgSize = screenshots.length;
        }
        // The media strip is rebuilt from scratch: videos first, then screenshots. With neither,
        // the whole strip is hidden.
        if (videoSize > 0 || imgSize > 0) {
            RelativeLayout.LayoutParams params;
            subScrollLayout.setVisibility(View.VISIBLE);
            screenShotLayout.removeAllViews();
            if (videoSize > 0) {
                // The loop counts down, but reads videoSize - index - 1, so tiles are still added
                // in list order. For 3 videos, index 2, 1, 0 reads items 0, 1, 2.
                for (int index = videoSize - 1; index >= 0; index--) {
                    VideoItem videoInfo = videos.get(videoSize-index-1);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_app_video_view, null);

                    params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.detail_screenshot_land_img_width),
                            getResources().getDimensionPixelSize(R.dimen.detail_screenshot_land_img_height));
                    // Margins are in raw pixels, 16 on each side. The screenshot tiles below use
                    // the same margins.
                    params.leftMargin = 16;
                    params.rightMargin = 16;
                    layout.setLayoutParams(params);

                    ImageView bgView = layout.findViewById(R.id.bg_view);
                    ImageView playBtn = layout.findViewById(R.id.video_play_button);
                    RoundSurfaceView videoView = layout.findViewById(R.id.video_view);
                    ImageView ivVolume = layout.findViewById(R.id.iv_volume);
                    ImageView ivFullScreen = layout.findViewById(R.id.iv_fullscreen);
                    View videoLoading = layout.findViewById(R.id.video_loading);

                    final String mImgUrl = videoInfo.getImageUrl();
                    final String mVideoUrl = videoInfo.getVideoUrl();

                    ivVolume.setImageResource(R.drawable.video_volume_off);
                    ivVolume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When InstanceProvider reports muted or notify-enabled, the toggle is
                            // ignored. The same flags hide this icon below.
                            if (InstanceProvider.getInstance().isMuted() ||
                                    InstanceProvider.getInstance().isNotifyEnabled()) {
                                Logger.infoFormatted(tag, "ivVolume click with gray mode,do not change");
                                return;
                            }

                            // Flipping volumeOn changes the shared state that VideoClickListener
                            // applies on the next play, and it also applies it to the current
                            // playback right away.
                            volumeOn = !volumeOn;
                            if (ivVolume != null) {
                                ivVolume.setImageResource(volumeOn ?
                                        R.drawable.video_volume_off :
                                        R.drawable.video_volume_on);
                            }
                            if (volumeOn) {
                                VideoPlayController.getInstance().turnOffVolume();
                            } else {
                                VideoPlayController.getInstance().turnOnVolume();
                            }
                        }
                    });

                    ivFullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.getNetworkTypeCategory(AppContext
                                    .getInstance()) == NetworkType2.TYPE_NONE) {
                                ToastUtils.show(
                                        R.string.media_play_no_net,
                                        Toast.LENGTH_SHORT);
                            } else {
                                if (InstanceProvider.getInstance().isMuted() ||
                                        InstanceProvider.getInstance().isNotifyEnabled()) {
                                    Logger.infoFormatted(tag, "full click with gray mode,do not jump");
                                    return;
                                }

                                // Clearing the paused flag makes a later tap on this tile reload
                                // the video instead of resuming it.
                                videoPaused = false;
                                presenter.onVideoFullScreenClick(getActivity(), "\u89c6\u9891", mVideoUrl);
                            }
                        }
                    });
                    // Each tile gets its own listener, bound to its own surface, cover, play
                    // button and loading view.
                    View.OnClickListener listener = new VideoClickListener(this, videoView, bgView, playBtn, videoLoading, mVideoUrl);

                    playBtn.setOnClickListener(listener);

                    // Volume, full-screen and play controls stay only when the video URL is
                    // present and neither InstanceProvider flag is set. The empty branch keeps
                    // them visible.
                    if (!TextUtils.isEmpty(mVideoUrl) && !(InstanceProvider.getInstance().isNotifyEnabled()) &&
                            !(InstanceProvider.getInstance().isMuted())){
                    } else {
                        ivVolume.setVisibility(View.GONE);
                        ivFullScreen.setVisibility(View.GONE);
                        playBtn.setVisibility(View.GONE);
                    }

                    // Cover images load unless this is the first launch on a network other than
                    // Wi-Fi. In that case the tile keeps its layout placeholder.
                    if (!InstanceProvider.getInstance().isFirstLaunch() ||
                            CommonUtils.getNetworkTypeCategory(context) == NetworkType2.TYPE_WIFI) {
                        NeoImageLoader.getInstance().displayImageWithOptions(mImgUrl, bgView,
                                CommonUtils.getDefaultImageOptions());
                    }

                    screenShotLayout.addView(layout);
                }
            }
            if (imgSize > 0) {
                for (int index = 0; index < imgSize; index++) {
                    final String mImgUrl = screenshots[index];
                    LayoutInflater inflater = LayoutInflater.from(context);
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_app_screen_shot, null);
                    ImageView imageView = layout.findViewById(R.id.iv_screen);
                    params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.detail_screenshot_width),
                            getResources().getDimensionPixelSize(R.dimen.detail_screenshot_height));
                    params.leftMargin = 16;
                    params.rightMargin = 16;
                    imageView.setLayoutParams(params);

                    if (!InstanceProvider.getInstance().isFirstLaunch()
                            || CommonUtils.getNetworkTypeCategory(context) == NetworkType2.TYPE_WIFI) {
                        // The bitmap goes through ScreenshotLoadListener rather than straight into
                        // the view, so landscape images can be resized when they arrive.
                        NeoImageLoader.getInstance().loadImageOnly(mImgUrl,
                                new ScreenshotLoadListener(this, imageView));
                    }

                    // The tap reports the screenshot's position among the screenshots only; videos
                    // are not counted.
                    final int finalIndex = index;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onScreenshotClick(getActivity(), finalIndex);
                        }
                    });
                    screenShotLayout.addView(layout);
                }
            }
        } else {
            subScrollLayout.setVisibility(View.GONE);
        }

        pushTimeText.setText(getString(R.string.app_push_time, CommonUtils.formatSpeed(appInfo.getVersionBean().getPublishTime())));
        versionNameText.setText(getString(R.string.app_version_name, appInfo.getVersionBean().getVersionName()));
        String source = appInfo.getVersionBean().getSource();
        if (TextUtils.isEmpty(source)) {
            sourceText.setVisibility(View.GONE);
        } else {
            sourceText.setText(getString(R.string.app_source, source));
        }

        // The three scan states go to the host activity with the overall safe status, but only
        // when the activity implements AppDetailCallback.
        Bundle bundle = new Bundle();
        bundle.putInt("anti_state", appInfo.getVersionBean().getAntiState());
        bundle.putInt("jinshan_state", appInfo.getVersionBean().getJinshanState());
        bundle.putInt("baidu_state", appInfo.getVersionBean().getBaiduState());

        if (getActivity() != null && getActivity() instanceof AppDetailCallback) {
            AppDetailCallback activity = (AppDetailCallback) getActivity();
            Logger.debugFormatted(tag, "nofify refreshSafeStatus:" + bundle.toString());
            activity.refreshSafeStatus(
                    appInfo.getVersionBean().getSafeStatus(),
                    bundle);
        }

        // The summary is parsed as HTML. An empty summary hides the whole block, and an empty icon
        // URL hides only the icon.
        if (TextUtils.isEmpty(appInfo.getSummary())) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(Html.fromHtml(appInfo.getSummary()));
        }
        if (TextUtils.isEmpty(appInfo.getSummaryIcon())) {
            summaryIcon.setVisibility(View.GONE);
        } else {
            summaryIcon.setVisibility(View.VISIBLE);
            NeoImageLoader.getInstance().displayImageWithOptions(
                    appInfo.getSummaryIcon(),
                    summaryIcon,
                    CommonUtils.getEmptyImageOptions());
        }
        if (TextUtils.isEmpty(appInfo.getAbstract())) {
            abstractText.setVisibility(View.GONE);
        } else {
            abstractText.setText(appInfo.getAbstract());
        }

        emptyView.setVisibility(View.GONE);
    }

    /**
     * Holds the fragment weakly, so a load still in progress does not keep it alive. A finished
     * load is dropped if the fragment was collected or its activity has finished.
     */
    private static class ScreenshotLoadListener implements ImageLoadingListener {
        WeakReference<AppDetailIntroFragment2> activityRef;
        private ImageView imageView;

        public ScreenshotLoadListener(AppDetailIntroFragment2 fragment, ImageView imageView) {
            this.imageView = imageView;
            activityRef = new WeakReference<AppDetailIntroFragment2>(fragment);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            AppDetailIntroFragment2 activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (ActivityUtils.isActivityFinished(activity.getActivity())) {
                return;
            }
            // A bitmap wider than it is tall, such as 1920 by 1080, gets the ns_297_dp by
            // ns_180_dp frame. A portrait one keeps the detail_screenshot size set when the tile
            // was built.
            if (loadedImage.getWidth() > loadedImage.getHeight()) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.ns_297_dp),
                                activity.getResources().getDimensionPixelSize(R.dimen.ns_180_dp));
                params.leftMargin = 16;
                params.rightMargin = 16;
                imageView.setLayoutParams(params);
            }
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    /**
     * An empty developer name hides the line. Otherwise it is formatted through the
     * app_developer_name string.
     */
    @Override
    public void showDeveloperName(String developerName, int appId) {
        if (!AppUtils.isFragmentActive(this)) {
            Logger.infoFormatted(tag, "fragment is not alive");
            return;
        }
        if (!TextUtils.isEmpty(developerName)) {
            developerNameText.setText(getString(R.string.app_developer_name, developerName));
        } else {
            developerNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadError(String reason) {
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void onStateChanged(AppDataSource appDataSource) {
    }

    @Override
    public void onLoadStarted() {
    }

    /**
     * Makes the empty view visible in its loading state. showAppInfo hides it again, while
     * showLoadError and loadingNoNet only change its state.
     */
    @Override
    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void loadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    /**
     * The click is wrapped in MethodInfo enter and end calls. The intro and update blocks only
     * expand while their max lines are three or fewer. After that the limit is Integer.MAX_VALUE
     * and the arrow is gone, so later taps do nothing.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, AppDetailIntroFragment2.class);
        switch (v.getId()) {
            case R.id.update_intro_layout:
                if (TextViewCompat.getMaxLines(updateIntroText) <= 3) {
                    updateIntroText.setMaxLines(Integer.MAX_VALUE);
                    updateArrow.setVisibility(View.GONE);
                }
                break;
            case R.id.intro_layout:
                if (TextViewCompat.getMaxLines(introText) <= 3) {
                    introText.setMaxLines(Integer.MAX_VALUE);
                    introArrow.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_app_permission:
                presenter.onPermissionClick(getActivity());
                break;
            case R.id.tv_privacy_policy:
                presenter.onPrivacyPolicyClick(getActivity());
                break;
            case R.id.tv_report:
                presenter.onReportClick(getActivity());
                break;
            // The comment button and the comments link open the same comment page.
            case R.id.comment_btn:     // view comment
            case R.id.view_comments_tv:
                presenter.onCommentClick(getActivity());
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * context, darkStyle and the ad background arguments are read before inflating, because
     * applyTextColors and the item builders read them. The presenter is created only after every
     * view is bound, because loadDetail can call back into the show methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        darkStyle = DarkModeUtils.isDarkMode();
        loadHasAdBackgroundArguments();
        View view = inflater.inflate(R.layout.fragment_game_detail_intro, container, false);
        this.emptyView = view.findViewById(R.id.emptyView);
        this.emptyView.setLoadingBackground(Color.TRANSPARENT);
		this.screenShotLayout = view.findViewById(R.id.layout_screen_shot);
        this.subScrollLayout = view.findViewById(R.id.sub_scroll_fl);
        SubHorizontalScrollView subScrollView = view.findViewById(R.id.sub_scroll);
        this.labelDivider = view.findViewById(R.id.line_layout_label);
        this.labelLayout = view.findViewById(R.id.layout_label);
        this.tagsLayout = view.findViewById(R.id.layout_tags);
        this.tagsLayout.setHorizontalMargin(24);
        this.tagsLayout.setVerticalMargin(24);
        this.introLayout = view.findViewById(R.id.layout_intro);
        this.updateIntroLayout = view.findViewById(R.id.update_intro_layout);
        this.introClickLayout = view.findViewById(R.id.intro_layout);
        this.versionInfoLayout = view.findViewById(R.id.layout_version_info);
        this.updateIntroLayout.setOnClickListener(this);
        this.introClickLayout.setOnClickListener(this);
        this.introHintText = view.findViewById(R.id.tv_app_intro_hint);
        this.updateArrow = view.findViewById(R.id.ns_update_arrow);
        this.introArrow = view.findViewById(R.id.ns_arrow);
        this.updateIntroText = view.findViewById(R.id.tv_update_intro_detail);
        this.updateIntroHintText = view.findViewById(R.id.tv_app_update_intro_hint);
        this.introText = view.findViewById(R.id.tv_intro_detail);
        this.tabTitleText = view.findViewById(R.id.tab_title);
        this.pushTimeText = view.findViewById(R.id.tv_app_push_time);
        this.versionNameText = view.findViewById(R.id.tv_app_version_name);
        this.permissionText = view.findViewById(R.id.tv_app_permission);
        this.permissionText.setOnClickListener(this);
        this.privacyText = view.findViewById(R.id.tv_privacy_policy);
        this.privacyText.setOnClickListener(this);
        this.versionIdText = view.findViewById(R.id.version_id);
        this.reportText = view.findViewById(R.id.tv_report);
        this.reportText.setOnClickListener(this);
        this.developerNameText = view.findViewById(R.id.tv_developer_name);
        this.sourceText = view.findViewById(R.id.tv_source);
        this.summaryLayout = view.findViewById(R.id.summary_layout);
        this.summaryHintText = view.findViewById(R.id.tv_app_summary_hint);
        this.summaryText = view.findViewById(R.id.tv_summary);
        this.summaryIcon = view.findViewById(R.id.iv_summary_icon);
        this.abstractHintText = view.findViewById(R.id.tv_abstract_hint);
        this.abstractText = view.findViewById(R.id.tv_abstract);

        this.commentButton = view.findViewById(R.id.comment_btn);
        this.commentButton.setOnClickListener(this);
        this.commentsText = view.findViewById(R.id.view_comments_tv);
        this.commentsText.setOnClickListener(this);
        this.commentDivider = view.findViewById(R.id.line_layout_comment);
        this.permissionDivider = view.findViewById(R.id.line_app_permission);

        this.reportDivider = view.findViewById(R.id.line_report);
        initGiftViews(view);
        initCampaignViews(view);

        this.presenter = new AppDetailPresenter(this, getArguments());
        this.presenter.init();

        //读取详情页的基本信息
        this.presenter.loadDetail();
        // Retry from the error or no-network state reloads the whole detail.
        this.emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadDetail();
            }
        });
        return view;
    }

    /**
     * Auto-scroll runs only while the fragment is resumed: it starts in onResume and stops on
     * pause and when the view is destroyed.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    /**
     * One shared task instance, so removeCallbacks in start and stop always matches the posted
     * Runnable.
     */
    private AutoScrollTask autoScrollTask = new AutoScrollTask();
    /**
     * The base class handles the change first. applyTextColors then reads hasAdBackground again
     * and rebuilds the colored item views.
     */
    @Override
    public void applyAdBackground(boolean enable, String color) {
        super.applyAdBackground(enable, color);
        applyTextColors();
    }

    public void setEmptyViewOffset(int offset) {
        if (null != this.emptyView) {
            this.emptyView.setTranslationY(offset);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment. Only
     * message 1, sent by AutoScrollTask, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollToNextPage();
            }
        }
    };

    private class AutoScrollTask implements Runnable{
        @Override
        public void run() {
            if(handler != null){
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Animates one page forward. Example with 3 campaigns (5 pages): from page 3 it moves to page
     * 4, the copy of c0, and onPageSelected then sets up the silent jump back to 1. A page count
     * of 2 or less, as with a single campaign, does nothing.
     */
    private void scrollToNextPage() {
        if (null == campaignAdapter) {
            return;
        }
        int size = campaignAdapter.getCount();
        if (size <= 2) {
            return;
        }
        if (null != campaignPager) {
            int nextItem = campaignPager.getCurrentItem() % size;
            nextItem = nextItem + 1;
            // Reaching the page count itself marks the reset too and aims the animated move at
            // page 1.
            if (size == nextItem) {
                currentPageIndex = 1;
                pendingPageReset = true;
            } else {
                currentPageIndex = nextItem;
            }
            campaignPager.setCurrentItem(currentPageIndex, true);
        }
    }
}
