/*
 * Shows the home rank tab as a vertical list of rank sections, one per RankBean delivered through
 * the RankView callbacks. HomeRankPresenter is created in buildView and drives those callbacks:
 * the loading, failure and no-connection callbacks set the EmptyViewLayout state, and
 * onDataLoadSuccess asks the inner RankViewBuilder to inflate one section per bean. Each section
 * has a top-three header and a ViewPager with two apps per page, followed by a final page with a
 * fixed layout. Dragging toward that final page makes PageChangeListener send a message to
 * pageHandler, which reloads that rank and later moves the pager back. The auto-scroll flag, the
 * last scroll offset and the handler are fragment fields shared by every section's pager.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.RankBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.HomeRankPresenter;
import cn.dradaria.lorlavio.ui.BaseLazyFragment;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.InstallButton;
import cn.dradaria.lorlavio.view.InstallButtonView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;

import util.AppItemBinder;
import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;
import app.device.Logger;
import common.RankNames;
import app.util2.ViewFinder;
import app.config2.AppConfig;

/**
 * 改版后的排行榜 Fragment
 */
@Instrumented
public class HomeRankFragmentNew extends BaseLazyFragment<HomeRankPresenter> implements View.OnClickListener,
        RankView {

    private EmptyViewLayout emptyView;

    private ViewGroup container;

    private Context context;

    private RankViewBuilder rankViewBuilder = new RankViewBuilder();
    /**
     * True from the moment pageHandler starts an edge reload until a pager reports settling or
     * idle. PageChangeListener checks it so that a drag still in progress does not queue a second
     * reload.
     */
    boolean isAutoScrolling = false;
    /**
     * Pixel offset from the previous onPageScrolled call. It is kept on the fragment, so all
     * section pagers share it, and a larger new value means the drag is moving toward the next
     * page.
     */
    int lastScrollX;

    /**
     * Handles what == 0 messages from PageChangeListener: arg1 and arg2 carry the section's
     * rankType and filterType, and obj carries the PageScrollTask to run afterward.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                presenter.loadRank(msg.arg1, msg.arg2);
                isAutoScrolling = true;
                Runnable scrollBackTask = (Runnable) msg.obj;
                // PageScrollTask runs 750 ms later and moves that pager back to its second-to-last
                // page, away from the final layout page.
                pageHandler.postDelayed(scrollBackTask, 750);
            }
        }
    };

    @Override
    public void onDataLoadSuccess(List<RankBean> rankBeans) {
        this.dataLoaded = true;
        Logger.info(tag, "onDataLoadSuccess, rankBeans:"
                + ((rankBeans != null) ? rankBeans.size() : "rankBeans is NULL"));
        // A null or empty list shows the no-data state. Otherwise every rank view is rebuilt from
        // scratch in list order.
        if (rankBeans != null && rankBeans.size() != 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Old sections are removed first so a repeated success, such as one after a retry,
            // does not stack duplicate sections; passing index i keeps the list order.
            container.removeAllViews();
            for (int i = 0, size = rankBeans.size(); i < size; i++) {
                RankBean bean = rankBeans.get(i);
                View rankView = rankViewBuilder.createRankView(context, bean);
                container.addView(rankView, i);
            }
        } else {
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        }

    }

    @Nullable
    @Override
    public View buildView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.debug(tag, "onCreateView");
        View view = inflater.inflate(R.layout.layout_home_rank_fragment_new, container, false);
        scrollView = view.findViewById(R.id.rank_scroll);
        emptyView = view.findViewById(R.id.empty);
        emptyView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadAll();
            }
        });
        this.container = view.findViewById(R.id.layout_container);
        view.findViewById(R.id.layout_rank_best_seller).setOnClickListener(this);
        view.findViewById(R.id.layout_rank_hot_search).setOnClickListener(this);
        view.findViewById(R.id.layout_rank_score).setOnClickListener(this);
        view.findViewById(R.id.layout_rank_soaring).setOnClickListener(this);

        // The presenter must exist before loadAllData runs, because loadAllData skips the load
        // call while presenter is null.
        initPresenter();
        if (lazyPending) {
            loadAllData();
        }
        return view;
    }

    /**
     * Kept so onReleaseData can reset the scroll position; it is null until buildView runs.
     */
    private ScrollView scrollView;

    @Override
    public void onReleaseData() {
        super.onReleaseData();
        // Scrolling back to the top makes the list start from its first section when it is shown
        // again.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void loadAllData() {
        super.loadAllData();
        if (presenter != null) {
            presenter.loadAll();
        }
    }

    /**
     * Creates a new presenter bound to this view each time buildView runs, and initialises it
     * before any load call.
     */
    protected void initPresenter() {
        presenter = new HomeRankPresenter(this);
        presenter.init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for RankViewBuilder, which uses it for string lookups and for the pager adapters;
        // it stays null until the fragment is attached.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each header entry requests its rank with a fixed rankType and filterType pair, in the
        // same argument order that bindFilterLink uses; other ids are ignored.
        switch (v.getId()) {
            case R.id.layout_rank_best_seller:
                presenter.loadRank(1, 6);
                break;
            case R.id.layout_rank_hot_search:
                presenter.loadRank(2, 3);
                break;
            case R.id.layout_rank_score:
                presenter.loadRank(2, 7);
                break;
            case R.id.layout_rank_soaring:
                presenter.loadRank(2, 4);
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
    }

    @Override
    public void onDataLoadFailed() {
        // Each state callback does nothing while emptyView has not yet been set by buildView.
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
        }
    }

    @Override
    public void onDataLoadNoConnection() {
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        }
    }

    @Override
    public void onDataLoading() {
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_LOADING);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(tag, "onPause");
    }

    @Override
    public void onResume() {
        Logger.debug(tag, "onResume");
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.info(tag, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // An analytics event with the page name under "where" is sent each time the tab
            // becomes visible, and none when it is hidden.
            HashMap<String, Object> map = new HashMap<>();
            map.put("where", "排行榜");
            Analytics.track(map);
        }
    }

    /**
     * Pages one section's app list two apps at a time, followed by a last page with its own layout
     * and no app data. Both instantiateItem and PageChangeListener read getCount to find that last
     * page.
     */
    @Instrumented
    class ViewPagerAdapter extends PagerAdapter {

        private List<CollectApp> apps;

        private Context context;

        /**
         * One factory per adapter, so the install buttons in this pager do not share a factory
         * with the section's top-three header.
         */
        private InstallPresenterFactory installFactory;

        public ViewPagerAdapter(Context context, List<CollectApp> apps) {
            Logger.info(tag, "ViewPagerAdapter, apps:" + ((apps != null) ? apps.size() : "apps is NULL"));
            this.apps = apps;
            this.context = context;
            this.installFactory = new InstallPresenterFactory();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so each view serves as its own key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // For example, 6 apps give 6 / 2 + 1 = 4 pages: pages 0 to 2 hold apps 0 to 5, and
            // page 3 is the last layout. With 5 apps the count is 3: pages 0 and 1 hold apps 0 to
            // 3, so the fifth app gets no page.
            final int page = 1;
            // 少于两个应用时不显示分页
            if (apps.size() / 2 < 1) {
                return 0;
            }
            // 每页两个应用，另加最后一页
            return (apps.size() / 2 + page);
        }

        /**
         * Fills one app row. isLine makes the divider visible; INVISIBLE rather than GONE keeps
         * the divider's space when it is hidden.
         */
        private void bindItem(View view, final CollectApp item, boolean isLine) {
            AppInfoBean app = item.getAppInfo();
            ImageBadger imageBadger = (ImageBadger) ViewFinder.find(view, R.id.image_badger);
            imageBadger.setCornerType(app.getCornerType());

            ImageView ivIcon = (ImageView) ViewFinder.find(view, R.id.iv_app_list_icon);
            TextView tvName = (TextView) ViewFinder.find(view, R.id.tv_app_list_name);
            TextView tvDetail = (TextView) ViewFinder.find(view, R.id.tv_app_list_download_number);
            TextView tvSize = (TextView) ViewFinder.find(view, R.id.tv_app_list_size);
            TextView tvIntro = (TextView) ViewFinder.find(view, R.id.tv_app_list_intro);
            ImageView ivIntro = (ImageView) ViewFinder.find(view, R.id.iv_app_list_intro_icon);
            InstallButtonView install = (InstallButton) ViewFinder.find(view, R.id.btn_app_list_install);

            View lineView = ViewFinder.find(view, R.id.line_id);

            if (isLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.INVISIBLE);
            }

            install.setInstallPresenter(installFactory.create(app));

            tvName.setText(app.getName());

            // When download numbers are shown, tvDetail holds the count and tvSize the formatted
            // size. Otherwise the size moves into tvDetail and tvSize is removed from the layout.
            if (AppConfig.getInstance().shouldShowDownloadNumber()) {
                tvDetail.setText(app.getDownloadNum());
                tvSize.setText(CommonUtils.formatSize(app.getDetail().getSize()));
                tvSize.setVisibility(View.VISIBLE);
            } else {
                tvDetail.setText(CommonUtils.formatSize(app.getDetail().getSize()));
                tvSize.setVisibility(View.GONE);
            }

            AppItemBinder.bindIntro(context, ivIntro, tvIntro, app);

            ImageLoader.getInstance().display(app.getIconUrl(), ivIcon,
                    CommonUtils.getDefaultIcon());

            // Tapping the row opens the app's detail through the presenter, with a Hook built from
            // the rank page name.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hook hook = new Hook("排行榜");
                    presenter.openDetail(getActivity(), item.getAppInfo(), hook);
                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // 最后一页
            if (position == getCount() - 1) {
                // Pages are inflated without a parent and then added to the ViewPager directly;
                // destroyItem later removes the same view.
                View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_home_rank_last, null, false);
                ((ViewPager) container).addView(view);
                return view;
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_home_rank, null, false);
                View item1 = view.findViewById(R.id.layout_item_app_list1);
                // Page p shows apps 2p and 2p + 1; for example, page 1 shows apps 2 and 3. Data
                // pages stop below apps.size() / 2, so both indexes always exist.
                CollectApp item1Model = apps.get(position * 2);
                bindItem(item1, item1Model, false);

                View item2 = view.findViewById(R.id.layout_item_app_list2);
                CollectApp item2Model = apps.get(position * 2 + 1);
                bindItem(item2, item2Model, true);

                ((ViewPager) container).addView(view);
                return view;
            }
        }

    }

    /**
     * 构建排行榜view
     */
    @Instrumented
    class RankViewBuilder {

        // 供分页监听器访问所属的 Fragment
        final HomeRankFragmentNew outer = HomeRankFragmentNew.this;

        /**
         * Maps "rankType_filterType" to an install presenter factory. Rebuilding the same rank,
         * such as rank 2 with filter 3 under key "2_3", reuses its factory instead of making a new
         * one.
         */
        private HashMap<String, InstallPresenterFactory> factories;

        RankViewBuilder() {
            factories = new HashMap<>();
        }


        /**
         * Binds slots one to three from topApps indexes 0 to 2; createRankView only calls it when
         * the list has more than two items.
         */
        private void bindTopThree(View view, List<CollectApp> topApps, InstallPresenterFactory factory) {
            View rankFirst = view.findViewById(R.id.layout_rank_first);
            bindRankItem(rankFirst, 0, topApps.get(0), factory);

            View rankTwo = view.findViewById(R.id.layout_rank_second);
            bindRankItem(rankTwo, 1, topApps.get(1), factory);

            View rankThree = view.findViewById(R.id.layout_rank_third);
            bindRankItem(rankThree, 2, topApps.get(2), factory);
        }

        /**
         * position 0 to 2 picks the first, second or third place image; any other value leaves the
         * image as inflated.
         */
        private void bindRankItem(View view, int position, final CollectApp item, InstallPresenterFactory factory) {
            ImageView imagePlace = view.findViewById(R.id.image_rank_place);
            ImageBadger ivIcon = view.findViewById(R.id.image_badger_icon);
            TextView tvName = view.findViewById(R.id.tv_app_name);
            TextView tvDetail = view.findViewById(R.id.tv_app_download_num);
            InstallButtonView ivInstall = view.findViewById(R.id.btn_app_list_install);

            ImageLoader.getInstance().display(item.getAppInfo().getIconUrl(), ivIcon.getAppIcon(),
                    CommonUtils.getDefaultIcon());
            tvName.setText(item.getAppInfo().getName());
            tvDetail.setText(item.getAppInfo().getDownloadNum());

            // 根据配置设置是否显示下载量
            if (AppConfig.getInstance().shouldShowDownloadNumber()) {
                tvDetail.setVisibility(View.VISIBLE);
            } else {
                tvDetail.setVisibility(View.GONE);
            }

            ivInstall.setInstallPresenter(factory.create(item.getAppInfo()));
            switch (position) {
                case 0:
                    imagePlace.setImageResource(R.drawable.ic_rank_first_new);
                    break;
                case 1:
                    imagePlace.setImageResource(R.drawable.ic_rank_second_new);
                    break;
                case 2:
                    imagePlace.setImageResource(R.drawable.ic_rank_third_new);
                    break;
                default:
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hook hook = new Hook("排行榜");
                    presenter.openDetail(getActivity(), item.getAppInfo(), hook);
                }
            });
        }

        /**
         * Sets the section title and makes the link request that same rank through the presenter,
         * as the header entries in onClick do.
         */
        private void bindFilterLink(TextView filterName, TextView filterLink, final int rankType, final int filterType) {
            String rankName = getRankTitle(rankType, filterType);
            filterName.setText(rankName);

            filterLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadRank(rankType, filterType);
                }
            });
        }

        /**
         * Each section gets a fresh adapter and PageChangeListener. The listener receives this
         * builder so it can reach the fragment's shared scroll state and handler.
         */
        private void setupPager(ViewPager viewPager, List<CollectApp> apps, int rankType, int filterType) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(context, apps);
            viewPager.setAdapter(adapter);
            // Keeping up to four pages loaded on each side of the current one means most pages are
            // not rebuilt through instantiateItem while swiping.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setOnPageChangeListener(new PageChangeListener(this, adapter, rankType, filterType, viewPager));
        }

        /**
         * Rank type 2 with filter type 1 takes its title from a string resource; every other pair
         * comes from RankNames.
         */
        private String getRankTitle(int rankType, int filterType) {
            if (rankType == 2 && filterType == 1) {
                return context.getString(R.string.rank_filter_type_1);
            } else {
                return RankNames.getRankName(rankType, filterType);
            }
        }

        public View createRankView(Context context, RankBean rankBean) {
            // For example, rankType 1 and filterType 6 give the key "1_6".
            String key = rankBean.getRankType() + "_" + rankBean.getFilterType();
            InstallPresenterFactory factory = factories.get(key);
            if (factory == null) {
                factory = new InstallPresenterFactory();
                factories.put(key, factory);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.item_home_rank_new, null, false);
            TextView rankName = view.findViewById(R.id.rank_name);
            TextView rankLink = view.findViewById(R.id.rank_all);
            View layoutTop = view.findViewById(R.id.header_home_rank_top_item);
            ViewPager viewPager = view.findViewById(R.id.viewpager_rank_item);

            bindFilterLink(rankName, rankLink, rankBean.getRankType(), rankBean.getFilterType());

            // The header needs at least three top items, because bindTopThree reads indexes 0 to
            // 2. The pager is only configured inside this branch, so a section without a header
            // never gets an adapter.
            if (rankBean.getTopItems() != null && rankBean.getTopItems().size() > 2) {
                layoutTop.setVisibility(View.VISIBLE);
                bindTopThree(layoutTop, rankBean.getTopItems(), factory);

                // A pager needs at least two items, since getCount returns zero below two. Two
                // items give two pages: one with the pair and the last layout page.
                if (rankBean.getItems() != null && rankBean.getItems().size() > 1) {
                    viewPager.setVisibility(View.VISIBLE);
                    setupPager(viewPager, rankBean.getItems(), rankBean.getRankType(), rankBean.getFilterType());
                } else {
                    viewPager.setVisibility(View.GONE);
                }
            } else {
                layoutTop.setVisibility(View.GONE);
            }

            return view;
        }

    }
}
