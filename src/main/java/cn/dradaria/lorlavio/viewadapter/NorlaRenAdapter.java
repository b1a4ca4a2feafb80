/*
 * Feeds a RecyclerView page made of a top banner, a horizontal daily-recommendation list, an
 * editor banner carousel and a run of hot-game rows. Callers push each section response through
 * addContent into a HomeLayoutData store, then call updateAll to copy its flattened rows into
 * items and snapshot the section fields. appendHotGame adds later hot-game pages and advances
 * pageNumber. getItemViewType turns each row's class and its scene or index into a view type, and
 * createItemViewHolder maps that type to one of five holders, each of which casts its row back by
 * position. The attached editor holder is remembered so autoScrollEditor can advance its looping
 * ViewPager from outside.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import slide.SlideCardAdapter;
import cn.dradaria.lorlavio.ui.main.view.WrapContentLinearLayoutManager;
import app.util2.AppDiffCallback;
import app.util2.BackgroundFactory;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import app.adapter.ZoneCardAdapter;
import cn.dradaria.lorlavio.view.bannerview.EnableChildScrollViewPager;
import cn.dradaria.lorlavio.view.bannerview.ScaleYTransformer;
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;
import loadmore.DividerItemDecoration;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import install.InstallPresenter;

import app.util2.InstallPresenterFactory;
import app.util2.CommonUtils;
import app.util2.ViewFinder;
import common.ImageLoader;
import app.device.Logger;

import app.config2.AppConfig;
import app.config2.ZoneBannerGroup;
import app.config2.ZoneBannerInfo;
import app.config2.HomeLayoutData;
import app.config2.ZoneCardGroup;
import app.config2.ZoneBannerItem;

import app.ads.AdManagerProxy;

import hook.HookSource;

import zonecard.ZoneCardItemType;

/**
 * Adapter for the Tencent zone list. Its rows are copied from a HomeLayoutData store, and each row's
 * view type comes from the type carried by the response object in that row.
 */
@Instrumented
public class NorlaRenAdapter extends BaseRecyclerListAdapter {
    private static final String TAG = "NorlaRenAdapter";

    /**
     * Section snapshots taken from the store in updateAll and handed out by the getters below.
     * appendHotGame refreshes only currentHotGame, so the other three keep their values from the
     * last updateAll.
     */
    private ZoneBannerGroup topBanner = null;
    private ZoneCardGroup hotGameGroup = null;
    private ZoneBannerGroup editorBanner = null;
    private ZoneCardGroup currentHotGame = null;
    /**
     * Flattened rows as HomeLayoutData returns them. Holders cast by position, so each row's class must
     * match the view type it reported.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Paging state for hot games. addContent resets both when a new hot-game group arrives, taking
     * tabId from that group's getType(), and appendHotGame increments pageNumber after each
     * accepted page.
     */
    private int tabId = 0;
    private int pageNumber = 1;
    /**
     * Created lazily by addContent or appendHotGame and replaced by resetData. updateAll reads it
     * without a null check, so one of those calls must come first.
     */
    private HomeLayoutData dataManager;
    private final Context context;
    private Hook hook;
    /**
     * Set only while an editor holder's view is attached, so autoScrollEditor does nothing when
     * the carousel is off screen.
     */
    private EditorRecommendHolder editorHolder;
    /**
     * The first hot-game item as of the last updateAll. getItemViewType compares against it by
     * reference, so only that exact object gets the titled layout.
     */
    private ZoneBannerItem topGameItem;

    public NorlaRenAdapter(Context context, Hook hook) {
        super();
        this.context = context;
        this.hook = hook;
        // The list is new at this point, so clearing it and nulling the holder only restate the
        // empty starting state.
        items.clear();
        editorHolder = null;
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params but the view is not
     * added; RecyclerView attaches holder views itself and rejects views that already have a
     * parent. The instrumentation wrapper inflates the same layout id.
     */
    private View inflateView(ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (!(inflater instanceof LayoutInflater)) {
            return inflater.inflate(layoutId, parent, false);
        }

        return XMLParseInstrumentation.inflate(inflater, layoutId, parent, false);
    }

    public boolean isDataEmpty() {
        // The null test guards only the check itself; getDataCount reads items.size() directly.
        return items == null || items.isEmpty();
    }

    @Override
    protected int getDataCount() {
        Logger.verbose(TAG, "getDataCount" + items.size());
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.verbose(TAG, "getItemViewType size:" + items.size() + ",position:" + position);
        if (isDataEmpty()) {
            return 0;
        }
        if (items.get(position) instanceof ZoneBannerGroup) {
            return ((ZoneBannerGroup) items.get(position)).getScene();
        } else if (items.get(position) instanceof ZoneCardGroup) {
            return ((ZoneCardGroup) items.get(position)).getIndex();
        } else if (items.get(position) instanceof ZoneBannerItem) {
            // The first hot game is shown with the section title
            if (items.get(position) == topGameItem) {
                return 2020;
            }
            return 202;
        }

        return 0;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder childViewHolder = null;
        Logger.verbose(TAG, "BaseViewHolder viewType:" + viewType);
        switch (viewType) {
            case 102:
                // The top banner has a separate layout for devices that DeviceUtils.isK1Device
                // reports; the same holder binds both, so both layouts must carry the same view
                // ids.
                int type = app.util2.DeviceUtils.isK1Device() ?  R.layout.layout_norlaren_top_banner_k1: R.layout.layout_norlaren_top_banner;
                view = inflateView(parent, type);
                childViewHolder = new TopBannerHolder(context, view);
                break;
            case 103:
                view = inflateView(parent, R.layout.layout_norlaren_editor_recommend);
                childViewHolder = new EditorRecommendHolder(view);
                break;
            case 202:
                view = inflateView(parent, R.layout.layout_norlaren_hot_game);
                childViewHolder = new HotGameViewHolder(view);
                break;
            case 2020:
                view = inflateView(parent, R.layout.layout_norlaren_hot_game_with_title);
                childViewHolder = new HotGameWithTitleViewHolder(view);
                break;
            case 201:
                view = inflateView(parent, R.layout.layout_norlaren_daily_recommend);
                childViewHolder = new DailyRecommendHolder(view);
                break;
            default:
                return null;
        }
        return childViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof EditorRecommendHolder) {
            Logger.info(TAG, "EditorRecommendHolder onViewAttachedToWindow");
            editorHolder = (EditorRecommendHolder) holder;
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Clearing on detach stops autoScrollEditor from moving a pager that is no longer visible.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof EditorRecommendHolder) {
            Logger.info(TAG, "EditorRecommendHolder onViewDetachedFromWindow");
            editorHolder = null;
        }
    }

    public void setTabIdAndResetPage(int id) {
        tabId = id;
        pageNumber = 1;
    }

    /**
     * Meant to be called periodically from outside. The holder itself skips the tick while a swipe
     * is in progress or right after a touch.
     */
    public void autoScrollEditor() {
        if (editorHolder != null) {
            editorHolder.autoScroll();
        }
    }

    public void updateAll() {
        // Rows are rebuilt from the store as a whole and the adapter is fully notified, with no
        // ranged updates. topGameItem is recomputed before notifyDataSetChanged, so view types are
        // already correct when RecyclerView asks for them.
        items.clear();
        items.addAll(dataManager.getAllItems());
        // Null when the store has no hot-game group or that group is empty. Otherwise the group's
        // first element, which must be a ZoneBannerItem for the cast to succeed.
        topGameItem =
            dataManager.getAppGroup() == null
                    || dataManager.getAppGroup().getItems() == null
                    || dataManager.getAppGroup().getItems().isEmpty()
                ? null
                : (ZoneBannerItem) dataManager.getAppGroup().getItems().get(0);
        topBanner = dataManager.getBanner();
        hotGameGroup = dataManager.getFirstGroup();
        editorBanner = dataManager.getSecondBanner();
        currentHotGame = dataManager.getAppGroup();
        notifyDataSetChanged();
    }

    /**
     * Accepts only a ZoneCardGroup of type 202. Anything else, including null, is ignored. The
     * page number advances after the append.
     */
    public void appendHotGame(Object object) {
        // Pages may arrive before any addContent call, so the store is created on demand.
        if (dataManager == null) {
            dataManager = new HomeLayoutData();
        }
        if (object != null && object instanceof ZoneCardGroup) {
            // Only index 202 is accepted, so a daily-recommendation group (201) passed here is
            // dropped. For example, pageNumber goes from 1 to 2 after the first accepted append.
            if (((ZoneCardGroup) object).getIndex() == 202) {
                dataManager.addGroupItems((ZoneCardGroup) object);
                nextPage();
                // The whole list is rebuilt and fully notified. topGameItem is not recomputed
                // here, so the titled row stays on the first item set by the last updateAll.
                items.clear();
                items.addAll(dataManager.getAllItems());
                currentHotGame = dataManager.getAppGroup();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores one section in the data store without touching items. Callers see the change only
     * after updateAll. A null argument (a section that failed) only counts toward getTotalCount.
     */
    public void addContent(Object object) {
        if (dataManager == null) {
            dataManager = new HomeLayoutData();
        }
        if (object == null) {
            dataManager.incrementCount();
            return;
        }
        // Objects that are neither a ZoneBannerGroup nor a ZoneCardGroup fall through and are
        // ignored without counting.
        if (object instanceof ZoneBannerGroup) {
            // A ZoneBannerGroup of type 102 is the top banner. Every other ZoneBannerGroup is treated as
            // the editor banner.
            if (((ZoneBannerGroup) object).getScene() == 102) {
                dataManager.setBanner((ZoneBannerGroup) object);
            } else {
                dataManager.setSecondBanner((ZoneBannerGroup) object);
            }
        } else if (object instanceof ZoneCardGroup) {
            // A ZoneCardGroup of type 201 is the daily recommendation. Any other type replaces the
            // hot games and restarts paging on that response's tab.
            if (((ZoneCardGroup) object).getIndex() == 201) {
                dataManager.setFirstGroup((ZoneCardGroup) object);
            } else {
                dataManager.setAppGroup((ZoneCardGroup) object);
                // Paging restarts at page 1 on the tab carried by the response's getType(), so the
                // next appendHotGame loads page 2 of that tab.
                setTabIdAndResetPage(((ZoneCardGroup) object).getType());
            }
        }
    }

    public void resetData() {
        // Replaces only the store. items, the snapshots, tabId and pageNumber stay as they are
        // until updateAll or setTabIdAndResetPage run.
        dataManager = new HomeLayoutData();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void nextPage() {
        pageNumber++;
    }

    public ZoneCardGroup getHotGameGroup() {
        return hotGameGroup;
    }

    public int getTotalCount() {
        // Reports 0 until addContent or appendHotGame has created the store.
        return dataManager == null ? 0 : dataManager.getCount();
    }

    public ZoneBannerGroup getEditorBanner() {
        return editorBanner;
    }

    public ZoneCardGroup getCurrentHotGame() {
        return currentHotGame;
    }

    public ZoneBannerGroup getTopBanner() {
        return topBanner;
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Binds the single top banner row: background image, app summary, install button and a click
     * that reports analytics and opens the app detail page.
     */
    private class TopBannerHolder extends BaseViewHolder {

        private HorizontalProgressInstallButton installButton;
        /**
         * One presenter factory per holder; bindBanner swaps in a new presenter for each bound
         * app.
         */
        private InstallPresenterFactory installHelper = new InstallPresenterFactory();
        private FrameLayout bannerLayout;
        private ImageView gradientView;
        private ImageView bgImageView;
        private View appInfoView;
        private ImageView iconView;
        private TextView nameView;
        private TextView downloadCountView;
        private TextView introView;
        private TextView sizeView;

        public TopBannerHolder(Context context, View itemView) {
            super(itemView);

            bannerLayout = (FrameLayout) ViewFinder.find(itemView, R.id.banner_layout);
            gradientView = itemView.findViewById(R.id.iv_banner_gradient);
            bgImageView = (ImageView) ViewFinder.find(itemView, R.id.img_bg);
            appInfoView = ViewFinder.find(itemView, R.id.id_banner_app_info);
            iconView = (ImageView) ViewFinder.find(itemView, R.id.iv_app_list_icon);
            nameView = (TextView) ViewFinder.find(itemView, R.id.tv_banner_app_name);
            // White name text is set here and again in bindBanner, so a rebind keeps the same
            // color.
            nameView.setTextColor(context.getResources().getColor(R.color.tt_white));
            downloadCountView = (TextView) ViewFinder.find(itemView, R.id.tv_banner_app_download_number);
            introView = (TextView) ViewFinder.find(itemView, R.id.tv_banner_app_intro);
            sizeView = (TextView) ViewFinder.find(itemView, R.id.tv_banner_app_size);
            installButton = (HorizontalProgressInstallButton) ViewFinder.find(itemView, R.id.btn_banner_app_install);
            // The install button colors are fixed theme resources for this layout, unlike the
            // hot-game rows, which take theirs from each app's ColorScheme.
            installButton.setTextColor(AppContext.getResColor(R.color.color_install_btn_top_banner_text));
            installButton.setButtonDownloadingBgColor(AppContext.getResColor(R.color.color_text_btn_install_color));
            installButton.setRootBgColor(AppContext.getResColor(R.color.color_install_btn_top_banner_bg));

            // The gradient overlay is forced visible whatever its state in the layout.
            gradientView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(int position) {
            // The size check skips a stale position after the list shrank; the cast assumes the
            // row at this position is a ZoneBannerGroup, which createItemViewHolder guarantees for
            // type 102.
            if (items != null && items.size() > position) {
                ZoneBannerGroup zoneResponse = (ZoneBannerGroup) items.get(position);
                bindBanner(zoneResponse);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        /**
         * Expects at least one item. Size and icon are left blank or default when the app has no
         * version. Only the first item is shown even when more arrive.
         */
        public void bindBanner(final ZoneBannerGroup zoneResponse) {
            appInfoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                .loadImage(((ZoneBannerInfo) zoneResponse.getBanners().get(0)).getPictureUrl(), bgImageView, CommonUtils.getBannerOptions(), null);

            final ZoneBannerInfo item = (ZoneBannerInfo) zoneResponse.getBanners().get(0);
            final AppInfoBean appInfo = item.getAppInfo().getAppInfo();
            introView.setText(appInfo.getIntro());
            installButton.setInstallPresenter(installHelper.create(appInfo));
            nameView.setText(appInfo.getName());
            nameView.setTextColor(context.getResources().getColor(R.color.tt_white));
            // With download counts shown, the count goes in its own view and the size in sizeView.
            // Otherwise the size text moves into the count view and sizeView is hidden, so one
            // text slot shows whichever value applies. A missing version gives empty size text in
            // either case.
            if (AppConfig.getInstance().isShowDownloadCount()) {
                downloadCountView.setText(appInfo.getDownloadNumber());
                sizeView.setText(appInfo.getVersion() == null ? "" : CommonUtils.formatSize(appInfo.getVersion().getSize()));
                sizeView.setVisibility(View.VISIBLE);
            } else {
                downloadCountView.setText(appInfo.getVersion() == null ? "" : CommonUtils.formatSize(appInfo.getVersion().getSize()));
                sizeView.setVisibility(View.GONE);
            }
            if (appInfo.getVersion() != null) {
                ImageLoader.getInstance().loadImage(appInfo.getVersion().getIcon().getUrl(), iconView,
                    CommonUtils.getIconOptions(), null);
            } else {
                iconView.setImageResource(R.drawable.bg_app_icon_default);
            }
            // The listener is replaced on every bind, so a click captures the group, banner and
            // app of the latest bind.
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The onClickEventEnter and onClickEventEnd calls bracket the handler body and
                    // must stay paired around any added code.
                    MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                    Map<String, Object> params = new HashMap<>();
                    Analytics.putEventInfo(params, "banner", "腾讯聚合页_顶部大卡");
                    params.put("isNorlaRen", 1);
                    params.put("sceneId", zoneResponse.getScene());
                    params.put("tzLocationId", 2);
                    params.put("sourceScene", 305);
                    params.put("idList", item.getId());
                    params.put("softId", appInfo.getSoftId());
                    // The item id and report data exist only on the version, so they are added
                    // only when the app has one; the click is still reported and the detail page
                    // opened without them.
                    if (appInfo.getVersion() != null) {
                        params.put("softItemId", appInfo.getVersion().getSoftItemId());
                        Analytics.putReportInfo(params, appInfo.getVersion().getReportData());
                    }
                    Analytics.reportClick(params);
                    CommonRouteActivityUtils.openAppDetailSimple(context, appInfo, null);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    /**
     * Shows the daily recommendation group as a titled horizontal list backed by its own
     * ZoneCardAdapter.
     */
    private class DailyRecommendHolder extends BaseViewHolder {

        private View titleLayout;
        private TextView titleView;
        private RecyclerView recyclerView;

        public DailyRecommendHolder(View itemView) {
            super(itemView);
            titleLayout = ViewFinder.find(itemView, R.id.title_layout);
            titleView = (TextView) ViewFinder.find(itemView, R.id.tv_title);
            recyclerView = (RecyclerView) ViewFinder.find(itemView, R.id.recycler_view_id);
            // The divider is added once here and not in bind, because each addItemDecoration call
            // stacks another decoration on reused holders.
            recyclerView.addItemDecoration(
                new DividerItemDecoration(
                    context,
                    R.drawable.divider_horizontal,
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.ns_4_dp)));
            setupRecyclerView(context, recyclerView);
            setupTitle(titleLayout, titleView);
        }

        private void setupTitle(View layout, TextView textView) {
            textView.setText("今日精选");
            // New WRAP_CONTENT params replace the title's layout params, with only the left edge
            // pinned to the parent, so the title sits left-aligned at its own width.
            ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            textView.setLayoutParams(params);
            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(int position) {
            if (items != null && items.size() > position) {
                ZoneCardGroup topicResponse = (ZoneCardGroup) items.get(position);
                bindGroup(topicResponse);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        public void bindGroup(ZoneCardGroup topicResponse) {
            updateList(
                recyclerView, topicResponse);
        }

        private ZoneCardAdapter createAdapter() {
            // The inner list uses a SlideCardAdapter with a single ZoneCardItemType delegate that
            // carries the outer adapter's hook.
            ZoneCardAdapter adapter = new SlideCardAdapter<>();
            adapter.addDelegate(new ZoneCardItemType(hook));
            return adapter;
        }

        private void setupRecyclerView(Context context, RecyclerView rv) {
            // Horizontal, with 4 cards prefetched when the row scrolls into view; recycling
            // children on detach hands card views back to the pool when this row leaves the
            // screen.
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
            layoutManager.setInitialPrefetchItemCount(4);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setRecycleChildrenOnDetach(true);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(createAdapter());
        }

        private void updateList(RecyclerView rv, ZoneCardGroup topicResponse) {
            ZoneCardAdapter adapter = (ZoneCardAdapter) rv.getAdapter();
            DiffUtil.DiffResult diff = null;
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            // Only diff when items are already laid out; otherwise a full refresh is enough
            if (layoutManager != null && layoutManager.getChildCount() != 0) {
                diff =
                    DiffUtil.calculateDiff(
                        new AppDiffCallback(adapter.getItems(), topicResponse.getAppInfos()));
            }
            adapter.clearItems();
            // Updates are dispatched only after the new list is in the adapter, so the positions
            // DiffUtil reports match what the adapter then holds.
            adapter.addItems(topicResponse.getAppInfos());

            if (diff != null) {
                diff.dispatchUpdatesTo(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs the editor carousel as a looping ViewPager. Pages are padded with copies of the last
     * and first banners, and a silent jump back to the real page is made once scrolling stops.
     */
    @Instrumented
    private class EditorRecommendHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {

        /**
         * Page views in pager order, padding copies included; with two or more banners this list
         * holds the banner count plus 2 entries.
         */
        private ArrayList<View> bannerViews;
        private BannerPagerAdapter pagerAdapter;
        private EnableChildScrollViewPager bannerPager;
        /**
         * needsJump and currentPage carry the landing page from onPageSelected to
         * onPageScrollStateChanged, because jumping while the swipe animation is still running
         * would cut it short.
         */
        private boolean needsJump = false;
        private int currentPage = 0;
        /**
         * Set by any touch on the pager and consumed by the next autoScroll tick, which then skips
         * one advance.
         */
        private boolean userTouching = false;
        /**
         * The last state from onPageScrollStateChanged; autoScroll moves the pager only while this
         * is idle.
         */
        private int scrollState = 0;
        private View titleLayout;
        private TextView titleView;
        private Space topSpace;

        public EditorRecommendHolder(View itemView) {
            super(itemView);

            titleLayout = ViewFinder.find(itemView, R.id.title_layout);
            titleView = (TextView) ViewFinder.find(itemView, R.id.tv_title);
            topSpace = (Space) ViewFinder.find(itemView, R.id.top_space);
            bannerPager = (EnableChildScrollViewPager) ViewFinder.find(itemView, R.id.image_viewpager);
            pagerAdapter = new BannerPagerAdapter();
            bannerPager.setAdapter(pagerAdapter);
            // The listener and adapter are set before initViewPager so the empty first pass
            // already runs through them.
            bannerPager.setOnPageChangeListener(this);
            bannerViews = new ArrayList<>();
            initViewPager(null);
            setupTitle(titleLayout, titleView, topSpace);
        }

        private void buildBannerViews(int scene, List<ZoneBannerInfo> bannerList) {
            View view = null;
            // Pad with the last and the first banner so the pager can loop
            List<ZoneBannerInfo> highlightInfoList = new ArrayList<>();
            // For example, banners [A, B, C] become [C, A, B, C, A]: the real banners sit at pages
            // 1 to 3, and pages 0 and 4 are copies that the jump logic maps back. A single banner
            // gives [A] with no copies and no looping.
            if (bannerList.size() >= 2) {
                highlightInfoList.add(bannerList.get(bannerList.size() - 1));
                highlightInfoList.addAll(bannerList);
                highlightInfoList.add(bannerList.get(0));
            } else {
                highlightInfoList.addAll(bannerList);
            }

            for (final ZoneBannerInfo item : highlightInfoList) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (!(inflater instanceof LayoutInflater)) {
                    // Each view is inflated with no parent; the pager adapter adds it as a child
                    // later.
                    view = inflater.inflate(R.layout.item_norlaren_editor_banner, null, false);
                } else {
                    view =
                        XMLParseInstrumentation.inflate(
                            inflater, R.layout.item_norlaren_editor_banner, null, false);
                }
                final ImageView bannerImage = view.findViewById(R.id.iv_banner_carousel);
                // A placeholder shows at once; the real image load is posted so it runs on a later
                // pass of the UI thread.
                bannerImage.setImageResource(R.drawable.bg_app_icon_default);
                final String imageUrl = item.getPictureUrl();
                bannerImage.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(imageUrl, bannerImage, CommonUtils.getBannerOptions());
                        }
                    });
                final AppInfoBean appInfo = item.getAppInfo().getAppInfo();
                final String idList = item.getId();
                // Each page, padding copies included, gets its own listener that captures its
                // banner's app and id, so a copy reports and opens the same app as the real page.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                        Logger.info(TAG, "bannerClick");
                        Map<String, Object> params = new HashMap<>();
                        Analytics.putEventInfo(params, "banner", "腾讯聚合页_小编力荐");
                        params.put("isNorlaRen", 1);
                        // scene is the group's scene passed in by initViewPager and is the same
                        // for every page of this carousel.
                        params.put("sceneId", scene);
                        params.put("tzLocationId", 2);
                        params.put("sourceScene", 305);
                        params.put("idList", idList);
                        params.put("softId", appInfo.getSoftId());
                        if (appInfo.getVersion() != null) {
                            params.put("softItemId", appInfo.getVersion().getSoftItemId());
                            Analytics.putReportInfo(params, appInfo.getVersion().getReportData());
                        }
                        Analytics.reportClick(params);
                        CommonRouteActivityUtils.openAppDetailSimple(context, appInfo, null);
                        MethodInfo.onClickEventEnd();
                    }
                });
                bannerViews.add(view);
            }
        }

        /**
         * Shows the fixed title left-aligned and hides the spacer; the spacer is shown only in the
         * branch that hides the title.
         */
        private void setupTitle(View layout, TextView textView, Space space) {
            if (TextUtils.isEmpty("小编力荐")) {
                layout.setVisibility(View.GONE);
                space.setVisibility(View.VISIBLE);
            } else {
                textView.setText("小编力荐");
                ConstraintLayout.LayoutParams params =
                    new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                textView.setLayoutParams(params);
                space.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private void initViewPager(ZoneBannerGroup zoneResponse) {
            Logger.info(TAG, " EditorRecommendHolder initViewPager");
            if (bannerPager == null) {
                return;
            }
            // Both the pager's children and bannerViews are cleared before rebuilding, because the
            // adapter adds these same view objects and a view that still has a parent cannot be
            // added again.
            bannerPager.removeAllViews();
            bannerViews.clear();
            currentPage = 1;
            if (zoneResponse == null
                    || zoneResponse.getBanners() == null
                    || zoneResponse.getBanners().isEmpty()) {
                Logger.info(TAG, "initViewPager data is null");
                pagerAdapter.notifyDataSetChanged();
            } else {
                Logger.info(TAG, "initViewPager with valid data");
                buildBannerViews(zoneResponse.getScene(), zoneResponse.getBanners());
                // Because getItemPosition returns POSITION_NONE, this notify makes the pager
                // discard every old page and instantiate the new ones.
                pagerAdapter.notifyDataSetChanged();
                // The limit is the real banner count. With 3 banners and 5 pages, a limit of 3 on
                // each side keeps every page alive, including the padding copies.
                bannerPager.setOffscreenPageLimit(zoneResponse.getBanners().size());

                // With one banner the margins are zeroed and no transformer is set, since there
                // are no neighbors to show beside it; two or more banners get the
                // ScaleYTransformer effect.
                if (zoneResponse.getBanners().size() < 2) {
                    ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) bannerPager.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    bannerPager.setLayoutParams(lp);
                } else {
                    bannerPager.setPageTransformer(false, new ScaleYTransformer());
                }
                // Starts on page 1, the first real banner. With a single page, ViewPager clamps
                // the index to 0.
                bannerPager.setCurrentItem(1, false);
                bannerPager.setOnTouchListener(
                    new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            userTouching = true;
                            // Returning false records the touch without consuming it, so the pager
                            // still handles the swipe.
                            return false;
                        }
                    });
            }
        }

        private void autoScroll() {
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                return;
            }

            // Skip one tick after the user touched the pager
            if (userTouching) {
                userTouching = false;
                return;
            }

            // Example with 3 banners, so count is 5: from page 3 the pager moves to 4, the copy of
            // A. onPageSelected then sets needsJump with target 1, and the silent jump runs when
            // the scroll goes idle. A count of 1 never moves.
            int count =
                pagerAdapter == null
                    ? 0
                    : pagerAdapter.getCount();
            if (count > 1 && bannerPager != null) {
                currentPage = bannerPager.getCurrentItem();
                if (currentPage < count - 1) {
                    ++currentPage;
                } else {
                    currentPage = 0;
                }
                bannerPager.setCurrentItem(currentPage);
            }
        }

        @Override
        public void bind(int position) {
            if (items != null && items.size() > position) {
                ZoneBannerGroup editorRecommend = (ZoneBannerGroup) items.get(position);
                bindEditorBanner(editorRecommend);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        public void bindEditorBanner(final ZoneBannerGroup editorRecommendResponse) {
            // Every bind rebuilds the pager, so a recycled holder never shows banners from another
            // group.
            initViewPager(editorRecommendResponse);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Jumping without animation only once the scroll is idle makes the switch from the
            // copy to the real page invisible.
            if (state == ViewPager.SCROLL_STATE_IDLE && needsJump) {
                needsJump = false;
                bannerPager.setCurrentItem(currentPage, false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        }

        @Override
        public void onPageSelected(int position) {
            if (bannerViews == null) {
                return;
            }

            // Padding pages at both ends jump to the matching real page once scrolling stops
            int size = bannerViews.size();
            if (position == 0) {
                needsJump = true;
                currentPage = size - 2;
            } else if (position == size - 1) {
                needsJump = true;
                currentPage = 1;
            } else if (position < size - 1 && position > 0) {
                needsJump = false;
            }
        }

        /**
         * Hands out the prebuilt bannerViews as pages, using each View itself as the page key.
         */
        private class BannerPagerAdapter extends PagerAdapter {

            @Override
            public void destroyItem(View container, int position, Object object) {
                // Positions past the list are ignored, for example after initViewPager has cleared
                // bannerViews before the pager tore down its old pages.
                if (bannerViews == null || position >= bannerViews.size()) {
                    return;
                }
                ((ViewPager) container)
                    .removeView(bannerViews.get(position % bannerViews.size()));
            }

            @Override
            public int getCount() {
                return bannerViews == null
                    ? 0
                    : bannerViews.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes notifyDataSetChanged rebuild the pages from
                // the current bannerViews.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (bannerViews == null) {
                    return null;
                }
                View v = bannerViews
                    .get(position % bannerViews.size());
                // Before the view is added, page 0's view is removed from the container;
                // removeView leaves the container unchanged if the view is not its child.
                if (bannerViews.size() == position || position == 0) {
                    ((ViewPager) container).removeView(v);
                }

                ((ViewPager) container).addView(v);
                return v;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page View itself, so this is an
                // identity match.
                return view.equals(object);
            }
        }
    }

    /**
     * Binds one hot-game app row, coloring its background and install button from that app's
     * gradient colors.
     */
    private class HotGameViewHolder extends BaseViewHolder {

        private View itemView;
        private TextView nameView;
        private ImageBadger badgerView;
        private ImageView iconView;
        private TextView downloadCountView;
        private TextView sizeView;
        private TextView introView;
        private View bgView;
        private HorizontalProgressInstallButton installButton;
        private AppInfoBean appInfo;
        private InstallPresenterFactory installHelper = new InstallPresenterFactory();

        public HotGameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bgView = itemView.findViewById(R.id.bg_view);
            nameView = itemView.findViewById(R.id.tv_app_list_name);
            badgerView = itemView.findViewById(R.id.image_badger);
            iconView = itemView.findViewById(R.id.iv_app_list_icon);
            downloadCountView = itemView.findViewById(R.id.tv_app_list_download_number);
            sizeView = itemView.findViewById(R.id.tv_app_list_size);
            introView = itemView.findViewById(R.id.tv_app_list_intro);
            installButton = itemView.findViewById(R.id.btn_app_install);
            // The hook is set once; every app later bound to this holder shares it.
            installButton.setHook(new Hook(HookSource.RECOMMEND.name()));

            itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                        // appInfo is refreshed in bind, so a click opens the app currently shown;
                        // a click before the first bind does nothing.
                        if (context != null && appInfo != null) {
                            CommonRouteActivityUtils.openAppDetailSimple(
                                context,
                                appInfo,
                                new Hook(HookSource.RECOMMEND.name()));
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
        }

        @Override
        public void bind(int position) {
            if (items != null && items.size() > position) {
                // The cast relies on getItemViewType returning 202 only for ZoneBannerItem rows.
                ZoneBannerItem program = (ZoneBannerItem) items.get(position);
                appInfo = program.getAppInfo().getAppInfo();
                if (installHelper != null) {
                    InstallPresenter installPresenter = installHelper.create(appInfo);
                    installButton.setInstallPresenter(installPresenter);
                }
                nameView.setText(appInfo.getName());
                badgerView.setCornerType(appInfo.getCornerType());
                // Same slot rule as the top banner: with counts hidden, the size text moves into
                // the download count view and sizeView is hidden.
                if (AppConfig.getInstance().isShowDownloadCount()) {
                    downloadCountView.setText(appInfo.getDownloadNumber());
                    sizeView.setText(appInfo.getSizeText());
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    downloadCountView.setText(appInfo.getSizeText());
                    sizeView.setVisibility(View.GONE);
                }
                introView.setText(appInfo.getIntro());
                ImageLoader.getInstance().displayImage(appInfo.getIconUrl(), iconView,
                    CommonUtils.getIconOptions());

                // Gradient and button colors are applied only when the layout has bg_view.
                // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the
                // color strings must be valid color values.
                if (bgView != null) {
                    ColorScheme colors = appInfo.getGradientColors();
                    bgView.setBackground(
                        BackgroundFactory.createGradient(
                            Color.parseColor(colors.getStartColor()),
                            Color.parseColor(colors.getEndColor())));
                    installButton.setTextColor(Color.parseColor(colors.getButtonColor()));
                    installButton.setButtonDownloadingBgColor(Color.parseColor(colors.getButtonColor()));
                    installButton.setRootBgColor(Color.parseColor(colors.getButtonBgColor()));
                }
                // The app is tagged on the row view before AdManagerProxy.exposeCommonAd receives
                // the view and the icon id for exposure tracking.
                itemView.setTag(appInfo);
                AdManagerProxy.exposeCommonAd(
                    appInfo, itemView, R.id.iv_app_list_icon);
                // getVersion() is used without a null check here, so each hot-game app is expected
                // to carry a version.
                appInfo.getVersion().putExtra("isNorlaRenReported", 0);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }
    }

    /**
     * Same binding as HotGameViewHolder, plus a section title; it is used only for the row holding
     * topGameItem.
     */
    private class HotGameWithTitleViewHolder extends BaseViewHolder {

        private View itemView;
        private TextView nameView;
        private ImageBadger badgerView;
        private ImageView iconView;
        private TextView downloadCountView;
        private TextView sizeView;
        private TextView introView;
        private View bgView;
        private HorizontalProgressInstallButton installButton;
        private AppInfoBean appInfo;
        private InstallPresenterFactory installHelper = new InstallPresenterFactory();

        public HotGameWithTitleViewHolder(View itemView) {
            super(itemView);
            // The title is set up once at construction because its text is fixed and does not
            // depend on the bound app.
            View layout = ViewFinder.find(itemView, R.id.title_layout);
            TextView textView = (TextView) ViewFinder.find(itemView, R.id.tv_title);
            Space space = (Space) ViewFinder.find(itemView, R.id.top_space);
            setupTitle(layout, textView, space);
            this.itemView = itemView;
            bgView = itemView.findViewById(R.id.bg_view);
            nameView = itemView.findViewById(R.id.tv_app_list_name);
            badgerView = itemView.findViewById(R.id.image_badger);
            iconView = itemView.findViewById(R.id.iv_app_list_icon);
            downloadCountView = itemView.findViewById(R.id.tv_app_list_download_number);
            sizeView = itemView.findViewById(R.id.tv_app_list_size);
            introView = itemView.findViewById(R.id.tv_app_list_intro);
            installButton = itemView.findViewById(R.id.btn_app_install);
            installButton.setHook(new Hook(HookSource.RECOMMEND.name()));

            itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                        if (context != null && appInfo != null) {
                            CommonRouteActivityUtils.openAppDetailSimple(
                                context,
                                appInfo,
                                new Hook(HookSource.RECOMMEND.name()));
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
        }

        private void setupTitle(View layout, TextView textView, Space space) {
            textView.setText("热门游戏");
            ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            textView.setLayoutParams(params);
            space.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(int position) {
            if (items != null && items.size() > position) {
                // Type 2020 is returned only for topGameItem, a ZoneBannerItem, so this cast
                // matches.
                ZoneBannerItem program = (ZoneBannerItem) items.get(position);
                appInfo = program.getAppInfo().getAppInfo();
                if (installHelper != null) {
                    InstallPresenter installPresenter = installHelper.create(appInfo);
                    installButton.setInstallPresenter(installPresenter);
                }
                nameView.setText(appInfo.getName());
                badgerView.setCornerType(appInfo.getCornerType());
                if (AppConfig.getInstance().isShowDownloadCount()) {
                    downloadCountView.setText(appInfo.getDownloadNumber());
                    sizeView.setText(appInfo.getSizeText());
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    downloadCountView.setText(appInfo.getSizeText());
                    sizeView.setVisibility(View.GONE);
                }
                introView.setText(appInfo.getIntro());
                ImageLoader.getInstance().displayImage(appInfo.getIconUrl(), iconView,
                    CommonUtils.getIconOptions());

                // As in the plain hot-game row, the colors come from the app's ColorScheme and
                // must parse; without bg_view the layout's own colors stay.
                if (bgView != null) {
                    ColorScheme colors = appInfo.getGradientColors();
                    bgView.setBackground(
                        BackgroundFactory.createGradient(
                            Color.parseColor(colors.getStartColor()),
                            Color.parseColor(colors.getEndColor())));
                    installButton.setTextColor(Color.parseColor(colors.getButtonColor()));
                    installButton.setButtonDownloadingBgColor(Color.parseColor(colors.getButtonColor()));
                    installButton.setRootBgColor(Color.parseColor(colors.getButtonBgColor()));
                }
                itemView.setTag(appInfo);
                AdManagerProxy.exposeCommonAd(
                    appInfo, itemView, R.id.iv_app_list_icon);
                // As in the plain row, the version is dereferenced directly, so this app must have
                // one.
                appInfo.getVersion().putExtra("isNorlaRenReported", 0);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }
    }
}
