/*
 * Shows seckill coupons in a pull-to-refresh RecyclerView and passes user actions to a
 * CouponPresenterImpl built with the device id. inflateView wires the views, creates the presenter
 * and then loads. The presenter reports back through the CouponSeckillView callbacks: time sync,
 * list load, seckill and remind results. A non-empty load starts a one-second Handler loop that
 * redraws the adapter so countdowns advance, using the server time offset from time sync. Load
 * errors, no network and view destruction stop that loop. needTimeSync is state shared between
 * loadData and the two sync callbacks.
 */
package cn.dradaria.lorlavio.ui.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;
import cn.dradaria.lorlavio.viewadapter.CouponSeckillAdapter;
import cn.dradaria.lorlavio.viewadapter.WelfareCouponAdapter;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;

import viewapi.CouponSeckillView;

import presenterapi.CouponPresenter;

import presenterimpl.CouponPresenterImpl;

import app.device.Logger;

import app.config2.AppItem;
import app.config2.AppList;

import permission.PermissionUtils;

/**
 * 优惠券
 */
@Instrumented
public class CouponSeckillFragment extends BaseFragment<CouponPresenter> implements CouponSeckillView {

    private PullToRefreshRecyclerView pullRefreshView = null;

    private RecyclerView recyclerView = null;

    private EmptyViewLayout emptyView = null;

    private CouponSeckillAdapter adapter = null;

    /**
     * Starts true. While it stays true, loadData also calls presenter.start(). Either sync
     * callback clears it, so after the first sync result a pull-to-refresh only resets the page.
     */
    private boolean needTimeSync = true;

    public static CouponSeckillFragment newInstance(Bundle args) {
        CouponSeckillFragment fragment = new CouponSeckillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initPresenter() {
        // Built after initViews. Presenter callbacks touch pullRefreshView, emptyView and adapter,
        // so those views must already exist.
        presenter = new CouponPresenterImpl(this, PermissionUtils.getDeviceId(getContext()));
        presenter.init();
    }

    private void initViews(View view) {
        pullRefreshView = view.findViewById(R.id.coupon_recycler_view);
        // Only a pull from the top triggers a refresh; there is no pull-up loading at the list
        // end.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // A manual refresh takes the same path as the first load in inflateView.
                loadData();
            }
        });
        //配置空列表页
        emptyView = view.findViewById(R.id.empty_view_layout);
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable
                .divider_vertical_10, 1, getResources().getDimensionPixelOffset(R
                .dimen.ns_10_dp));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CouponSeckillAdapter(getContext());
        adapter.setListener(new WelfareCouponAdapter.CouponListener() {
            @Override
            public void onSeckillClick(AppItem couponItem) {
                // A logged-out user is sent to login instead of the seckill. The click is tracked
                // in both branches.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    presenter.login(getActivity());
                } else {
                    // The value from getAppName() is what seckill and remind both receive, and it
                    // is also tracked as coupon_tid.
                    presenter.seckill(PermissionUtils.getDeviceId(getContext()), couponItem.getAppName());
                }
                trackCouponClick(couponItem);
            }

            @Override
            public void onUseClick(AppItem couponItem) {
                // Unlike the other two actions, use is handed to the presenter without a login
                // check here.
                presenter.useCoupon(getActivity());
                trackCouponClick(couponItem);
            }

            @Override
            public void onRemindClick(AppItem couponItem) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    presenter.login(getActivity());
                } else {
                    presenter.remind(PermissionUtils.getDeviceId(getContext()), couponItem.getAppName());
                }
                trackCouponClick(couponItem);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        if (presenter != null) {
            // The page is reset before any request, so a refresh starts again from the first page.
            presenter.resetPage();
            if (needTimeSync) {
                presenter.start();
            }
        }
    }

    private void trackCouponClick(AppItem couponItem) {
        // uId is added only for a logged-in user; every other key is always present.
        HashMap<String, Object> map = new HashMap<>();
        if (AccountManager2.getInstance().isLoggedIn()) {
            map.put("uId", AccountManager2.getInstance().getUserId());
        }
        map.put("wherePlace", "\u9886\u5238\u4e2d\u5fc3");
        map.put("whereType", "\u5217\u8868\u9875");
        map.put("coupon_tid", couponItem.getAppName());
        map.put("coupon_task_title", couponItem.getDownloadUrl());
        map.put("coupon_type", couponItem.getPackageName());
        map.put("coupon_status", couponItem.getType());
        map.put("coupon_value", couponItem.getMd5());
        Analytics.trackEvent(map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending ticks are dropped when the view goes away, so the loop stops redrawing an
        // adapter whose view is gone.
        stopCountDown();
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_coupon_seckill, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_coupon_seckill, container, false);
        }
        // Order matters: loadData does nothing while presenter is null, so initPresenter has to
        // run first, and it needs the views from initViews.
        initViews(view);
        initPresenter();
        loadData();
        HashMap<String, Object> map = new HashMap<>();
        // Page enter and page view are reported with the same empty map.
        Analytics.trackPageEnter(map, "\u5217\u8868\u9875", "\u9886\u5238\u4e2d\u5fc3");
        Analytics.trackPageView(map);
        return view;
    }

    @Override
    public void onTimeSyncFailed() {
        Logger.info(tag, "onTimeSyncFailed");
        // A failed sync still clears the flag, so pull-to-refresh does not retry the sync. The
        // adapter keeps whatever offset it held before.
        if (needTimeSync) {
            needTimeSync = false;
        }
    }

    @Override
    public void onTimeSyncSuccess(long serverTimeOffset) {
        Logger.info(tag, "onTimeSyncSuccess");
        if (needTimeSync) {
            needTimeSync = false;
        }
        if (adapter != null) {
            // The offset is applied first and then the whole list is redrawn, so every visible
            // countdown is recomputed against server time.
            adapter.setServerTimeOffset(serverTimeOffset);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSeckillSuccess() {
        Toast.makeText(AppContext.getContext(), getString(R.string.coupon_seckill_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSeckillFailed(String msg) {
        // A null or empty message shows no toast at all; the failure is silent.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRemindSuccess() {
        Toast.makeText(AppContext.getContext(), getString(R.string.coupon_set_remind_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemindFailed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadSuccess(Object data) {
        // The pull indicator is released first, whichever branch follows.
        pullRefreshView.onRefreshComplete();
        if (data == null) {
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The cast assumes the presenter always delivers an AppList; any other type throws
            // ClassCastException here.
            AppList listData = (AppList) data;
            List<AppItem> couponItemList = listData.getItems();
            // A null or empty coupon list is shown the same way as null data: the no-data state.
            if (listData.getItems() != null && !couponItemList.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                adapter.setSeckillData(listData);
                adapter.notifyDataSetChanged();
                // The tick loop starts, or restarts, only when there are coupons to count down.
                scheduleRefresh();
            } else {
                emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadError(String msg) {
        pullRefreshView.onRefreshComplete();
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        emptyView.setMessage(msg);
        emptyView.setVisibility(View.VISIBLE);
        // The error state halts the countdown redraws; the next non-empty load restarts them.
        stopCountDown();
    }

    @Override
    public void onLoadNoNet() {
        pullRefreshView.onRefreshComplete();
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
        stopCountDown();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // This runs on every onStart whatever needTimeSync holds. On first display it follows
            // the loadData call made in inflateView.
            presenter.start();
        }
    }

    /**
     * 定时刷新
     */
    private Handler handler = new Handler() {
        // handleMessage runs on the looper of the thread that constructed this fragment, because
        // the Handler is created with no explicit looper.
        @Override
        public void handleMessage(Message msg) {
            AsynchronousInstrumentation.handlerMessageBegin(this, msg);
            // Only what == 0 is used. Each tick queues the next one, so the loop keeps running
            // until removeMessages(0) is called.
            if (msg.what == 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                scheduleRefresh();
            }
            AsynchronousInstrumentation.handlerMessageEnd();
        }
    };


    /**
     * 开启倒计时
     */
    private void scheduleRefresh() {
        // Removing first keeps at most one tick pending. For example, two loads in a row still
        // give one redraw per second, not two.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        Logger.debug(tag, "stopCountDown()");
        handler.removeMessages(0);
    }
}
