/*
 * Shows a pull-to-refresh list of coupons and drives it from a presenter whose LoadListener
 * callbacks come back to this fragment. Creating the view wires the list and adapter, then the
 * presenter, then requests data and reports a page exposure; pulling down or restarting requests
 * again. A successful load fills the adapter and starts a one-second Handler tick that redraws
 * every row. An error, no network or view teardown stops that tick, and progress callbacks pass a
 * server time offset to the adapter.
 */
package coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.adapter.CouponSeckillAdapter;
import app.adapter.WelfareCouponAdapter;
import app.config2.AppItem;
import app.config2.AppList;
import app.popup.load.LoadListener;
import app.popup.view.AdPopupView;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import permission.PermissionUtils;

import popup.AdPopupPresenter;

import loadmore.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;

@Instrumented
public class CouponSeckillFragment extends BaseFragment<AdPopupView> implements LoadListener{

    private PullToRefreshRecyclerView pullRefreshView = null;
    private RecyclerView recyclerView = null;
    private EmptyViewLayout emptyView = null;
    private CouponSeckillAdapter adapter = null;

    public static CouponSeckillFragment newInstance(Bundle args) {
        CouponSeckillFragment fragment = new CouponSeckillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = XMLParseInstrumentation.inflate(inflater,R.layout.fragment_coupon_seckill, container, false);
        // Views are wired before the presenter is created, and the presenter must exist before
        // refreshData, which skips all presenter calls while it is null.
        initViews(view);
        initPresenter();
        refreshData();
        // Reports one exposure of this list page each time the content view is created, using the
        // same place and type labels as the click reports.
        HashMap<String, Object> locationMap = new HashMap<>();
        DataAccessManager.putWhereInfoShort(locationMap, "列表页","领券中心");
        DataAccessManager.reportLocationExposureSimple(locationMap);
        return view;
    }

    private void initPresenter(){
        presenter = new AdPopupPresenter(this, PermissionUtils.fromContext(getContext()));
        presenter.init();
    }

    private void initViews(View parent) {
        pullRefreshView = (PullToRefreshRecyclerView) parent.findViewById(R.id.coupon_recycler_view);
        // Only pulling from the top triggers a refresh, which reruns refreshData.
        pullRefreshView.setMode(PullRefreshLayout.Mode.PULL_FROM_START);
        pullRefreshView.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullRefreshLayout<RecyclerView> view) {
                refreshData();
            }
        });
        emptyView = (EmptyViewLayout)parent.findViewById(R.id.empty_view_layout);
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.divider_vertical_10, 1,
                getResources().getDimensionPixelOffset(R.dimen.ns_10_dp)));
        adapter = new CouponSeckillAdapter(getContext());
        // Every click, whichever branch runs, is reported through trackCouponClick after the
        // presenter call.
        adapter.setListener(new WelfareCouponAdapter.CouponActionListener() {
            @Override
            public void onUseClick(AppItem coupon) {
                presenter.showOn(CouponSeckillFragment.this.getActivity());
                trackCouponClick(coupon);
            }

            @Override
            public void onSeckillClick(AppItem coupon) {
                // Unverified accounts get presenter.dismissOn instead of the seckill request;
                // verified ones pass the coupon's app name to onAdStatus.
                if(!AccountManager2.getInstance().isVerified()) {
                    presenter.dismissOn(CouponSeckillFragment.this.getActivity());
                } else{
                    presenter.onAdStatus(PermissionUtils.fromContext(getContext()),coupon.getAppName());
                }
                trackCouponClick(coupon);
            }

            @Override
            public void onRemindClick(AppItem coupon) {
                // This click uses the same verification gate as the seckill click, but a verified
                // click goes to onAdResult.
                if(!AccountManager2.getInstance().isVerified()) {
                    presenter.dismissOn(CouponSeckillFragment.this.getActivity());
                } else{
                    presenter.onAdResult(PermissionUtils.fromContext(getContext()),coupon.getAppName());
                }
                trackCouponClick(coupon);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stays true until the first onLoadStart or onLoadProgress callback; while it is true, each
     * refreshData also calls presenter.onAdReady after onAdClosed.
     */
    private boolean syncPending = true;

    private void refreshData() {
        if(presenter != null){
            presenter.onAdClosed();
            if(syncPending) {
                presenter.onAdReady();
            }
        }
    }

    @Override
    public void onLoadStart() {
        AppLogger.infoFormatted(TAG, "onTimeSyncFailed");
        if (syncPending) {
            syncPending = false;
        }
    }

    @Override
    public void onLoadProgress(long serverTimeOffset) {
        AppLogger.infoFormatted(TAG, "onTimeSyncSuccess");

        if (syncPending) {
            syncPending = false;
        }
        if (adapter != null) {
            // The offset is stored on the adapter, and every row is rebound so the shown times use
            // it at once.
            adapter.setServerTimeOffset(serverTimeOffset);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadRetry() {
        // onLoadRetry and onLoadFinish receive no text and show fixed string resources instead.
        Toast.makeText(AppContext.getInstance(), getString(R.string.coupon_set_remind_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadFinish() {
        Toast.makeText(AppContext.getInstance(), getString(R.string.coupon_seckill_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadTip(String msg) {
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start of the fragment, including the first after creation, sends onAdReady
        // regardless of syncPending.
        if(presenter != null){
            presenter.onAdReady();
        }
    }

    private void trackCouponClick(AppItem coupon) {
        HashMap<String, Object> info = new HashMap<>();
        // The user id is added only for verified accounts; the other fields copy the AppItem
        // getters, as they stand, into the report keys.
        if(AccountManager2.getInstance().isVerified()) {
            info.put("uId", AccountManager2.getInstance().getUserId());
        }
        info.put("wherePlace", "领券中心");
        info.put("whereType", "列表页");
        info.put("coupon_tid", coupon.getAppName());
        info.put("coupon_task_title", coupon.getDownloadUrl());
        info.put("coupon_type", coupon.getPackageName());
        info.put("coupon_status",coupon.getType());
        info.put("coupon_value", coupon.getMd5());
        DataAccessManager.reportClick(info);
    }

    @Override
    public void onLoadError(String msg) {
        // Ends the pull-to-refresh spinner first so a failure does not leave it running, then
        // shows the error state with the message and stops the tick.
        pullRefreshView.onRefreshComplete();
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        emptyView.setErrorMessage(msg);
        emptyView.setVisibility(View.VISIBLE);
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
    public void onLoadSuccess(Object result) {
        pullRefreshView.onRefreshComplete();
        // A null result, and an AppList whose item list is null or empty, both show the no-data
        // state and return before the adapter is touched.
        if (result == null) {
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        AppList list = (AppList)result;
        List<AppItem> items = list.getItems();
        if(list.getItems() == null || items.isEmpty()) {
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Only a non-empty list hides the empty view, replaces the adapter's data and restarts the
        // tick.
        emptyView.setVisibility(View.GONE);
        adapter.setCoupons(list);
        adapter.notifyDataSetChanged();
        startCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the queued tick here stops the handler from re-arming itself after the view is
        // gone.
        stopCountDown();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only tick. Each one rebinds the adapter, if present, and queues the
            // next, so ticks continue about once a second until stopCountDown removes them.
            if (msg.what == 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                startCountDown();
            }
        }

    };

    private void startCountDown() {
        // Clearing pending ticks first keeps at most one queued, so calling startCountDown on
        // every load does not make the refresh faster.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopCountDown() {
        AppLogger.debugFormatted(TAG, "stopCountDown()");
        handler.removeMessages(0);
    }
}
