/*
 * Renders the introduction tab of an app detail screen. It shows the description and update notes,
 * which can be expanded when longer than three lines, plus screenshots, version and permission
 * facts, tags, up to three gifts, a looping campaign carousel and a grid of apps from the same
 * developer. onCreateView binds every view and then creates the presenter and asks it to load. The
 * presenter answers through the AppDetailView show methods, which toggle sections and cache their
 * lists. Colors follow the inherited hasAdBackground flag, so applyThemeColors recolors fixed
 * views and rebuilds each cached section whenever app info arrives or the background changes. The
 * carousel advances through a Handler message posted 4.5 seconds after each settle, and pauses
 * while dragging, while paused, and after the view is destroyed.
 */
package app.detail.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.presenter.GiftHookPresenter;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter;
import cn.dradaria.lorlavio.ui.gift.GiftDetailActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GiftButton;
import cn.dradaria.lorlavio.view.LetterColorTextView;
import cn.dradaria.lorlavio.view.LinewrapLayout;
import cn.dradaria.lorlavio.view.MyGridView;
import cn.dradaria.lorlavio.view.appdetailview.SubHorizontalScrollView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.InstanceProvider;

import app.util2.ActivityUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.utils.ViewUtils;

import app.adapter.AppListAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;

import detail.AppDetailCallback;
import detail.AppDetailView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hook.HookSource;

import datasource.AppDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the shared click listener for the permission link, the
 * report link and the two expand toggles. The presenter and hasAdBackground fields are inherited
 * from the base fragment.
 */
@Instrumented
public class AppDetailIntroFragment extends BaseAppDetailFragment<AppDetailPresenter> implements
        AppDetailView, View.OnClickListener {

    private LinearLayout screenShotLayout;
    private SubHorizontalScrollView screenShotScroll;
    private View labelDivider;
    private LinearLayout labelLayout;
    private LinewrapLayout tagsLayout;

    private ImageView updateArrow;
    private ImageView introArrow;
    private RelativeLayout updateIntroLayout;
    private RelativeLayout introToggleLayout;
    private LinearLayout versionInfoLayout;
    private LetterColorTextView updateIntroText;
    private LetterColorTextView introText;
    private View introSection;
    private TextView moreRelatedText;
    private GridView sameDeveloperGrid;

    private TextView pushTimeText;
    private TextView versionNameText;
    private TextView permissionText;
    private TextView permissionDetailButton;
    private TextView versionIdText;
    private TextView reportButton;
    private TextView developerNameText;
    private TextView sourceText;
    private View summaryLayout;
    private TextView summaryHint;
    private TextView summaryText;
    private ImageView summaryIcon;
    private TextView abstractHint;
    private TextView abstractText;

    private EmptyViewLayout emptyView;

    private TextView updateIntroHint;
    private TextView introHint;
    private TextView sameDeveloperTitle;
    private TextView giftTitle;
    private View giftLayout;
    private TextView moreGiftText;
    private LinearLayout giftListLayout;
    private View giftSectionDivider;
    private View giftDivider;
    /**
     * Cached by showGifts so that applyThemeColors can rebuild the gift rows in new colors. The
     * rebuild only happens when both this list and appInfo are non-null.
     */
    private List<GiftBean> gifts;
    private AppInfoBean appInfo;

    private RelativeLayout campaignLayout;
    private ViewPager campaignPager;
    /**
     * Pager pages in display order, including the wrap copies. With n > 1 campaigns it holds n + 2
     * views; with one campaign it holds one view.
     */
    private List<View> campaignViews;
    /**
     * One indicator dot per real campaign. The dot for pager item k is at index k - 1.
     */
    private List<RadioButton> guideButtons;
    private RadioGroup pageIndicator;
    /**
     * Pager item that should be showing. For several campaigns it stays in 1..n, because items 0
     * and n + 1 are only copies.
     */
    private int currentPage;
    /**
     * Set when the pager has landed on a wrap copy. The jump to the matching real item waits for
     * the scroll to go idle.
     */
    private boolean needsPageReset = false;
    private CampaignPagerAdapter campaignAdapter;
    /**
     * Posted by startAutoScroll and removed by stopAutoScroll. It is the only source of message 1
     * in this class.
     */
    private AutoScrollTask autoScrollTask = new AutoScrollTask();
    private View campaignDivider;

    private Context context;

    private View sameDeveloperLayout;
    private View sameDeveloperDivider;

    private AppListAdapter sameDeveloperAdapter;
    /**
     * Cached by onStateChanged so applyThemeColors can refresh the grid's highlight state later.
     */
    private AppDataSource sameDeveloperData;

    private TextView tabTitleText;
    private List<CampaignBean> campaigns;

    /**
     * Holds the dark-mode result read in onCreateView. It is only consulted in the non-ad branch
     * of applyThemeColors, where it turns the section dividers transparent.
     */
    private boolean useTransparentBackground = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Only message 1 is acted on, by advancing the carousel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollToNextCampaign();
            }
        }

    };

    /**
     * Builds one carousel page for list[index] and appends it to campaignViews, so the order of
     * calls decides the page order. An index past the list end is ignored. The click handler
     * forwards the captured campaign. Text colors are fixed when the page is built, which is why
     * applyThemeColors rebuilds the pages.
     */
    private void addCampaignView(final List<CampaignBean> list, final int index) {
        if (list == null || index >= list.size()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.layout_campaign, null, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.layout_campaign, null, false);
        }
        final CampaignBean campaign = list.get(index);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                presenter.onCampaignClick(context, campaign);
                MethodInfo.onClickEventEnd();
            }
        });
        TextView titeText = view.findViewById(R.id.item_title);
        TextView contentText = view.findViewById(R.id.item_content);

        titeText.setText(campaign.getTitle());
        contentText.setText(campaign.getContent());
        if (hasAdBackground) {
            titeText.setTextColor(Color.WHITE);
            contentText.setTextColor(getResources().getColor(R.color.color_white_54));
        } else {
            titeText.setTextColor(getResources().getColor(R.color.color_293156));
            contentText.setTextColor(getResources().getColor(R.color.color_293156_56));
        }

        campaignViews.add(view);
    }

    /**
     * Rebuilds the dots and pages from scratch. Both lists and the indicator are cleared first, so
     * calling it again after a theme change does not duplicate anything. A null list leaves the
     * current carousel untouched.
     */
    private void setupCampaigns(final List<CampaignBean> list) {
        if (list == null) {
            return;
        }

        final int count = list.size();
        RadioButton guideButton;
        guideButtons.clear();
        campaignViews.clear();
        pageIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            guideButton = new RadioButton(getActivity());
            // Each dot is 20 by 20 pixels with a right margin of focus_point_space. Clearing the
            // button drawable leaves only the background drawable visible, so checked state must
            // be expressed by that drawable.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
            guideButton.setButtonDrawable(null);
            guideButton.setBackgroundResource(R.drawable.ns_nubia_dot_main_gray);
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.focus_point_space), 0);
            guideButtons.add(guideButton);
            pageIndicator.addView(guideButton, params);
        }

        // With fewer than two campaigns the indicator is INVISIBLE, which keeps its space.
        // Otherwise the first dot is checked to match starting item 1.
        if (count < 2) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            guideButtons.get(0).setChecked(true);
        }

        // the last and the first campaign are added once more at the ends so the pager can loop
        if (count > 1) {
            // For campaigns [A, B, C] the pages become [C, A, B, C, A]. The real campaigns sit at
            // items 1..3, and items 0 and 4 are copies that make a swipe past either end look
            // continuous.
            addCampaignView(list, count - 1);
        }

        for (int i = 0; i < count; i++) {
            addCampaignView(list, i);
        }

        if (count > 1) {
            addCampaignView(list, 0);
        }

        // A new adapter is set on every rebuild, so the pager drops its old pages and instantiates
        // the new list.
        campaignAdapter = new CampaignPagerAdapter();
        campaignPager.setAdapter(campaignAdapter);
        campaignPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                MethodInfo.onPageSelectedEnter(index, AppDetailIntroFragment.class);
                // The early return still calls onPageSelectedEnd so every Enter call stays paired
                // with an End call.
                if (campaignViews == null || guideButtons == null) {
                    MethodInfo.onPageSelectedEnd();
                    return;
                }
                int count = campaignViews.size();
                // Landing on a copy is mapped to its real item. With 5 pages, index 4 gives
                // currentPage 1 and index 0 gives currentPage 3. The actual jump is deferred
                // through needsPageReset until the pager is idle. A real page instead restarts the
                // 4.5 second countdown.
                if (count - 1 == index) {
                    currentPage = 1;
                    needsPageReset = true;
                } else if (index == 0) {
                    currentPage = count - 2;
                    needsPageReset = true;
                } else {
                    currentPage = index;
                    startAutoScroll();
                }

                // The dot is currentPage - 1, so item 2 checks dot 1. An index beyond the dot list
                // falls back to dot 0, and a negative index is skipped below.
                int guideIndex = (currentPage - 1) < guideButtons.size() ? (currentPage - 1) : 0;
                AppLogger.debugFormatted(TAG, "onPageSelected, index:%d, guideIndex:%d, itemIndex:%d", index, guideIndex, currentPage);
                if (guideIndex >= 0) {
                    guideButtons.get(guideIndex).setChecked(true);
                }
                MethodInfo.onPageSelectedEnd();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once idle, a pending wrap is applied without animation, so the swap from a copy
                // to the identical real page is not visible. Auto-scroll is then re-armed.
                // Dragging or settling cancels any pending advance so it cannot fire mid-gesture.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (needsPageReset) {
                        needsPageReset = false;
                        campaignPager.setCurrentItem(currentPage, false);
                    }
                    startAutoScroll();
                } else if (ViewPager.SCROLL_STATE_DRAGGING == state ||
                        ViewPager.SCROLL_STATE_SETTLING == state) {
                    stopAutoScroll();
                }
            }
        });

        // The pager's current item after setAdapter is forced to 1 when it is 0 or past the count,
        // so the first real campaign shows rather than the leading copy. With a single campaign
        // the count is 1, and ViewPager clamps item 1 back to 0.
        int defaultItem = campaignPager.getCurrentItem();
        if (defaultItem > campaignAdapter.getCount()) {
            defaultItem = 1;
        } else if (defaultItem == 0) {
            defaultItem = 1;
        }
        currentPage = defaultItem;
        campaignPager.setCurrentItem(defaultItem);
    }

    /**
     * Replaces every tag chip. Each click reports the chip's position captured in tagIndex, not
     * its text. The tags list must be non-null.
     */
    private void addTags(final List<String> tags) {
        tagsLayout.removeAllViews();
        TextView view;
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            final int tagIndex = i;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            view = (TextView) (!(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_app_tags, null) :
                    XMLParseInstrumentation.inflate(inflater, R.layout.item_app_tags, null));
            view.setText(tags.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                    presenter.onTagClick(getActivity(), tagIndex);
                    MethodInfo.onClickEventEnd();
                }
            });
            // Chip colors depend on hasAdBackground at build time. A theme change therefore goes
            // through applyThemeColors, which calls this method again with the cached tags.
            if (hasAdBackground) {
                view.setTextColor(getResources().getColor(R.color.color_ffd200));
                view.setBackgroundResource(R.drawable.ns_bg_tags_gray2);
            } else {
                view.setTextColor(getResources().getColor(R.color.color_main));
                view.setBackgroundResource(R.drawable.ns_bg_tags_gray);
            }
            tagsLayout.addView(view);
        }
    }

    /**
     * The adapter is created once, from the first data source, with a SAME_DEVELOPER hook. Later
     * calls reuse it and only update its highlight flag and refresh. The dataSource passed on
     * those later calls is not handed to the adapter.
     */
    private void setupSameDeveloper(AppDataSource dataSource) {
        if (sameDeveloperAdapter == null) {
            sameDeveloperAdapter = new AppListAdapter(context, dataSource, new Hook(HookSource.SAME_DEVELOPER.name()));
            sameDeveloperGrid.setAdapter(sameDeveloperAdapter);
        }
        sameDeveloperAdapter.setHighlighted(hasAdBackground);
        sameDeveloperAdapter.notifyDataSetChanged();
    }

    /**
     * Shows at most three gifts; five gifts give rows for indexes 0 to 2 only. Each row gets its
     * own GiftHookPresenter bound to that gift, so the row's button acts on the right gift.
     */
    private void addGiftViews(final List<GiftBean> gifts, final AppInfoBean info) {
        giftListLayout.removeAllViews();
        int count = gifts.size() > 3 ? 3 : gifts.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final GiftBean gift = gifts.get(i);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view;
            if (!(inflater instanceof LayoutInflater)) {
                view = inflater.inflate(R.layout.item_app_detail_gift, null, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_app_detail_gift, null, false);
            }
            TextView giftName = ViewFinder.find(view, R.id.tv_app_gift_name);
            TextView giftStatus = ViewFinder.find(view, R.id.tv_app_gift_intro);
            ImageView giftIcon = ViewFinder.find(view, R.id.iv_gift_icon);
            View divider = ViewFinder.find(view, R.id.divider);
            GiftButton getGift = ViewFinder.find(view, R.id.app_gift_bt);

            // The hook and source labels are fixed strings shared by every row. Only the gift and
            // the app info differ per row.
            GiftHookPresenter hook = new GiftHookPresenter(gifts.get(position), info, CommonRouteActivityUtils.createHook("礼包列表"), "详情页", "");
            getGift.setBtnBgColor4AppDetail(hasAdBackground);
            getGift.setPresenter(hook);

            if (hasAdBackground) {
                giftName.setTextColor(Color.WHITE);
                giftStatus.setTextColor(getResources().getColor(R.color.color_white_54));
                giftIcon.setImageResource(R.drawable.ns_icon_gift_color);
                divider.setBackgroundColor(getResources().getColor(R.color.color_white_14));
            } else {
                giftName.setTextColor(getResources().getColor(R.color.color_293156));
                giftStatus.setTextColor(getResources().getColor(R.color.color_293156_56));
                giftIcon.setImageResource(R.drawable.ns_icon_gift);
                divider.setBackgroundColor(getResources().getColor(R.color.color_black_10));
            }

            giftName.setText(gifts.get(position).getTitle());
            if (!TextUtils.isEmpty(gifts.get(position).getIntro())) {
                giftStatus.setText(Html.fromHtml(gifts.get(position).getIntro()));
            }

            // Only the third row hides its divider. With one or two gifts, the last row keeps its
            // divider.
            if (position == 2) {
                View dividerLine = ViewFinder.find(view, R.id.divider);
                dividerLine.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                    Intent intent = new Intent();
                    intent.setClass(context, GiftDetailActivity.class);
                    intent.putExtra("app_info", info);
                    // By default the screen opens with the gift id and type 1. For example, status
                    // ENABLE_PICK_UP with pickUpIds [42, 7] sends id 42 and type 3, and status
                    // EXCHANGED with exchangedIds sends the first exchanged id and type 2. Null or
                    // empty id arrays keep the gift id and type 1. statusIndex must be a valid
                    // GiftStatus ordinal, or values()[...] throws.
                    GiftStatus status = GiftStatus.TO_BE_CONTINUE;
                    int id = gift.getId();
                    int type = 1;
                    if (gift.getGiftStatus() != null) {
                        status = GiftStatus.values()[gift.getGiftStatus().getStatusIndex()];
                        if (GiftStatus.ENABLE_PICK_UP.equals(status)) {
                            int[] ids = gift.getPickUpIds();
                            if (ids != null && ids.length > 0) {
                                id = ids[0];
                                type = 3;
                            }
                        } else if (GiftStatus.EXCHANGED.equals(status)) {
                            int[] ids = gift.getExchangedIds();
                            if (ids != null && ids.length > 0) {
                                id = ids[0];
                                type = 2;
                            }
                        }
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("is_from_svip_page_route", false);
                    intent.putExtra("whereSource","详情页");
                    context.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
            giftListLayout.addView(view);
        }
    }


    /**
     * Recolors every fixed view for the current hasAdBackground value. It then rebuilds the gifts,
     * campaigns, tags and same-developer grid from their cached data, because those sections pick
     * their colors while being built.
     */
    private void applyThemeColors() {
        int descColor;
        int hintTextColor;
        if (hasAdBackground) {
            descColor = getResources().getColor(R.color.color_ffd200);
            hintTextColor = getResources().getColor(R.color.color_white_54);
            emptyView.setLoadingColor(Color.WHITE);
            campaignDivider.setBackgroundColor(getResources().getColor(R.color.color_black_20));
            screenShotLayout.setBackgroundColor(getResources().getColor(R.color.color_black_20));
            giftTitle.setTextColor(Color.WHITE);
            updateIntroHint.setTextColor(Color.WHITE);
            introHint.setTextColor(Color.WHITE);
            summaryHint.setTextColor(Color.WHITE);
            abstractHint.setTextColor(Color.WHITE);
            versionIdText.setTextColor(Color.WHITE);
            tabTitleText.setTextColor(Color.WHITE);
            sameDeveloperTitle.setTextColor(Color.WHITE);
            labelDivider.setBackgroundColor(Color.TRANSPARENT);
            sameDeveloperDivider.setBackgroundColor(Color.TRANSPARENT);
            giftSectionDivider.setBackgroundColor(Color.TRANSPARENT);
        } else {
            descColor = getResources().getColor(R.color.color_main);
            hintTextColor = getResources().getColor(R.color.color_293156_56);
            emptyView.setLoadingColor(getResources().getColor(R.color.color_black_54));
            // In the non-ad branch, dark mode makes the campaign divider and the section dividers
            // transparent. The screenshot strip keeps its light background in both cases.
            campaignDivider.setBackgroundColor(getResources().getColor(useTransparentBackground ? R.color.transparent : R.color.color_f6f9fb));
            screenShotLayout.setBackgroundColor(getResources().getColor(R.color.color_f6f9fb));
            giftTitle.setTextColor(getResources().getColor(R.color.color_293156));
            updateIntroHint.setTextColor(getResources().getColor(R.color.color_293156));
            introHint.setTextColor(getResources().getColor(R.color.color_293156));
            summaryHint.setTextColor(getResources().getColor(R.color.color_293156));
            abstractHint.setTextColor(getResources().getColor(R.color.color_293156));
            versionIdText.setTextColor(getResources().getColor(R.color.color_293156));
            tabTitleText.setTextColor(getResources().getColor(R.color.color_293156));
            sameDeveloperTitle.setTextColor(getResources().getColor(R.color.color_293156));
            labelDivider.setBackgroundColor(getResources().getColor(useTransparentBackground ? R.color.transparent : R.color.color_f6f9fb));
            sameDeveloperDivider.setBackgroundColor(getResources().getColor(useTransparentBackground ? R.color.transparent : R.color.color_f6f9fb));
            giftSectionDivider.setBackgroundColor(getResources().getColor(useTransparentBackground ? R.color.transparent : R.color.color_f6f9fb));
        }
        // These colors apply in both modes. sameDeveloperTitle ends up with hintTextColor because
        // this call runs after the branch. introText only receives a letter color here.
        updateIntroText.setTextColor(hintTextColor);
        updateIntroText.setLetterColor(hintTextColor);
        introText.setLetterColor(hintTextColor);
        abstractText.setTextColor(hintTextColor);
        summaryText.setTextColor(hintTextColor);
        pushTimeText.setTextColor(hintTextColor);
        versionNameText.setTextColor(hintTextColor);
        permissionText.setTextColor(hintTextColor);
        sourceText.setTextColor(hintTextColor);
        sameDeveloperTitle.setTextColor(hintTextColor);
        developerNameText.setTextColor(hintTextColor);


        reportButton.setTextColor(descColor);
        permissionDetailButton.setTextColor(descColor);

        if (!String.valueOf(summaryText.getText()).contains("color")) {
            summaryText.setTextColor(hintTextColor);
        }

        moreGiftText.setTextColor(descColor);
        giftDivider.setBackgroundColor(getResources().getColor(R.color.color_white_14));

        // Each section is rebuilt only when it has received data. Sections whose show method has
        // not run yet are skipped and will be built in the right colors when their data arrives.
        if (gifts != null && appInfo != null) {
            addGiftViews(gifts, appInfo);
        }
        if (campaigns != null) {
            setupCampaigns(campaigns);
        }

        if (tags != null) {
            addTags(tags);
        }

        moreRelatedText.setTextColor(descColor);
        if (sameDeveloperData != null) {
            setupSameDeveloper(sameDeveloperData);
        }

    }

    /**
     * The arguments are read in onCreateView, both for the ad-background flag and as the
     * presenter's input.
     */
    public static AppDetailIntroFragment newInstance(Bundle args) {
        AppDetailIntroFragment fragment = new AppDetailIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * The section is hidden when the list is null or the fragment is not attached, because
     * setupCampaigns needs getActivity and getResources. An empty non-null list still shows the
     * layout, just with no pages.
     */
    @Override
    public void showCampaigns(List<CampaignBean> list) {
        if (list == null || !isAdded()) {
            campaignLayout.setVisibility(View.GONE);
            campaignDivider.setVisibility(View.GONE);
        } else {
            campaignLayout.setVisibility(View.VISIBLE);
            campaignDivider.setVisibility(View.VISIBLE);
            this.campaigns = list;
            setupCampaigns(list);
        }
    }

    /**
     * Cached by showTags so applyThemeColors can rebuild the chips.
     */
    private List<String> tags;

    @Override
    public void showTags(List<String> tags) {
        // While InstanceProvider reports hidden, tag data is ignored and the tag section keeps
        // whatever visibility it had.
        if (InstanceProvider.getInstance().isHidden()) {
            return;
        }
        if (tags == null || tags.isEmpty()) {
            labelLayout.setVisibility(View.GONE);
            labelDivider.setVisibility(View.GONE);
            return;
        }
        labelDivider.setVisibility(View.VISIBLE);
        labelLayout.setVisibility(View.VISIBLE);
        this.tags = tags;
        addTags(tags);
    }

    @Override
    public void showGifts(final List<GiftBean> gifts, final AppInfoBean info) {
        if (gifts == null || gifts.isEmpty()) {
            giftLayout.setVisibility(View.GONE);
            giftSectionDivider.setVisibility(View.GONE);
            return;
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            giftSectionDivider.setVisibility(View.VISIBLE);
        }
        this.gifts = gifts;
        this.appInfo = info;
        addGiftViews(gifts, info);

    }

    @Override
    public void showMoreGift() {
        moreGiftText.setVisibility(View.VISIBLE);
        moreGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                presenter.onMoreGiftClick(getActivity());
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void showMoreRelated() {
        moreRelatedText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppInfo(final AppInfoBean item, boolean showUpdate) {
        AppLogger.debug("setAppIntroData:" + hasAdBackground);
        applyThemeColors();

        // The report link is hidden when the report type is 0 or the app is not reportable.
        // Nothing here shows it again.
        if (item.getReportType() == 0 || !item.isReportable()) {
            reportButton.setVisibility(View.GONE);
        }

        introSection.setVisibility(View.VISIBLE);
        versionInfoLayout.setVisibility(View.VISIBLE);

        // Update notes are shown only on request. Otherwise the update layout keeps its
        // layout-file visibility.
        if (showUpdate) {
            updateIntroLayout.setVisibility(View.VISIBLE);
            String updateIntro = item.getDetail().getUpdateIntro();
            setUpdateIntroText(updateIntro);
        }
        String desc = item.getDescription();
        setIntroText(desc);

        // Screenshot frames are appended to screenShotLayout without clearing it first. Each
        // frame's click reports its index within the screenshot array.
        String[] temp = item.getDetail().getScreenShots();
        if (temp != null) {
            screenShotScroll.setVisibility(View.VISIBLE);
            for (int i = 0, size = temp.length; i < size; i++) {
                String url = temp[i];
                final int position = i;
                LayoutInflater inflater = LayoutInflater.from(context);
                RelativeLayout view;
                if (!(inflater instanceof LayoutInflater)) {
                    view = (RelativeLayout) inflater.inflate(R.layout.item_app_screen_shot, null);
                } else {
                    view = (RelativeLayout) XMLParseInstrumentation.inflate(inflater, R.layout.item_app_screen_shot, null);
                }
                final ImageView screen = view.findViewById(R.id.iv_screen);
                // Every frame starts as a 112 by 200 dp portrait box with 16 pixel side margins.
                // ScreenShotLoader may widen it once the image size is known.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ns_112_dp), getResources().getDimensionPixelSize(R.dimen.ns_200_dp));
                params.leftMargin = 16;
                params.rightMargin = 16;
                screen.setLayoutParams(params);
                // Images are fetched unless this is the first launch and the network is not Wi-Fi.
                // A skipped frame stays empty but is still clickable.
                if (!InstanceProvider.getInstance().isFirstLaunch() || CommonUtils.getNetworkTypeCategory(context) == NetworkType2.TYPE_WIFI)
                    NeoImageLoader.getInstance().loadImageOnly(url, new ScreenShotLoader(this, screen));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                        presenter.onScreenshotClick(getActivity(), position);
                        MethodInfo.onClickEventEnd();
                    }
                });
                screenShotLayout.addView(view);
            }
        } else screenShotScroll.setVisibility(View.GONE);

        pushTimeText.setText(getString(R.string.app_push_time, CommonUtils.formatSpeed(item.getDetail().getPushTime())));
        versionNameText.setText(getString(R.string.app_version_name, item.getDetail().getVersionName()));

        String permission = item.getDetail().getPermission();
        if (TextUtils.isEmpty(permission)) {
            permissionText.setVisibility(View.GONE);
            permissionDetailButton.setVisibility(View.GONE);
        } else {
            permissionText.setText(getString(R.string.app_permission, permission));
        }

        String source = item.getDetail().getSource();
        if (TextUtils.isEmpty(source)) {
            sourceText.setVisibility(View.GONE);
        } else {
            sourceText.setText(getString(R.string.app_source, source));
        }
        // The three state ints and the safe status go to the host activity, but only when it
        // implements AppDetailCallback. Other hosts never receive them.
        Bundle bundle = new Bundle();
        bundle.putInt("anti_state", item.getDetail().getAntiState());
        bundle.putInt("jinshan_state", item.getDetail().getJinshanState());
        bundle.putInt("baidu_state", item.getDetail().getBaiduState());
        if (getActivity() != null && getActivity() instanceof AppDetailCallback) {
            AppDetailCallback appDetailCallback = (AppDetailCallback) getActivity();
            AppLogger.debugFormatted(TAG, "nofify refreshSafeStatus:" + bundle.toString());
            appDetailCallback.refreshSafeStatus(item.getDetail().getSafeStatus(), bundle);
        }

        if (TextUtils.isEmpty(item.getSummary())) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(Html.fromHtml(item.getSummary()));
        }

        if (TextUtils.isEmpty(item.getSummaryIconUrl())) {
            summaryIcon.setVisibility(View.GONE);
        } else {
            summaryIcon.setVisibility(View.VISIBLE);
            NeoImageLoader.getInstance().displayImageWithOptions(item.getSummaryIconUrl(), summaryIcon, CommonUtils.getEmptyImageOptions());
        }

        if (TextUtils.isEmpty(item.getAbstract())) {
            abstractText.setVisibility(View.GONE);
        } else {
            abstractText.setText(item.getAbstract());
        }

        // Hidden only after everything above has run, so an exception earlier in this method
        // leaves the loading view on screen.
        emptyView.setVisibility(View.GONE);

    }

    @Override
    public void showLoadError(String message) {
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void onStateChanged(final AppDataSource dataSource) {
        if (dataSource == null) {
            sameDeveloperLayout.setVisibility(View.GONE);
            sameDeveloperDivider.setVisibility(View.GONE);
            return;
        } else {
            sameDeveloperDivider.setVisibility(View.VISIBLE);
            sameDeveloperLayout.setVisibility(View.VISIBLE);
        }
        this.sameDeveloperData = dataSource;
        setupSameDeveloper(dataSource);
    }

    @Override
    public void loadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
        switch (v.getId()) {
            case R.id.tv_app_permission_detail:
                presenter.onPermissionClick(getActivity());
                break;
            case R.id.update_intro_layout:
                // Text capped at three or fewer lines is expanded to unlimited lines and its arrow
                // is hidden. There is no collapse path, so a second tap does nothing.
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
            case R.id.tv_report:
                presenter.onReportClick(getActivity());
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context, dark mode and ad-background arguments are read before inflating.
        // applyThemeColors and the builders depend on them once data arrives.
        context = getActivity();
        useTransparentBackground = DarkModeUtils.isDarkMode();
        loadHasAdBackgroundArguments();
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_app_detail_intro, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_app_detail_intro, container, false);
        }
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setLoadingBackground(0);

        screenShotLayout = view.findViewById(R.id.layout_screen_shot);
        screenShotScroll = view.findViewById(R.id.sub_scroll);


        labelDivider = view.findViewById(R.id.line_layout_label);
        labelLayout = view.findViewById(R.id.layout_label);
        tagsLayout = view.findViewById(R.id.layout_tags);
        // Tag chips are spaced 24 pixels apart both horizontally and vertically.
        tagsLayout.setHorizontalMargin(24);
        tagsLayout.setVerticalMargin(24);

        introSection = view.findViewById(R.id.layout_intro);
        updateIntroLayout = view.findViewById(R.id.update_intro_layout);
        introToggleLayout = view.findViewById(R.id.intro_layout);
        versionInfoLayout = view.findViewById(R.id.layout_version_info);

        updateIntroLayout.setOnClickListener(this);
        introToggleLayout.setOnClickListener(this);

        introHint = view.findViewById(R.id.tv_app_intro_hint);

        updateArrow = view.findViewById(R.id.ns_update_arrow);
        introArrow = view.findViewById(R.id.ns_arrow);

        updateIntroText = view.findViewById(R.id.tv_update_intro_detail);
        updateIntroHint = view.findViewById(R.id.tv_app_update_intro_hint);
        introText = view.findViewById(R.id.tv_intro_detail);

        tabTitleText = view.findViewById(R.id.tab_title);

        sameDeveloperLayout = view.findViewById(R.id.layout_same_developer);
        sameDeveloperDivider = view.findViewById(R.id.line_layout_same_developer);
        sameDeveloperTitle = sameDeveloperLayout.findViewById(R.id.tv_relate_recommend);
        moreRelatedText = sameDeveloperLayout.findViewById(R.id.tv_more_relate);
        sameDeveloperGrid = (MyGridView) sameDeveloperLayout.findViewById(R.id.app_list);

        pushTimeText = view.findViewById(R.id.tv_app_push_time);
        versionNameText = view.findViewById(R.id.tv_app_version_name);
        permissionText = view.findViewById(R.id.tv_app_permission);
        permissionDetailButton = view.findViewById(R.id.tv_app_permission_detail);

        permissionDetailButton.setOnClickListener(this);

        versionIdText = view.findViewById(R.id.version_id);
        reportButton = view.findViewById(R.id.tv_report);
        reportButton.setOnClickListener(this);

        developerNameText = view.findViewById(R.id.tv_developer_name);
        sourceText = view.findViewById(R.id.tv_source);
        summaryLayout = view.findViewById(R.id.summary_layout);
        summaryHint = view.findViewById(R.id.tv_app_summary_hint);
        summaryText = view.findViewById(R.id.tv_summary);
        summaryIcon = view.findViewById(R.id.iv_summary_icon);
        abstractHint = view.findViewById(R.id.tv_abstract_hint);
        abstractText = view.findViewById(R.id.tv_abstract);

        sameDeveloperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MethodInfo.onItemClickEnter(adapterView, position, AppDetailIntroFragment.class);
                // The adapter's item at the tapped position is passed as an AppInfoBean. The grid
                // adapter must therefore hold AppInfoBean items.
                presenter.onSameDeveloperAppClick(getActivity(), (AppInfoBean) adapterView.getItemAtPosition(position));
                MethodInfo.onItemClickEnd();
            }
        });

        moreRelatedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                presenter.onMoreRelatedClick(getActivity());
                MethodInfo.onClickEventEnd();
            }
        });

        // The gift and campaign fields must be bound before the presenter starts, because its show
        // callbacks write to them.
        bindGiftViews(view);
        bindCampaignViews(view);

        // The presenter receives this fragment as its view and is created only after every field
        // above is bound. It is then initialised before the first load.
        presenter = new AppDetailPresenter(this, getArguments());
        presenter.init();
        presenter.loadDetail();

        // Retry simply repeats the initial loadDetail call with the same presenter.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppDetailIntroFragment.class);
                presenter.loadDetail();
                MethodInfo.onClickEventEnd();
            }
        });

        return view;
    }

    /**
     * The two lists are created here. CampaignPagerAdapter and the page listener read them, so
     * carousel methods assume onCreateView has already run.
     */
    private void bindCampaignViews(View view) {
        campaignLayout = view.findViewById(R.id.layout_campaign);
        campaignDivider = view.findViewById(R.id.line_layout_campaign);
        campaignPager = view.findViewById(R.id.viewpager_campaigns);
        pageIndicator = view.findViewById(R.id.page_btn_layout);
        campaignViews = new ArrayList<>();
        guideButtons = new ArrayList<>();
    }

    private void bindGiftViews(View view) {
        giftSectionDivider = view.findViewById(R.id.line_layout_gift);
        giftLayout = view.findViewById(R.id.layout_gift);
        moreGiftText = giftLayout.findViewById(R.id.tv_more_gift);
        giftDivider = giftLayout.findViewById(R.id.line);
        giftTitle = giftLayout.findViewById(R.id.tv_gift);
        giftListLayout = giftLayout.findViewById(R.id.gift_list);
    }

    /**
     * Stops auto-scroll so no advance can reach a pager whose view hierarchy is gone.
     */
    @Override
    public void onDestroyView() {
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
     * Removes any pending task before posting, so repeated calls restart the 4500 ms countdown
     * instead of stacking advances.
     */
    public void startAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 4500L);
        }
    }

    /**
     * Removes both the pending task and a message 1 that was already sent but not yet handled.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * The description is rendered as HTML. Its line count is only known after layout, so the arrow
     * and clickability are decided in a one-time global-layout callback. More than three lines
     * makes the toggle clickable and shows the arrow; otherwise the arrow is invisible and taps
     * are disabled.
     */
    private void setIntroText(final String desc) {
        introText.setText(Html.fromHtml(desc));
        ViewUtils.onGlobalLayoutOnce(introText, new Runnable() {

            @Override
            public void run() {
                if (introText.getLineCount() > 3) {
                    introToggleLayout.setClickable(true);
                    introArrow.setVisibility(View.VISIBLE);
                    introArrow.setImageResource(R.drawable.ns_arrow_more);
                } else {
                    introArrow.setVisibility(View.INVISIBLE);
                    introToggleLayout.setClickable(false);
                }
            }
        });
    }

    /**
     * Update notes are plain text. An empty value returns before touching the view, leaving any
     * earlier text and arrow state as they were.
     */
    private void setUpdateIntroText(String update) {
        if (TextUtils.isEmpty(update)) {
            return;
        }
        updateIntroText.setText(update);
        ViewUtils.onGlobalLayoutOnce(updateIntroText, new Runnable() {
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
    public void showToast(String message) {
        // Empty messages are dropped silently. Others are shown for the long duration using the
        // activity context captured in onCreateView.
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDeveloperName(String developer, int type) {
        if (!TextUtils.isEmpty(developer)) {
            sameDeveloperTitle.setText(getString(R.string.same_developer, developer));
            developerNameText.setText(getString(R.string.app_developer_name, developer));
        } else {
            developerNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmptyState() {
    }

    @Override
    public void applyAdBackground(boolean hasAdBackground, String adImageUrl) {
        super.applyAdBackground(hasAdBackground, adImageUrl);
        applyThemeColors();
    }

    /**
     * Only sends message 1, so the page change itself runs in handleMessage. It does not repost
     * itself; the next advance is armed by startAutoScroll when the pager settles.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if (handler != null)
                handler.sendEmptyMessage(1);
        }

    }

    /**
     * With 5 pages and the current item 3, nextItem = 3 % 5 + 1 = 4, so the pager animates to the
     * copy of the first campaign. onPageSelected then maps that copy to item 1. If the current
     * item is 4, nextItem equals 5, so the pager animates to item 1 directly and the reset flag is
     * set. Counts of two or fewer mean at most one campaign, so nothing scrolls.
     */
    private void scrollToNextCampaign() {
        if (campaignAdapter == null) {
            return;
        }
        int count = campaignAdapter.getCount();
        if (count <= 2) {
            return;
        }
        if (campaignPager != null) {
            int nextItem = ((campaignPager.getCurrentItem()) % count + 1);
            if (count == nextItem) {
                currentPage = 1;
                needsPageReset = true;
            } else {
                currentPage = nextItem;
            }
            campaignPager.setCurrentItem(currentPage, true);
        }
    }

    /**
     * Serves campaignViews directly. Positions are taken modulo the list size, and each page
     * object is the view itself.
     */
    class CampaignPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the current list are skipped. After a rebuild the list may be shorter
            // than the pager's old positions.
            if (campaignViews != null && position < campaignViews.size()) {
                ((ViewPager) container).removeView(campaignViews.get(position % campaignViews.size()));
            }
        }

        @Override
        public int getCount() {
            return campaignViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = campaignViews.get(position % campaignViews.size());
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * Holds the fragment only weakly, so a pending image load does not keep the fragment alive. It
     * also does nothing once the fragment or its activity is gone.
     */
    private static class ScreenShotLoader implements ImageLoadingListener {

        private ImageView imageView;
        WeakReference<AppDetailIntroFragment> fragmentRef;

        public ScreenShotLoader(final AppDetailIntroFragment fragment, final ImageView imageView) {
            this.imageView = imageView;
            this.fragmentRef = new WeakReference<AppDetailIntroFragment>(fragment);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            AppDetailIntroFragment f = fragmentRef.get();
            if (f != null && !ActivityUtils.isActivityDestroyed(f.getActivity())) {
                // A landscape image, wider than tall, switches the frame to 330 by 200 dp with the
                // same 16 pixel margins. Portrait images keep the initial 112 by 200 dp frame.
                if (loadedImage.getWidth() > loadedImage.getHeight()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(f.getResources().getDimensionPixelSize(R.dimen.ns_330_dp), f.getResources().getDimensionPixelSize(R.dimen.ns_200_dp));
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

}
