/*
 * Shows a gift list with pull-to-refresh, an empty/error view, a header button leading to the
 * user's own gifts, and a bottom pay bar. onCreate inflates the layout and wires the views in
 * initViews, then creates the presenter and calls init. The presenter answers through the
 * SvipGiftCenterView callbacks: the onLoad methods drive the list, refresh spinner and empty view,
 * and the updateSvip methods set the pay bar's text and visibility. Pull-to-refresh and the empty
 * view's retry button both go through reloadData, which asks the presenter for data again.
 */
package cn.dradaria.lorlavio.ui.svip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.gift.MyGiftActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.SvipPayBottomView;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;
import app.svip.GiftCenterAdapter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import listener.OnClickCallback;
import app.view.SvipGiftCenterView;

import lorlavio.svip.SvipGiftCenterPresenter;

import java.util.List;

import app.util2.CommonUtils;
import app.device.Logger;


import app.svip2.SvipCard;

@Instrumented
public class SvipGiftCenterActivity extends BaseFragmentActivity<SvipGiftCenterPresenter> implements SvipGiftCenterView {
    private PullToRefreshRecyclerView pullRefreshList = null;
    private EmptyViewLayout emptyView = null;
    private GiftCenterAdapter giftAdapter;
    private SvipPayBottomView payBottomView;


    /**
     * Listeners are wired in initViews before onCreate assigns the presenter, so the null check
     * turns any call in that gap into a no-op instead of a NullPointerException.
     */
    private void reloadData() {
        if (presenter != null) {
            presenter.getData();
        }
    }


    private void initViews() {
        setTitleResource(R.string.svip_gifts);
        // The search slot is reused: its icon is swapped and a click goes to toMyGift rather than
        // a search.
        searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        ImageView search = (ImageView) searchButtonLayout.findViewById(R.id.search_button);
        search.setImageResource(R.drawable.ic_welfare);
        searchButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SvipGiftCenterActivity.class);
                toMyGift();
                MethodInfo.onClickEventEnd();
            }
        });

        pullRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.list);
        // Only pull-down from the top triggers a refresh; there is no pull-up to load more.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reloadData();
            }

        });

        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        emptyView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SvipGiftCenterActivity.class);
                reloadData();
                MethodInfo.onClickEventEnd();
            }
        });

        RecyclerView recyclerView = pullRefreshList.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_vertical_10, RecyclerView.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.ns_10_dp), getResources().getDimensionPixelOffset(R.dimen.ns_117_dp)));
        giftAdapter = new GiftCenterAdapter(this);
        recyclerView.setAdapter(giftAdapter);


        payBottomView = (SvipPayBottomView) findViewById(R.id.svip_pay_bottom_view);
        // Relies on presenter having been set in onCreate; the click passes this activity to the
        // presenter and then reports the click event.
        payBottomView.setOnSvipPayClickCallback(new OnClickCallback(){
            @Override
            public void onClick() {
                presenter.setActivity(SvipGiftCenterActivity.this);
                EventReporter.reportEvent("svip_giftlist_buynow_click");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need it, and the
        // presenter is built after, so every view field is assigned before init can call back.
        setContentView(R.layout.activity_svip_gift_center);
        initViews();
        presenter = new SvipGiftCenterPresenter(this);
        presenter.init();
        EventReporter.reportEvent("svip_giftlist_exposure");
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    @Override
    public void onLoadError(String error) {
        Logger.debug(tag, "onLoadError " + error);
        // Each load callback first ends the refresh spinner, so a pull never leaves it spinning.
        pullRefreshList.onRefreshComplete();
        // An error swaps the empty view to its error state with a message and shows it over the
        // list area, then reports the failure event.
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        emptyView.setMessage(getString(R.string.svip_load_gift_error));
        emptyView.setVisibility(View.VISIBLE);
        EventReporter.reportEvent("svip_giftlist_request_fail");
    }

    @Override
    public void onLoadNoData() {
        Logger.debug(tag, "onLoadNoData");
        pullRefreshList.onRefreshComplete();
    }

    public void onLoadNoNet() {
        pullRefreshList.onRefreshComplete();
        // Unlike onLoadError, no message is set and no event is reported.
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(Object data) {
        Logger.debug(tag, "onLoadSuccess " + data);
        pullRefreshList.onRefreshComplete();
        // Hides any error or no-network view left by an earlier load.
        emptyView.setVisibility(View.GONE);
        // data must be a List, otherwise this throws ClassCastException.
        List list = (List) data;
        // The adapter takes the new list, and notifyDataSetChanged redraws every row rather than
        // animating single changes.
        giftAdapter.setGifts(list);
        giftAdapter.notifyDataSetChanged();
    }



    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());

    }




    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());

    }



    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());

    }



    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    public void toMyGift() {
        // A logged-out user gets a toast and stays here; MyGiftActivity opens only when logged in.
        if (!AccountManager2.getInstance().isLogin()) {
            CommonUtils.showToast(this, AppContext.getInstance().getString(R.string.look_after_login));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MyGiftActivity.class);
        startActivity(intent);
    }

    @Override
    public void updateSvipCardView(SvipCard coupon) {
        if (payBottomView != null) {
            // A null card hides the bar. A card only sets the amount and leaves visibility alone,
            // so the bar shows only if another update made it visible.
            if (coupon == null) {
                payBottomView.setVisibility(View.GONE);
            } else {
                payBottomView.setRealMount(coupon.getAmount());
            }
        }
    }

    @Override
    public void updateSvipJoinedView() {
        if (payBottomView != null) {
            // Members who have joined never see the pay bar.
            payBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSvipNotJoinView() {
        if (payBottomView != null) {
            // Not-joined and out-of-date differ only in the button text; both show the bar and
            // report the same exposure event on each call.
            payBottomView.setPayBtnStr(getString(R.string.join_now));
            payBottomView.setVisibility(View.VISIBLE);
            EventReporter.reportEvent("svip_giftlist_buynow_exposure");
        }
    }

    @Override
    public void updateSvipOutOfDateView() {
        if (payBottomView != null) {
            payBottomView.setPayBtnStr(getString(R.string.renew_now));
            payBottomView.setVisibility(View.VISIBLE);
            EventReporter.reportEvent("svip_giftlist_buynow_exposure");
        }
    }
}
