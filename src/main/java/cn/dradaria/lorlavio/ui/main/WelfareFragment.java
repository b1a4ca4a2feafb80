/*
 * Builds and drives the welfare tab, a pull-to-refresh list of campaigns under one header that
 * holds a grid of coupons and a horizontal coupon-center row with live countdowns. A
 * WelfarePresenterImpl, created with the view, fetches data and calls back into the WelfareView
 * methods here: setListData fills the campaign list, showCoupons fills the grid, and onLoadSuccess
 * or onLoadNoData shows or hides the coupon center. Flags shared across these callbacks decide the
 * list's pull mode and when the empty view appears. A one-second Handler tick redraws the coupon
 * center while it has coupons, and a one-time server time sync supplies the offset those
 * countdowns use.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.gift.GiftCenterActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.CampaignListAdapter;
import app.adapter.WelfareCouponAdapter;
import app.config2.AppItem;
import app.config2.AppList;
import app.layout.NonScrollingGridLayoutManager;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import loadmore.DividerItemDecoration;
import base.BaseListFragment;
import permission.PermissionUtils;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class WelfareFragment extends BaseListFragment<WelfarePresenter, List<CampaignModel>>
        implements WelfareView {

    private static final String TAG = "HomeWealFragment";

    /**
     * Campaign rows shown below the header; loadAllData counts its items to decide whether pulling
     * is turned on.
     */
    private CampaignListAdapter campaignAdapter;
    private View relateRoot;
    private RecyclerView recyclerView;
    /**
     * Backs the four-column grid in the header that showCoupons fills.
     */
    private PullToRefreshDefs campaignHeadAdapter;

    /**
     * True between showCoupons and onLoadEnd; while it is set, firstPageLoadingNoData leaves the
     * empty view alone so the coupon grid stays in view.
     */
    private boolean hasCoupons;
    /**
     * Set by firstPageLoading and cleared by setListData, so onLoadEnd only shows the no-data
     * state once the first page is no longer loading.
     */
    private boolean loadingFirstPage;

    private RecyclerView couponRecyclerView;
    private WelfareCouponAdapter couponAdapter;
    private View couponCenterRoot;
    /**
     * Starts true so loadAllData asks the presenter to start the time sync; either sync callback
     * clears it, and later loads skip that start call.
     */
    private boolean needTimeSync = true;
    // Message 0 redraws the coupon countdown and schedules the next tick
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (couponAdapter != null) {
                        couponAdapter.notifyDataSetChanged();
                    }
                    startCountDown();
            }
        }
    };

    private void initViews(View root) {
        // listView and emptyView are fields inherited from BaseListFragment and are assigned here,
        // so every callback that touches them must run after initViews.
        listView = (PullToRefreshListView) root.findViewById(R.id.list);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView;
        if (!(inflater instanceof LayoutInflater)) {
            headerView = inflater.inflate(R.layout.head_view_campaign, null);
        } else {
            headerView = XMLParseInstrumentation.inflate(inflater, R.layout.head_view_campaign, null);
        }
        relateRoot = headerView.findViewById(R.id.view_id);
        relateRoot.setVisibility(View.GONE);

        couponCenterRoot = headerView.findViewById(R.id.view_coupon_center_root);
        couponCenterRoot.setVisibility(View.GONE);

        TextView moreTextView = (TextView) relateRoot.findViewById(R.id.tv_more_relate);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WelfareFragment.class);
                Intent gift = new Intent(getContext(), GiftCenterActivity.class);
                getContext().startActivity(gift);
                MethodInfo.onClickEventEnd();
            }
        });

        // NonScrollingGridLayoutManager with span count 4 lays the coupon grid out four across;
        // the grid sits inside a list header, so the outer list does the scrolling.
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view_id);
        NonScrollingGridLayoutManager gridLayoutManager =
                new NonScrollingGridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        campaignHeadAdapter = new PullToRefreshDefs(getContext());
        recyclerView.setAdapter(campaignHeadAdapter);

        // 设置优惠券
        couponRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_welfare_coupon_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.t2(LinearLayoutManager.HORIZONTAL);
        couponRecyclerView.setLayoutManager(layoutManager);
        couponRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.divider_horizontal_16, 0,
                getResources().getDimensionPixelOffset(R.dimen.ns_16_dp)));

        // 优惠券Adapter
        couponAdapter = new WelfareCouponAdapter(getContext());
        couponAdapter.setCouponListener(new WelfareCouponAdapter.CouponActionListener() {
            @Override
            public void onUseClick(AppItem coupon) {
                // Unlike seckill and remind, using a coupon does not check login here and hands
                // only the activity to the presenter.
                presenter.useCoupon(getActivity());
                reportCouponClick(coupon);
            }

            @Override
            public void onSeckillClick(AppItem coupon) {
                AppLogger.debugFormatted(TAG, "onCouponSeckillClick - " + AccountManager.getInstance().isVerified());
                // Unverified users are sent to login instead of the seckill request, but the click
                // is still reported in both branches.
                if (!AccountManager.getInstance().isVerified()) {
                    presenter.jumpToLogin(WelfareFragment.this.getActivity());
                } else {
                    presenter.seckillCoupon(
                            PermissionUtils.getDeviceId(WelfareFragment.this.getContext()),
                            coupon.getAppName());
                }
                reportCouponClick(coupon);
            }

            @Override
            public void onRemindClick(AppItem coupon) {
                AppLogger.debugFormatted(TAG, "onCouponRemindClick - " + AccountManager.getInstance().isVerified());
                if (!AccountManager.getInstance().isVerified()) {
                    presenter.jumpToLogin(WelfareFragment.this.getActivity());
                } else {
                    presenter.remindCoupon(
                            PermissionUtils.getDeviceId(WelfareFragment.this.getContext()),
                            coupon.getAppName());
                }
                reportCouponClick(coupon);
            }
        });
        couponRecyclerView.setAdapter(couponAdapter);
        // The more-coupons link reports its click first and then lets the presenter open the
        // coupon center.
        TextView moreCoupon = (TextView) headerView.findViewById(R.id.tv_more_coupon);
        moreCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WelfareFragment.class);
                HashMap<String, Object> map = new HashMap<>();
                DataAccessManager.putWhereInfoShort(map, "列表页", "领券中心-更多");
                DataAccessManager.reportClick(map);
                presenter.openCouponCenter();
                MethodInfo.onClickEventEnd();
            }
        });

        // The header goes in with null data, so on the list's adapter the header position yields
        // no CampaignModel.
        listView.addHeaderView(headerView, null, true);
        listView.setHeaderFooterDividersEnabled(false);

        campaignAdapter = new CampaignListAdapter(getContext());
        listView.setAdapter(campaignAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, WelfareFragment.class);
                // Positions count the header row, so the item is read from the parent's adapter
                // instead of campaignAdapter; the null check skips rows with no model, such as the
                // header.
                CampaignModel campaignModel = (CampaignModel) parent.getAdapter().getItem(position);
                if (campaignModel != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CampaignDetailActivity.class);
                    intent.putExtra("webview_load_url", campaignModel.getCampaign().getUrl());
                    intent.putExtra("hook", CommonRouteActivityUtils.createHook("福利页活动专区"));
                    intent.putExtra("bean", campaignModel.getCampaign());
                    getContext().startActivity(intent);

                    Map<String, Object> map = new HashMap<String, Object>();
                    DataAccessManager.putWhereInfoShort(map, "列表页", "福利页活动专区");
                    DataAccessManager.putLocation(map, "activity", String.valueOf(campaignModel.getCampaign().getId()));
                    String activityType = "H5活动";
                    // Activity types 1 and 2 are labelled as ordinary activities and any other
                    // value as H5; for example type 3 is reported as H5, and the raw number is
                    // also sent under activityTypeInt.
                    if (campaignModel.getCampaign().getActivityType() == 2 ||
                            campaignModel.getCampaign().getActivityType() == 1) {
                        activityType = "普通活动";
                    }
                    map.put("activityType", activityType);
                    map.put("activityTypeInt", campaignModel.getCampaign().getActivityType());
                    DataAccessManager.reportLocationClick(map);
                }
                MethodInfo.onItemClickEnd();
            }
        });

        // Pulling starts disabled and is only turned on once setListData or loadAllData sees
        // campaign rows.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        emptyView = (EmptyViewLayout) root.findViewById(R.id.empty_view_layout);
        emptyView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WelfareFragment.class);
                // Retry goes straight to the presenter's data fetch, which is the same call
                // refreshNextPage makes.
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        listView.setEmptyView(emptyView);
        listView.setLoadRefreshEnabled(true);
        initData();
    }

    public static WelfareFragment newInstance() {
        Bundle args = new Bundle();
        WelfareFragment fragment = new WelfareFragment();
        // The type value weal matches the type refreshStickyHeader gives the sticky header
        // fragment.
        args.putString("type", "weal");
        fragment.setArguments(args);
        return fragment;
    }

    private void reportCouponClick(AppItem coupon) {
        HashMap<String, Object> map = new HashMap<>();
        // The user id is added only for verified accounts, so anonymous clicks are reported
        // without uId.
        if (AccountManager.getInstance().isVerified()) {
            map.put("uId", AccountManager.getInstance().getUserId());
        }
        map.put("wherePlace", "福利页-领券中心");
        map.put("whereType", "列表页");
        map.put("coupon_tid", coupon.getAppName());
        map.put("coupon_task_title", coupon.getDownloadUrl());
        map.put("coupon_type", coupon.getPackageName());
        map.put("coupon_status", coupon.getType());
        map.put("coupon_value", coupon.getMd5());
        DataAccessManager.reportClick(map);
    }

    private void startCountDown() {
        // Dropping any pending tick first keeps at most one tick queued, so calls from
        // onLoadSuccess and from the handler itself do not stack up into several redraws per
        // second.
        countDownHandler.removeMessages(0);
        countDownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    private void stopCountDown() {
        AppLogger.debugFormatted(TAG, "stopCountDown");
        // Without this, the handler would keep rescheduling itself and redrawing couponAdapter
        // after the view is gone.
        countDownHandler.removeMessages(0);
    }

    @Override
    public void loadAllData() {
        super.loadAllData();
        AppLogger.debugFormatted(TAG, "loadAllData");
        // Pulling is re-enabled only when campaign rows are already present; the null checks cover
        // calls before initViews has run.
        if (campaignAdapter != null && campaignAdapter.getCount() > 0 && listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        refreshStickyHeader();

        if (null != presenter) {
            // Paging is reset before refreshing and loading page one, so the first page is
            // requested from the start and not after an old page index.
            presenter.resetPaging();
            presenter.refresh();
            presenter.loadFirstPage();
            if (needTimeSync) {
                presenter.start();
            }
            ((WelfarePresenterImpl) presenter).loadCache();
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        AppLogger.debugFormatted(TAG, "refreshData");
        // The lookup is null until the transaction committed in refreshStickyHeader has been
        // applied, and the header is then skipped.
        Refreshable fragment =
                (StickyHeaderFragment) getChildFragmentManager().findFragmentById(R.id.sticky_header);
        if (null != fragment) {
            fragment.refresh();
        }
        if (null != presenter) {
            presenter.refresh();
        }
    }

    @Override
    protected void refreshNextPage() {
        super.refreshNextPage();
        AppLogger.debugFormatted(TAG, "refreshNextPage");
        presenter.getData();
    }

    protected void refreshStickyHeader() {
        // The first call adds the sticky header fragment with type weal and later calls only
        // refresh it, so the header is never added twice.
        Refreshable fragment =
                (StickyHeaderFragment) getChildFragmentManager().findFragmentById(R.id.sticky_header);
        if (null == fragment) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.sticky_header, StickyHeaderFragment.newInstance("weal"));
            ft.commit();
        } else {
            fragment.refresh();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_campaign_list, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_campaign_list, container, false);
        }
        // The presenter is built and initialised before initViews, because the listeners and the
        // initData call set up there reach the presenter.
        presenter = new WelfarePresenterImpl(getActivity(), this, this, null,
                PermissionUtils.getDeviceId(getContext()));
        presenter.init();
        initViews(view);
        // Data is loaded straight away only when the tab is already visible; otherwise loading
        // waits for a later loadAllData call.
        if (visibleToUser) {
            loadAllData();
        }
        // 上报场景曝光事件，页面标题：福利页活动专区
        HashMap<String, Object> map = new HashMap<>();
        DataAccessManager.putWhereInfoShort(map, "列表页", "福利页活动专区");
        DataAccessManager.reportLocationExposureSimple(map);
        return view;
    }

    @Override
    public void showCoupons(List<CollectApp> list) {
        relateRoot.setVisibility(View.VISIBLE);
        // Showing coupons hides the campaign footer and sets hasCoupons so a later no-data result
        // does not cover the grid with the empty view.
        campaignAdapter.setShowFooter(false);
        hasCoupons = true;
        campaignHeadAdapter.setItems(list);
        campaignHeadAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRemindSuccess() {
        Toast.makeText(AppContext.getInstance(),
                getString(R.string.coupon_set_remind_successful),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSeckillSuccess() {
        Toast.makeText(AppContext.getInstance(),
                getString(R.string.coupon_seckill_successful),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg) {
        // Null or empty messages are dropped, and the application context is used so the toast
        // does not rely on this fragment's context.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setListData(List<CampaignModel> list) {
        super.setListData(list);
        loadingFirstPage = false;
        // An empty page still marks data as loaded but turns pulling off; a non-empty page
        // replaces the adapter items and turns pulling on only when it was disabled, so a narrower
        // mode set by loadMoreNoData is kept.
        if (CommonUtils.isListEmpty(list)) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            dataLoaded = true;
            return;
        } else {
            dataLoaded = true;
            campaignAdapter.setItems(list);
            if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    public void loadMoreNoData() {
        super.loadMoreNoData();
        // With no further pages, only pull-from-start stays on, so the user can still refresh but
        // cannot load more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onLoadEnd() {
        // onLoadEnd undoes showCoupons: it shows the footer again, clears hasCoupons and hides the
        // coupon grid.
        campaignAdapter.setShowFooter(true);
        hasCoupons = false;
        relateRoot.setVisibility(View.GONE);
        // The no-data state is applied only after the first page has finished; while it is still
        // loading, setListData will decide what to show.
        if (!loadingFirstPage) {
            firstPageLoadingNoData();
        }
    }

    @Override
    public void firstPageLoading() {
        super.firstPageLoading();
        loadingFirstPage = true;
    }

    @Override
    public void firstPageLoadingNoData() {
        if (!hasCoupons) {
            // The empty state appears only when no coupons are on screen, and it also turns
            // pulling off.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            emptyView.setEmptyText(R.string.no_activity);
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        }
    }

    @Override
    public void firstPageLoadingNoNet() {
        // The empty view is made visible before the base class applies its no-network handling.
        emptyView.setVisibility(View.VISIBLE);
        super.firstPageLoadingNoNet();
    }

    @Override
    public void onTimeSyncSuccess(long syncTime) {
        AppLogger.debugFormatted(TAG, "onTimeSyncSuccess");
        if (needTimeSync) {
            // Success clears needTimeSync the same way failure does, so the sync is started from
            // loadAllData at most until one of these callbacks arrives.
            needTimeSync = false;
        }
        if (couponAdapter != null) {
            // The synced time is passed to the coupon adapter as its offset, and a redraw shows
            // the corrected countdowns without waiting for the next tick.
            couponAdapter.setServerTimeOffset(syncTime);
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeSyncFailed() {
        AppLogger.infoFormatted(TAG, "onTimeSyncFailed");
        if (needTimeSync) {
            needTimeSync = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debugFormatted(TAG, "onResume");
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter is started on every onStart, whatever needTimeSync holds.
            presenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountDown();
    }

    @Override
    public void onLoadError(String errorMsg) {
        AppLogger.infoFormatted(TAG, "onLoadError-" + errorMsg);
        // A failed coupon load stops the countdown but leaves the coupon section's visibility
        // unchanged.
        stopCountDown();
    }

    @Override
    public void onLoadNoNet() {
        AppLogger.infoFormatted(TAG, "onLoadNoNet");
    }

    @Override
    public void onLoadSuccess(Object data) {
        AppLogger.infoFormatted(TAG, "onLoadSuccess-" + data);
        // Null data returns early and leaves the coupon section and countdown as they were.
        if (data == null) {
            return;
        }

        AppList appList = (AppList) data;
        List<AppItem> coupons = appList.getItems();
        // The coupon center is shown, filled and ticking only for a non-empty list, and its
        // exposure is reported then; an empty list changes nothing here.
        if (appList.getItems() != null && !coupons.isEmpty()) {
            couponCenterRoot.setVisibility(View.VISIBLE);
            couponAdapter.setCoupons(coupons);
            couponAdapter.notifyDataSetChanged();
            startCountDown();
            HashMap<String, Object> map = new HashMap<>();
            DataAccessManager.putWhereInfoShort(map, "列表页", "福利页-领券中心");
            DataAccessManager.reportLocationExposureSimple(map);
        }
    }

    @Override
    public void onLoadNoData() {
        AppLogger.infoFormatted(TAG, "onLoadNoData");
        // Hiding the coupon center also stops the tick, since there is nothing left to count down.
        couponCenterRoot.setVisibility(View.GONE);
        stopCountDown();
    }
}
