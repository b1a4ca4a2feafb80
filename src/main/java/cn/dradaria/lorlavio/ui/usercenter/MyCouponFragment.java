/*
 * Shows one coupon category, chosen by the "type" argument, in a pull-to-refresh list. A
 * CouponPresenter built from the same arguments fetches pages and reports through the ListDataView
 * callbacks. First-page callbacks drive the EmptyViewLayout state and turn pulling off,
 * setListData fills the CouponAdapter, and load-more callbacks end the refresh or stop further
 * pulls. For any type other than 1 a button to the invalid-coupon screen is shown, and a footer
 * with an update button is added when a certain installed package reports a version code below 14.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import a3.CouponAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;

import contract.ListDataView;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.presenter2.CouponPresenter;

import java.util.List;

import app.util2.CommonUtils;
import k2.ViewUtils2;

import app.config2.AppInfo;

/**
 * 我的代金券界面
 */
@Instrumented
public class MyCouponFragment extends BaseFragment<CouponPresenter> implements ListDataView<List<AppInfo>> {
    private CouponAdapter couponAdapter;
    private Context context;
    private PullToRefreshListView pullListView;
    private EmptyViewLayout emptyView;
    private ListView listView;
    /**
     * Read from the "type" argument in onCreate and left at 0 without arguments. Type 3 uses the
     * adapter's all-type data path and its own empty text.
     */
    private int couponType;

    public static MyCouponFragment newInstance(Bundle bundle) {
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 2 then 1, as a new array on each call.
     */
    public static int[] getSupportedTypes() {
        return new int[]{2, 1};
    }

    /**
     * Type 3 goes to setAllTypeData, and every other type goes to setData.
     */
    private void updateAdapterData(List<AppInfo> data) {
        if (couponType == 3) {
            couponAdapter.setAllTypeData(data);
        } else {
            couponAdapter.setData(data);
        }
    }

    @Override
    public void setListData(List<AppInfo> data) {
        // While the adapter is still empty, pulling from the end is turned back on, undoing the
        // DISABLED mode set by the first-page callbacks.
        if (couponAdapter.getCount() <= 0) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        updateAdapterData(data);
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String message) {
        emptyView.setErrorTextRes(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData() {
        // Type 3 gets the no_coupon text, type 2 the unused text, and any other type, including 0,
        // the expired text. The state passed on is 7 for type 2 and 3 otherwise.
        int hintResid;
        if (couponType == 3) {
            hintResid = R.string.no_coupon;
        } else if (couponType == 2) {
            hintResid = R.string.no_unused_coupon;
        } else {
            hintResid = R.string.no_expired_coupon;
        }
        emptyView.setNoDataTextRes(hintResid);
        emptyView.setState(couponType == 2 ? 7 : 3);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete() {
        pullListView.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String message) {

    }

    @Override
    public void loadMoreNoData() {
        // Disabling pull stops further page requests once no more data comes back.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void loadMoreNoNet() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            couponType = arguments.getInt("type");
        }
        // The presenter receives the arguments bundle as it is, even when it is null.
        presenter = new CouponPresenter(this, arguments);
        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_my_coupon, container, false);
        }
        pullListView = view.findViewById(R.id.pull_app_list);
        // Pull from the end only; the first-page callbacks switch this off, and setListData turns
        // it back on while the list is empty.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        emptyView = view.findViewById(R.id.empty);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyCouponFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        listView = pullListView.getRefreshableView();
        // The empty view stands in for the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        couponAdapter = new CouponAdapter(context, couponType);
        listView.setAdapter(couponAdapter);
        // Type 1 gets no jump button. Other types show it, with a cover view above it when
        // ViewUtils2 reports it disabled.
        if (couponType != 1) {
            if (!ViewUtils2.isExpireButtonEnabled()) { // cover the button
                View cover = view.findViewById(R.id.v_expire_button_cover);
                cover.setVisibility(View.VISIBLE);
            }
            Button expireButton = view.findViewById(R.id.btn_jump_invalid_coupon);
            expireButton.setVisibility(View.VISIBLE);
            expireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, MyCouponFragment.class);
                    Intent intent = new Intent(getActivity(), InvalidCouponActivity.class);
                    startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        // Both checks must pass, the package being installed and its version code being below 14;
        // otherwise no footer is added.
        if (CommonUtils.isAppInstalled("cn.dradaria.paycomponent")) {
            if (CommonUtils.getVersionCode("cn.dradaria.paycomponent") < 14) {
                View footer;
                if (!(inflater instanceof LayoutInflater)) {
                    // Inflated without a parent because addFooterView supplies the list as its
                    // parent.
                    footer = inflater.inflate(R.layout.my_coupon_footer, null, false);
                } else {
                    footer = XMLParseInstrumentation.inflate(inflater, R.layout.my_coupon_footer, null, false);
                }
                listView.addFooterView(footer);
                ((Button) footer.findViewById(R.id.to_update))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, MyCouponFragment.class);
                                presenter.openManage(context);
                                MethodInfo.onClickEventEnd();
                            }
                        });
            }
        }
        listView.setSelector(R.color.transparent);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the end uses the same getData call as the first load and the retry
                // button.
                presenter.getData();
            }
        });
        presenter.getData();
        return view;
    }
}
