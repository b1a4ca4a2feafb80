/*
 * Feeds a RecyclerView list for an aggregated game page. Callers push banner groups, card groups
 * and null placeholders into a shared HomeLayoutData through addItem and addHotGames. refreshData
 * or addHotGames then copies that data's flattened items into the list the adapter renders.
 * getItemViewType turns each item's scene, index or first-hot-game status into a view type, and
 * createDataViewHolder maps those types to five inner holders that read the same items list by
 * adapter position. The editor-recommend holder runs a looping ViewPager carousel, and
 * startAutoScroll advances it only while that holder is attached to the window.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.bannerview.EnableChildScrollViewPager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.ads.AdManagerProxy;
import app.config2.HomeLayoutData;
import app.config2.InstanceProvider;
import app.config2.ZoneBannerGroup;
import app.config2.ZoneBannerInfo;
import app.config2.ZoneBannerItem;
import app.config2.ZoneCardGroup;
import androidx.recyclerview.widget.DiffUtil;
import hook.HookSource;
import install.InstallPresenter;
import app.layout.SafeLinearLayoutManager;
import loadmore.ClickableViewHolder;
import loadmore.DividerItemDecoration;
import loadmore.LoadMoreAdapter;
import cn.dradaria.lorlavio.view.bannerview.ScaleYTransformer;
import app.util2.AppDiffCallback;
import app.util2.AppLogger;
import app.util2.BackgroundFactory;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import zonecard.ZoneCardItemType;
import slide.SlideCardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯聚合页的adapter
 */
@Instrumented
public class NorlaRenAdapter extends LoadMoreAdapter {
    private static final String TAG = "NorlaRenAdapter";
    private final Context context;
    /**
     * Section groups copied out of homeData by refreshData and handed out by the getters at the
     * end of the class; only hotGame is also updated by addHotGames.
     */
    private ZoneBannerGroup topBanner;
    private ZoneCardGroup dailyRecommend;
    private ZoneBannerGroup editorRecommend;
    private ZoneCardGroup hotGame;
    /**
     * Holds the type of the most recent non-daily card group passed to addItem, set through
     * setPosition; it is unrelated to adapter positions.
     */
    private int position = 0;
    /**
     * Flattened render list rebuilt from homeData; getDataCount, getItemViewType and every
     * holder's bindData index into it, so it must be rebuilt before any notify call.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Paging counter that starts at 1, goes back to 1 in setPosition and goes up by one in
     * nextPage, which addHotGames calls for each accepted group.
     */
    private int page = 1;
    /**
     * Accumulates section data; it is created lazily by addItem or addHotGames and replaced by
     * clearData, and refreshData needs it to already exist.
     */
    private HomeLayoutData homeData;
    /**
     * Editor-recommend holder that is currently attached to the window, or null; startAutoScroll
     * drives only this one.
     */
    private EditorRecommendHolder editorHolder;
    /**
     * First app item of the hot-game group, compared by reference in getItemViewType so that only
     * that exact object gets the titled layout.
     */
    private ZoneBannerItem firstItem;

    /**
     * Starts with no section data and an empty list; homeData stays null until addItem,
     * addHotGames or clearData creates it.
     */
    public NorlaRenAdapter(Context context) {
        this.context = context;
        this.topBanner = null;
        this.dailyRecommend = null;
        this.editorRecommend = null;
        this.hotGame = null;
        this.items.clear();
        editorHolder = null;
    }

    /**
     * Inflates with the parent so the root gets the parent's layout params, but with attachToRoot
     * false because RecyclerView attaches item views itself.
     */
    private View inflate(ViewGroup parent, int resource) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return XMLParseInstrumentation.inflate(inflater, resource, parent, false);
    }

    /**
     * Appends a further page of hot games. Only a ZoneCardGroup whose index is 202 is accepted;
     * anything else, including null, is ignored without notifying.
     */
    public void addHotGames(Object group) {
        if (homeData == null) {
            homeData = new HomeLayoutData();
        }
        if (group != null && group instanceof ZoneCardGroup) {
            ZoneCardGroup zoneGroup = (ZoneCardGroup) group;
            if (zoneGroup.getIndex() == 202) {
                // The group is merged into homeData, the page counter advances and the whole
                // render list is rebuilt from homeData before a full refresh.
                homeData.addGroupItems(zoneGroup);
                nextPage();
                items.clear();
                items.addAll(homeData.getAllItems());
                // firstItem is not recomputed here, so the titled hot-game row stays on the item
                // chosen by the last refreshData.
                this.hotGame = homeData.getAppGroup();
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Remembers the editor holder once it is on screen so that startAutoScroll has a target.
     */
    @Override
    public void onViewAttachedToWindow(ClickableViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof EditorRecommendHolder) {
            AppLogger.debugFormatted(TAG, "EditorRecommendHolder onViewAttachedToWindow");
            editorHolder = (EditorRecommendHolder) holder;
        }
    }

    /**
     * Drops the reference on detach, so auto-scroll stops for an off-screen carousel until it is
     * attached again.
     */
    @Override
    public void onViewDetachedFromWindow(ClickableViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof EditorRecommendHolder) {
            AppLogger.debugFormatted(TAG, "EditorRecommendHolder onViewDetachedFromWindow");
            editorHolder = null;
        }
    }

    /**
     * Selecting a new group type restarts paging, so the next nextPage call yields page 2.
     */
    public void setPosition(int position) {
        this.position = position;
        this.page = 1;
    }

    /**
     * Each call moves the attached carousel by at most one page; autoScroll itself skips while a
     * scroll is in progress or right after a touch.
     */
    public void startAutoScroll() {
        if (editorHolder != null) {
            editorHolder.autoScroll();
        }
    }

    /**
     * Publishes everything collected through addItem. It rebuilds the render list, picks the first
     * hot-game item for the titled row and refreshes the section fields before a full notify;
     * homeData must be non-null here.
     */
    public void refreshData() {
        items.clear();
        items.addAll(homeData.getAllItems());
        // Null when the app group or its item list is missing or empty, in which case every
        // hot-game row uses the untitled type 202.
        firstItem = homeData.getAppGroup() != null
                && homeData.getAppGroup().getItems() != null
                && !homeData.getAppGroup().getItems().isEmpty()
                ? homeData.getAppGroup().getItems().get(0) : null;
        this.topBanner = homeData.getBanner();
        this.dailyRecommend = homeData.getFirstGroup();
        this.editorRecommend = homeData.getSecondBanner();
        this.hotGame = homeData.getAppGroup();
        notifyDataSetChanged();
    }

    public void nextPage() {
        page++;
    }

    /**
     * LoadMoreAdapter uses this count of data rows, which comes straight from the render list.
     */
    @Override
    protected int getDataCount() {
        AppLogger.infoFormatted(TAG, "getDataCount" + items.size());
        return items.size();
    }

    /**
     * View type rule: banner groups use their scene, card groups their index, app items 2020 if
     * they are the remembered first item and 202 otherwise, and anything else or an empty list
     * gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        AppLogger.infoFormatted(TAG, "getItemViewType size:" + items.size() + ",position:" + position);
        if (isEmpty()) {
            return 0;
        } else if (items.get(position) instanceof ZoneBannerGroup) {
            // For example, a banner group with scene 102 yields type 102, which
            // createDataViewHolder turns into a TopBannerHolder.
            return ((ZoneBannerGroup) items.get(position)).getScene();
        } else if (items.get(position) instanceof ZoneCardGroup) {
            // A card group with index 201 yields type 201 and gets a DailyRecommendHolder.
            return ((ZoneCardGroup) items.get(position)).getIndex();
        } else if (items.get(position) instanceof ZoneBannerItem) {
            // 第一个热门游戏带标题
            return items.get(position) == firstItem
                    ? 2020
                    : 202;
        } else {
            return 0;
        }
    }

    /**
     * Each case must match a value getItemViewType can return; the layout chosen here fixes which
     * holder class later binds the row.
     */
    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        AppLogger.infoFormatted(TAG, "BaseViewHolder viewType:" + viewType);
        switch (viewType) {
            case 102:// 顶部大Banner卡片
                View bannerView = inflate(parent, R.layout.layout_norlaren_top_banner);
                return new TopBannerHolder(context, bannerView);
            case 103:
                View editorView = inflate(parent, R.layout.layout_norlaren_editor_recommend);
                return new EditorRecommendHolder(editorView);
            case 201:
                View dailyRecommendView = inflate(parent, R.layout.layout_norlaren_daily_recommend);
                return new DailyRecommendHolder(dailyRecommendView);
            case 2020:
                View gameWithTitleView = inflate(parent, R.layout.layout_norlaren_hot_game_with_title);
                return new HotGameWithTitleHolder(gameWithTitleView);
            case 202:
                View gameView = inflate(parent, R.layout.layout_norlaren_hot_game);
                return new HotGameHolder(gameView);
        }
        // Any other view type, including the 0 used for an empty list or unknown items, gets no
        // holder.
        return null;
    }


    /**
     * Stores one section into homeData without touching the render list; call refreshData
     * afterwards to show it.
     */
    public void addItem(Object object) {
        if (homeData == null) {
            homeData = new HomeLayoutData();
        }
        // A null entry only increments homeData's count, which getTotalCount reports.
        if (object == null) {
            homeData.incrementCount();
        } else if (object instanceof ZoneBannerGroup) {
            ZoneBannerGroup bannerGroup = (ZoneBannerGroup) object;
            // Scene 102 fills the top-banner slot; every other scene overwrites the second-banner
            // slot, so a later group replaces an earlier one.
            if (bannerGroup.getScene() == 102) {
                homeData.setBanner(bannerGroup);
            } else {
                homeData.setSecondBanner(bannerGroup);
            }
        } else if (object instanceof ZoneCardGroup) {
            ZoneCardGroup cardGroup = (ZoneCardGroup) object;
            // Index 201 becomes the daily group; any other index becomes the app group, and its
            // type is stored through setPosition, which also resets paging to 1.
            if (cardGroup.getIndex() == 201) {
                homeData.setFirstGroup(cardGroup);
            } else {
                homeData.setAppGroup(cardGroup);
                setPosition(cardGroup.getType());
            }
        }
    }

    /**
     * Starts a fresh HomeLayoutData but leaves the render list and cached section fields as they
     * are until refreshData runs.
     */
    public void clearData() {
        this.homeData = new HomeLayoutData();
    }

    /**
     * Binds a single hot-game row without a title: icon, name, corner badge, counts, intro, a
     * gradient background from the app's color scheme, and an install button.
     */
    private class HotGameHolder extends ClickableViewHolder {
        private View itemView;
        private TextView nameText;
        private ImageBadger badger;
        private ImageView iconView;
        private TextView downloadText;
        private TextView sizeText;
        private TextView introText;
        private HorizontalProgressInstallButton installButton;
        private View background;
        private AppInfoBean appInfo;
        /**
         * Each holder has its own factory; bindData asks it for a new presenter on every bind so
         * the button follows the current app.
         */
        private InstallPresenterFactory installPresenterFactory = new InstallPresenterFactory();

        public HotGameHolder(View view) {
            super(view);
            this.itemView = view;
            background = view.findViewById(R.id.bg_view);
            nameText = view.findViewById(R.id.tv_app_list_name);
            badger = view.findViewById(R.id.image_badger);
            iconView = view.findViewById(R.id.iv_app_list_icon);
            downloadText = view.findViewById(R.id.tv_app_list_download_number);
            sizeText = view.findViewById(R.id.tv_app_list_size);
            introText = view.findViewById(R.id.tv_app_list_intro);
            installButton = view.findViewById(R.id.btn_app_install);
            // Installs started from this button carry the RECOMMEND hook source.
            installButton.setHook(new Hook(HookSource.RECOMMEND.name()));
            // Row clicks open the app detail for the app bound last; instrumentation calls bracket
            // the handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                    // appInfo is null until the first bindData, so a click before binding does
                    // nothing.
                    if (context != null && appInfo != null) {
                        AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.RECOMMEND.name()));
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        /**
         * Bounds-checks the position against the render list, then casts the item to
         * ZoneBannerItem; getItemViewType only gives types 202 and 2020 to such items.
         */
        @Override
        public void bindData(int position) {
            if (items != null && items.size() > position) {
                ZoneBannerItem appInfoItem = (ZoneBannerItem) items.get(position);
                appInfo = appInfoItem.getAppData().getAppInfo();

                InstallPresenter installPresenter = null;
                if (null != installPresenterFactory) {
                    // A new presenter replaces the one from the previous bind, so a recycled view
                    // does not keep showing the old app's install state.
                    installPresenter = installPresenterFactory.create(appInfo);
                    installButton.setInstallPresenter(installPresenter);
                }

                nameText.setText(appInfo.getAppName());
                badger.setCornerType(appInfo.getCornerType());
                // When the global setting hides download counts, the size moves into the
                // download-count view and the size view is removed from layout.
                if (InstanceProvider.getInstance().isDownloadCountVisible()) {
                    downloadText.setText(appInfo.getDownloadCountText());
                    sizeText.setText(appInfo.getSizeText());
                    sizeText.setVisibility(View.VISIBLE);
                } else {
                    downloadText.setText(appInfo.getSizeText());
                    sizeText.setVisibility(View.GONE);
                }
                introText.setText(appInfo.getIntro());
                NeoImageLoader.getInstance().displayImage(appInfo.getIconUrl(), iconView,
                        CommonUtils.getIconImageOptions());
                // 设置背景色
                if (background != null) {
                    // Colors come from the app's scheme; this runs only when the layout has a
                    // bg_view.
                    ColorScheme itemColor = appInfo.getColorScheme();
                    // Color.parseColor throws IllegalArgumentException unless each string is in a
                    // form it accepts, such as #RRGGBB or #AARRGGBB.
                    background.setBackground(BackgroundFactory.createGradient(Color.parseColor(itemColor.getStartColor()), Color.parseColor(itemColor.getEndColor())));
                    installButton.setTextColor(Color.parseColor(itemColor.getButtonColor()));
                    installButton.setButtonDownloadingBgColor(Color.parseColor(itemColor.getButtonColor()));
                    installButton.setRootBgColor(Color.parseColor(itemColor.getButtonBgColor()));
                }
                // The bound app is stored as the row's tag so code holding only the view can get
                // back to it.
                itemView.setTag(appInfo);
                // Ad tracking is registered for this row with the icon view's id.
                AdManagerProxy.trackView(appInfo, itemView, R.id.iv_app_list_icon);
                // Resets the isNorlaRenReported extra to 0 on the app item each time the row is
                // bound.
                appInfo.getAppItem().putExtra("isNorlaRenReported", 0);
            }
        }

        /**
         * Row clicks are handled by the listener set in the constructor, so these callbacks stay
         * empty.
         */
        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }
    }

    /**
     * Same binding as HotGameHolder, plus a section header shown above the first hot-game row
     * (view type 2020).
     */
    private class HotGameWithTitleHolder extends ClickableViewHolder {
        private View itemView;
        private TextView nameText;
        private ImageBadger badger;
        private ImageView iconView;
        private TextView downloadText;
        private TextView sizeText;
        private TextView introText;
        private HorizontalProgressInstallButton installButton;
        private View background;
        private AppInfoBean appInfo;
        private InstallPresenterFactory installPresenterFactory = new InstallPresenterFactory();

        public HotGameWithTitleHolder(View view) {
            super(view);
            // The header is configured once at creation because the text and layout do not depend
            // on the bound item.
            setTitleHeader(ViewFinder.find(view, R.id.title_layout),
                    (TextView) ViewFinder.find(view, R.id.tv_title),
                    (Space) ViewFinder.find(view, R.id.top_space));
            this.itemView = view;
            background = view.findViewById(R.id.bg_view);
            nameText = view.findViewById(R.id.tv_app_list_name);
            badger = view.findViewById(R.id.image_badger);
            iconView = view.findViewById(R.id.iv_app_list_icon);
            downloadText = view.findViewById(R.id.tv_app_list_download_number);
            sizeText = view.findViewById(R.id.tv_app_list_size);
            introText = view.findViewById(R.id.tv_app_list_intro);
            installButton = view.findViewById(R.id.btn_app_install);
            installButton.setHook(new Hook(HookSource.RECOMMEND.name()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                    if (context != null && appInfo != null) {
                        AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.RECOMMEND.name()));
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        /**
         * Shows the fixed 热门游戏 title and hides the top spacer.
         */
        private void setTitleHeader(View titleLayout, TextView titleText, Space topSpace) {
            titleText.setText("热门游戏");
            // New WRAP_CONTENT params anchored to the parent's left edge replace whatever the
            // title had from XML.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            titleText.setLayoutParams(params);
            topSpace.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Identical to HotGameHolder.bindData: it casts the item to ZoneBannerItem, builds a new
         * install presenter and applies the app's colors.
         */
        @Override
        public void bindData(int position) {
            if (items != null && items.size() > position) {
                ZoneBannerItem appInfoItem = (ZoneBannerItem) items.get(position);
                appInfo = appInfoItem.getAppData().getAppInfo();

                InstallPresenter installPresenter = null;
                if (null != installPresenterFactory) {
                    installPresenter = installPresenterFactory.create(appInfo);
                    installButton.setInstallPresenter(installPresenter);
                }

                nameText.setText(appInfo.getAppName());
                badger.setCornerType(appInfo.getCornerType());
                if (InstanceProvider.getInstance().isDownloadCountVisible()) {
                    downloadText.setText(appInfo.getDownloadCountText());
                    sizeText.setText(appInfo.getSizeText());
                    sizeText.setVisibility(View.VISIBLE);
                } else {
                    downloadText.setText(appInfo.getSizeText());
                    sizeText.setVisibility(View.GONE);
                }
                introText.setText(appInfo.getIntro());
                NeoImageLoader.getInstance().displayImage(appInfo.getIconUrl(), iconView,
                        CommonUtils.getIconImageOptions());
                // 设置背景色
                if (background != null) {
                    ColorScheme itemColor = appInfo.getColorScheme();
                    background.setBackground(BackgroundFactory.createGradient(Color.parseColor(itemColor.getStartColor()), Color.parseColor(itemColor.getEndColor())));
                    installButton.setTextColor(Color.parseColor(itemColor.getButtonColor()));
                    installButton.setButtonDownloadingBgColor(Color.parseColor(itemColor.getButtonColor()));
                    installButton.setRootBgColor(Color.parseColor(itemColor.getButtonBgColor()));
                }
                itemView.setTag(appInfo);
                AdManagerProxy.trackView(appInfo, itemView, R.id.iv_app_list_icon);
                appInfo.getAppItem().putExtra("isNorlaRenReported", 0);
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
     * Shows the daily-pick card group as a titled horizontal RecyclerView whose adapter is fed
     * from the group's app list.
     */
    private class DailyRecommendHolder extends ClickableViewHolder {
        private View titleLayout;
        private TextView titleText;
        private RecyclerView recyclerView;

        public DailyRecommendHolder(View view) {
            super(view);
            titleLayout = ViewFinder.find(view, R.id.title_layout);
            titleText = ViewFinder.find(view, R.id.tv_title);
            recyclerView = ViewFinder.find(view, R.id.recycler_view_id);
            // Adds a horizontal divider drawable with a spacing of ns_4_dp between cards.
            recyclerView.addItemDecoration(new DividerItemDecoration(context,
                    R.drawable.divider_horizontal, 0,
                    context.getResources().getDimensionPixelOffset(R.dimen.ns_4_dp)));
            // The layout manager and adapter are created once here; later binds only swap the
            // adapter's items in bindCards.
            setupRecycler(context, recyclerView);
            setTitle(titleLayout, titleText);
        }

        private void setTitle(View titleLayout, TextView titleText) {
            titleText.setText("今日精选");
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            titleText.setLayoutParams(params);
            titleLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The list adapter is a SlideCardAdapter with one ZoneCardItemType registered, which
         * bindCards later casts back to ZoneCardAdapter.
         */
        private ZoneCardAdapter createAdapter() {
            ZoneCardAdapter zoneCardAdapter = new SlideCardAdapter<>();
            ZoneCardItemType itemType = new ZoneCardItemType(context);
            zoneCardAdapter.addItemType(itemType);
            return zoneCardAdapter;
        }

        /**
         * Horizontal linear layout built on SafeLinearLayoutManager.
         */
        private void setupRecycler(Context context, RecyclerView recyclerView) {
            LinearLayoutManager manager = new SafeLinearLayoutManager(context);
            // Prefetches up to four cards when this nested list is about to scroll into view.
            manager.setInitialPrefetchItemCount(4);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Children go back to the shared pool when the list is detached, so recycled outer
            // rows can reuse them.
            manager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(createAdapter());
        }

        /**
         * Replaces the card list with the group's apps and uses a computed diff for animated
         * updates when cards are already on screen.
         */
        private void bindCards(RecyclerView recyclerView, ZoneCardGroup group) {
            ZoneCardAdapter adapter = (ZoneCardAdapter) recyclerView.getAdapter();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            DiffUtil.DiffResult diffResult = null;
            // Only when the layout manager already has child views is a diff worth computing;
            // otherwise a full refresh is enough.
            if (null != layoutManager && layoutManager.getChildCount() != 0) {
                // The diff is computed before clearItems because it compares against the adapter's
                // current items, which the next lines replace.
                diffResult = DiffUtil.calculateDiff(new AppDiffCallback(adapter.getItems(), group.getAppInfos()));
            }
            adapter.clearItems();
            adapter.addItems(group.getAppInfos());
            if (null != diffResult) {
                diffResult.dispatchUpdatesTo(adapter);
            } else {
                // First bind, or nothing laid out yet: a plain full refresh.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Casts the row item to ZoneCardGroup; only type 201, a card group index, reaches this
         * holder.
         */
        @Override
        public void bindData(int position) {
            if (items != null && items.size() > position) {
                ZoneCardGroup cardGroup = (ZoneCardGroup) items.get(position);
                bindData(cardGroup);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        /**
         * Entry point that takes a group directly.
         */
        public void bindData(ZoneCardGroup group) {
            bindCards(recyclerView, group);
        }
    }

    /**
     * Top banner card: a background picture from the group's first banner, with that banner's app
     * name, icon, counts, intro and install button laid over it.
     */
    private class TopBannerHolder extends ClickableViewHolder {
        private FrameLayout bannerLayout;
        private ImageView gradientView;
        private ImageView bgImage;
        private View appInfoLayout;
        private ImageView iconView;
        private TextView nameText;
        private TextView downloadText;
        private TextView introText;
        private TextView sizeText;
        private HorizontalProgressInstallButton installButton;
        private InstallPresenterFactory installPresenterFactory;

        /**
         * Text and button colors are fixed from resources here, since they do not depend on the
         * bound banner.
         */
        public TopBannerHolder(Context context, View view) {
            super(view);
            installPresenterFactory = new InstallPresenterFactory();
            bannerLayout = ViewFinder.find(view, R.id.banner_layout);
            gradientView = view.findViewById(R.id.iv_banner_gradient);
            bgImage = ViewFinder.find(view, R.id.img_bg);
            appInfoLayout = ViewFinder.find(view, R.id.id_banner_app_info);
            iconView = ViewFinder.find(view, R.id.iv_app_list_icon);
            nameText = ViewFinder.find(view, R.id.tv_banner_app_name);
            // The name color is set white again in bindBanner on each bind.
            nameText.setTextColor(context.getResources().getColor(R.color.tt_white));
            downloadText = ViewFinder.find(view, R.id.tv_banner_app_download_number);
            introText = ViewFinder.find(view, R.id.tv_banner_app_intro);
            sizeText = ViewFinder.find(view, R.id.tv_banner_app_size);
            installButton = ViewFinder.find(view, R.id.btn_banner_app_install);
            installButton.setTextColor(AppContext.resolveColor(R.color.color_install_btn_top_banner_text));
            installButton.setButtonDownloadingBgColor(AppContext.resolveColor(R.color.color_text_btn_install_color));
            installButton.setRootBgColor(AppContext.resolveColor(R.color.color_install_btn_top_banner_bg));
            // The gradient overlay is always shown for this card.
            gradientView.setVisibility(View.VISIBLE);
        }

        /**
         * Casts the row item to ZoneBannerGroup; rows reach here through scene 102.
         */
        @Override
        public void bindData(int position) {
            if (items != null && items.size() > position) {
                final ZoneBannerGroup group = (ZoneBannerGroup) items.get(position);
                bindBanner(group);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        /**
         * Only the first banner of the group is used; the group must have a non-empty banner list
         * and that banner must carry app data.
         */
        public void bindBanner(final ZoneBannerGroup group) {
            appInfoLayout.setVisibility(View.VISIBLE);
            // Loads the banner picture into the background with banner image options.
            NeoImageLoader.getInstance().loadImage(group.getBanners().get(0).getPictureUrl(), bgImage, CommonUtils.getBannerImageOptions(),
                    null);

            final ZoneBannerInfo firstBanner = group.getBanners().get(0);
            final AppInfoBean appInfo = firstBanner.getAppData().getAppInfo();
            introText.setText(appInfo.getIntro());
            // A new install presenter for the bound app replaces the previous one on every bind.
            InstallPresenter installPresenter = installPresenterFactory.create(appInfo);
            installButton.setInstallPresenter(installPresenter);
            nameText.setText(appInfo.getAppName());
            nameText.setTextColor(context.getResources().getColor(R.color.tt_white));

            if (InstanceProvider.getInstance().isDownloadCountVisible()) {
                downloadText.setText(appInfo.getDownloadCountText());
                // With no app item the size shows as an empty string, and the same rule applies to
                // the download view when counts are hidden.
                sizeText.setText(appInfo.getAppItem() == null ? "" : CommonUtils.formatSize(appInfo.getAppItem().getFileSize()));
                sizeText.setVisibility(View.VISIBLE);
            } else {
                downloadText.setText(appInfo.getAppItem() == null ? "" : CommonUtils.formatSize(appInfo.getAppItem().getFileSize()));
                sizeText.setVisibility(View.GONE);
            }
            // Without an app item the icon falls back to the default drawable, so a recycled view
            // does not keep an old icon.
            if (appInfo.getAppItem() != null) {
                NeoImageLoader.getInstance().loadImage(appInfo.getAppItem().getIcon().getUrl(),
                        iconView,
                        CommonUtils.getIconImageOptions(), null);
            } else {
                iconView.setImageResource(R.drawable.bg_app_icon_default);
            }

            // Clicking the banner area reports a click event and then opens the app detail.
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                    Map<String, Object> hashMap = new HashMap<>();
                    DataAccessManager.putEventSource(hashMap,
                            "banner",
                            "腾讯聚合页_顶部大卡");
                    hashMap.put("isNorlaRen", 1);
                    // Scene, location id 2 and source scene 305 go into the report together with
                    // the banner's idList and the soft id.
                    hashMap.put("sceneId", group.getScene());
                    hashMap.put("tzLocationId", 2);
                    hashMap.put("sourceScene", 305);
                    hashMap.put("idList", firstBanner.getIdList());
                    hashMap.put("softId", appInfo.getSoftId());
                    // softItemId and extra report parameters are added only when the app item
                    // exists.
                    if (appInfo.getAppItem() != null) {
                        hashMap.put("softItemId", appInfo.getAppItem().getSoftItemId());
                        DataAccessManager.putReportParams(hashMap, appInfo.getAppItem().getReportParams());
                    }
                    DataAccessManager.reportClick(hashMap);
                    // Detail is opened with a null hook, unlike hot-game rows, which pass
                    // RECOMMEND.
                    AppDetailPresenter2.startAppDetail(context, appInfo, null);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    /**
     * Looping image carousel. Banner pages are padded with copies at both ends; when a copy is
     * selected the pager jumps without animation to the matching real page once scrolling settles,
     * so the banners seem to cycle without end.
     */
    @Instrumented
    private class EditorRecommendHolder extends ClickableViewHolder implements ViewPager.OnPageChangeListener {

        private EnableChildScrollViewPager viewPager;
        private View titleLayout;
        private TextView titleText;
        private Space topSpace;
        private BannerPagerAdapter pagerAdapter;
        /**
         * Set when a padding copy is selected and consumed by onPageScrollStateChanged once the
         * pager is idle.
         */
        private boolean pendingSwitch = false;
        /**
         * Target index for the silent jump after landing on a padding page; initViewPager resets
         * it to 1, the first real banner.
         */
        private int currentPage = 0;
        /**
         * Page views in carousel order, padding copies included; BannerPagerAdapter reads this
         * list directly.
         */
        private ArrayList<View> pageViews;
        private boolean userTouching = false; // 用户触摸后跳过下一次自动滚动

        /**
         * Latest pager scroll state; autoScroll does nothing unless it is idle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        public EditorRecommendHolder(View view) {
            super(view);
            titleLayout = ViewFinder.find(view, R.id.title_layout);
            titleText = ViewFinder.find(view, R.id.tv_title);
            topSpace = ViewFinder.find(view, R.id.top_space);
            viewPager = ViewFinder.find(view, R.id.image_viewpager);
            pagerAdapter = new BannerPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // This holder listens to its own pager to carry out the loop jump.
            viewPager.setOnPageChangeListener(this);
            pageViews = new ArrayList<>();
            // Starts from the empty state; real pages arrive when bindData gives a group.
            initViewPager(null);
            setTitle(titleLayout, titleText, topSpace);
        }


        /**
         * Builds the padded page list. With banners A,B,C the pages are C,A,B,C,A (five pages); a
         * single banner gives one page and no padding.
         */
        private void addBannerViews(int scene, List<ZoneBannerInfo> bannerInfos) {
            List<ZoneBannerInfo> bannerList = new ArrayList<>();
            if (bannerInfos.size() >= 2) {
                bannerList.add(bannerInfos.get(bannerInfos.size() - 1));
                bannerList.addAll(bannerInfos);
                bannerList.add(bannerInfos.get(0));
            } else {
                bannerList.addAll(bannerInfos);
            }
            for (final ZoneBannerInfo zoneBannerInfo : bannerList) {
                // Views are inflated with the adapter's context and no parent; BannerPagerAdapter
                // adds them to the pager later.
                LayoutInflater inflater = LayoutInflater.from(context);
                View itemView = XMLParseInstrumentation.inflate(inflater, R.layout.item_norlaren_editor_banner, null, false);
                final ImageView bannerImage = itemView.findViewById(R.id.iv_banner_carousel);
                bannerImage.setImageResource(R.drawable.bg_app_icon_default);
                final String pictureUrl = zoneBannerInfo.getPictureUrl();
                // The placeholder drawable shows first, and the real picture is loaded on the
                // view's next message-queue turn.
                bannerImage.post(new Runnable() {
                    @Override
                    public void run() {
                        NeoImageLoader.getInstance().displayImage(
                                pictureUrl, bannerImage, CommonUtils.getBannerImageOptions());
                    }
                });

                // App and idList are captured per banner so each page reports and opens its own
                // app.
                final AppInfoBean app = zoneBannerInfo.getAppData().getAppInfo();
                final String idList = zoneBannerInfo.getIdList();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NorlaRenAdapter.class);
                        AppLogger.debugFormatted(TAG, "bannerClick");
                        Map<String, Object> hashMap = new HashMap<>();
                        DataAccessManager.putEventSource(hashMap,
                                "banner",
                                "腾讯聚合页_小编力荐");
                        hashMap.put("isNorlaRen", 1);
                        // The group's scene is reported as sceneId, alongside the same fixed
                        // location and source values as the top banner.
                        hashMap.put("sceneId", scene);
                        hashMap.put("tzLocationId", 2);
                        hashMap.put("sourceScene", 305);
                        hashMap.put("idList", idList);
                        hashMap.put("softId", app.getSoftId());
                        if (app.getAppItem() != null) {
                            hashMap.put("softItemId", app.getAppItem().getSoftItemId());
                            DataAccessManager.putReportParams(hashMap, app.getAppItem().getReportParams());
                        }
                        DataAccessManager.reportClick(hashMap);
                        AppDetailPresenter2.startAppDetail(context, app, null);
                        MethodInfo.onClickEventEnd();
                    }
                });
                // Padding copies are separate inflated views, so every page has its own View
                // instance.
                pageViews.add(itemView);
            }
        }

        /**
         * Shows the fixed 小编力荐 title and hides the top spacer.
         */
        private void setTitle(View titleLayout, TextView titleText, Space topSpace) {
            // The checked text is a fixed non-empty literal, so the else branch is the one that
            // runs.
            if (TextUtils.isEmpty("小编力荐")) {
                titleLayout.setVisibility(View.GONE);
                topSpace.setVisibility(View.VISIBLE);
            } else {
                titleText.setText("小编力荐");
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                titleText.setLayoutParams(params);
                topSpace.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Rebuilds the carousel for a group: it clears old pages, adds padded pages, sets the
         * paging look and starts on the first real banner.
         */
        @SuppressLint("ClickableViewAccessibility")
        private void initViewPager(ZoneBannerGroup group) {
            AppLogger.debugFormatted(TAG, " EditorRecommendHolder initViewPager");
            if (viewPager == null) {
                return;
            }
            // Old page views and the list are cleared before rebuilding, so rebinding does not
            // stack pages.
            viewPager.removeAllViews();
            pageViews.clear();
            currentPage = 1;
            // With no banners the adapter is notified with zero pages and the method returns
            // before any paging setup.
            if (group == null || group.getBanners() == null || group.getBanners().isEmpty()) {
                AppLogger.debugFormatted(TAG, "initViewPager data is null");
                pagerAdapter.notifyDataSetChanged();
                return;
            }

            AppLogger.debugFormatted(TAG, "initViewPager with valid data");
            addBannerViews(group.getScene(), group.getBanners());
            pagerAdapter.notifyDataSetChanged();
            // The off-screen limit equals the real banner count, which keeps the pages around the
            // current one alive instead of re-creating them.
            viewPager.setOffscreenPageLimit(group.getBanners().size());
            // A single banner gets zero margins and no transformer; two or more use
            // ScaleYTransformer for the scaled side pages.
            if (group.getBanners().size() < 2) {
                ViewGroup.MarginLayoutParams pparams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                pparams.setMargins(0, 0, 0, 0);
                viewPager.setLayoutParams(pparams);
            } else {
                viewPager.setPageTransformer(false, new ScaleYTransformer());
            }
            // Index 1 is the first real banner when padding exists; jumping there without
            // animation hides the leading copy.
            viewPager.setCurrentItem(1, false);
            // Any touch on the pager sets userTouching so that the next auto-scroll is skipped;
            // returning false lets the pager handle the touch.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    userTouching = true;
                    return false;
                }
            });
        }


        /**
         * Advances one page with animation. It does nothing while the pager is scrolling, once
         * right after a touch, or when there is at most one page.
         */
        private void autoScroll() {
            // 如果还在滚动中，则不自动滚动
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                return;
            }

            // The flag is cleared as it is consumed, so only a single auto-scroll is skipped per
            // touch.
            if (userTouching) {
                userTouching = false;
                return;
            }

            if (pagerAdapter == null) {
                return;
            }

            int count = pagerAdapter.getCount();
            if (count <= 1) {
                return;
            }

            if (viewPager != null) {
                // Starts from the pager's real current item, not the cached field, since the user
                // may have swiped.
                currentPage = viewPager.getCurrentItem();
                if (currentPage < (count - 1)) {
                    currentPage++;
                } else {
                    // From the last index it goes back to 0; for example, with five pages index 3
                    // goes to 4, and index 4 goes to 0.
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage);
            }
        }

        /**
         * Casts the row item to ZoneBannerGroup and rebuilds the carousel on every bind.
         */
        @Override
        public void bindData(int position) {
            if (items != null && items.size() > position) {
                final ZoneBannerGroup group = (ZoneBannerGroup) items.get(position);
                bindBanner(group);
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        /**
         * Binding always rebuilds the pager from scratch.
         */
        public void bindBanner(final ZoneBannerGroup group) {
            initViewPager(group);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Detects padding pages. With five pages, selecting 0 sets the target to 3 (the real last
         * banner) and selecting 4 sets it to 1 (the real first banner); the jump is done once the
         * pager is idle.
         */
        @Override
        public void onPageSelected(int position) {
            MethodInfo.onPageSelectedEnter(position, NorlaRenAdapter.class);
            if (null == pageViews) {
                MethodInfo.onPageSelectedEnd();
                return;
            }
            int count = pageViews.size();

            if (position == 0) {//第一页, 停在最初页的前一页
                pendingSwitch = true;
                currentPage = count - 2;
            } else if (position == count - 1) {//最后一页,停在最后一页的后一页
                pendingSwitch = true;
                currentPage = 1;
            } else if (position < count - 1 && position > 0) {
                //中间页
                pendingSwitch = false;
            }
            MethodInfo.onPageSelectedEnd();
        }

        /**
         * The jump is delayed until idle because changing the current item during the settle
         * animation would interrupt it.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {//viewpager 停止滚动态
                if (pendingSwitch) {
                    pendingSwitch = false;
                    // An unanimated set shows the same picture, so the swap to the real page
                    // cannot be seen.
                    viewPager.setCurrentItem(currentPage, false);//不平滑切换
                }
            }
        }


        /**
         * Serves views from pageViews by position.
         */
        private class BannerPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                // Page count equals the padded view list size, for example five for three banners.
                if (pageViews != null) {
                    return pageViews.size();
                }
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the View objects themselves, so identity with the key object decides.
                return view.equals(object);
            }

            /**
             * Removes the page's view from the pager when the pager drops it, only for positions
             * inside the list.
             */
            @Override
            public void destroyItem(View container, int position, Object object) {
                if (pageViews != null && position < pageViews.size()) {
                    ((ViewPager) container).removeView(pageViews.get(position % pageViews.size()));
                }
            }

            /**
             * Adds the stored view for this position to the pager and returns it as the page key.
             */
            @Override
            public Object instantiateItem(View container, int position) {
                if (pageViews == null) {
                    return null;
                }
                // The modulo wraps a position back into the list range.
                View view = pageViews.get(position % pageViews.size());
                // For position 0, or one equal to the page count, the view is removed from the
                // pager first so that it is not added while still attached.
                if (pageViews.size() == position || position == 0) {
                    ((ViewPager) container).removeView(view);
                }
                ((ViewPager) container).addView(view);
                return view;
            }

            /**
             * Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager drop and
             * re-create all pages after pageViews is rebuilt.
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        }
    }

    /**
     * Current paging counter, 1 after a reset.
     */
    public int getPage() {
        return page;
    }

    public ZoneCardGroup getDailyRecommend() {
        return dailyRecommend;
    }

    /**
     * Count kept by homeData, which null entries passed to addItem raise; 0 before any data
     * exists.
     */
    public int getTotalCount() {
        return homeData == null ? 0 : homeData.getCount();
    }

    public ZoneBannerGroup getEditorRecommend() {
        return editorRecommend;
    }

    public ZoneCardGroup getHotGame() {
        return hotGame;
    }

    public ZoneBannerGroup getTopBanner() {
        return topBanner;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Empty when the render list has no items; getItemViewType then returns 0.
     */
    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }
}
