/*
 * Shows one list of the user's gifts, its kind taken from the "type" argument, and serves as the
 * list view that GiftListPresenter2 drives. onCreateView wires up a pull-to-refresh list, an empty
 * view with retry, and item clicks that open GiftDetailActivity. It then creates the presenter and
 * requests the first page. The presenter callbacks change the empty-view state and the pull mode:
 * pulling from the end is turned on when data first arrives, and turned off during the first load,
 * on a first-page error and when no more data exists. Page analytics carrying the gift type are
 * sent each time the view is created.
 */
package cn.dradaria.lorlavio.ui.gift;

import adapter.GiftAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import contract.ListDataView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.presenter.GiftListPresenter2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class MyGiftFragment extends BaseFragment<GiftListPresenter2> implements ListDataView<List<GiftBean>> {

    private int type;
    private GiftAdapter adapter;
    private PullToRefreshListView pullListView;
    private EmptyViewLayout emptyView;
    private ListView listView;
    private Context mContext;

    /**
     * The bundle is stored unchanged; onCreateView reads its "type" int and hands the whole bundle
     * to the presenter.
     */
    public static MyGiftFragment newInstance(Bundle args) {
        MyGiftFragment fragment = new MyGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a fresh two-element array on each call, so a caller that changes it affects no other
     * caller.
     */
    public static int[] getGiftTypes() {
        return new int[]{2, 1};
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void firstPageLoadingError(String error) {
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData() {
        // Type 1 gets the no_pick_up_gift text; every other type, including 0 when no "type"
        // argument was given, gets no_exchange_gift.
        emptyView.setNoDataText(type == 1
                ? R.string.no_pick_up_gift : R.string.no_exchange_gift);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setNoDataImage(R.drawable.ns_no_gift);
    }

    @Override
    public void setListData(List<GiftBean> tList) {
        if (adapter.getCount() > 0) {
            bindGiftList(tList);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            adapter.setData(tList);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Ends the pull indicator that onRefresh started.
        pullListView.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String error) {
    }

    @Override
    public void loadMoreNoData() {
        // Pulling stays off from here on; only the empty-adapter branch of setListData turns it
        // back on.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void loadMoreNoNet() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context builds the adapter and launches the detail screen; onAttach runs
        // before onCreateView, so it is set by then.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Bundle args = getArguments();
        // With no arguments, type stays 0, which matches neither the type 1 nor the type 3 case.
        if (args != null) {
            type = args.getInt("type");
        }

        View view = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.fragment_my_gift, container, false) : inflater.inflate(R.layout.fragment_my_gift, container, false);


        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_app_list);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        emptyView = view.findViewById(R.id.empty);
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyGiftFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        listView = pullListView.getRefreshableView();
        // The list shows this view whenever its adapter has no items, which is how the loading,
        // error and no-data states become visible.
        listView.setEmptyView(emptyView);

        adapter = new GiftAdapter(mContext, type);
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);

        // Only type 1 gets the header row, and it takes list position 0 in the click handler.
        if (type == 1) {
            View head = inflater instanceof LayoutInflater ? XMLParseInstrumentation.inflate(inflater, R.layout.fragment_my_gift_head, null, false) : inflater.inflate(R.layout.fragment_my_gift_head, null, false);


            listView.addHeaderView(head);
        }

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MethodInfo.onItemClickEnter(adapterView, position, MyGiftFragment.class);
                // Once a header exists, getAdapter() returns the header-wrapping adapter, whose
                // item at a header position is null, so the null check skips clicks on the header.
                GiftBean gift = (GiftBean) adapterView.getAdapter().getItem(position);
                if (gift != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GiftDetailActivity.class);
                    intent.putExtra("id", gift.getGoods().getId());
                    // The detail type is 3 for gifts of type 1 and 2 for any other; for example, a
                    // gift of type 2 opens with type 2.
                    intent.putExtra("type", gift.getType() == 1 ? 3 : 2);
                    mContext.startActivity(intent);
                }
                MethodInfo.onItemClickEnd();
            }
        });
        // The listeners above use presenter only when they fire, so creating it here is early
        // enough; init runs before the first getData.
        presenter = new GiftListPresenter2(this, args);
        presenter.init();
        presenter.getData();

        Map<String, Object> map = new HashMap<>();
        // trackPage fills the map with the page info and the name of the inherited hook;
        // myGiftType is added before the single track call.
        Analytics.trackPage(map, "列表页", "我的礼包", CommonRouteActivityUtils.getHookInfo
            (hook).getName());
        map.put("myGiftType", type);
        Analytics.track(map);

        return view;
    }

    private void bindGiftList(List<GiftBean> data) {
        // Type 3 appends each page to what is shown; any other type replaces the list with the new
        // data.
        if (type == 3) {
            adapter.addData(data);
        } else {
            adapter.setData(data);
        }
    }
}
