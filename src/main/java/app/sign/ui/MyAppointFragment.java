/*
 * Lists appointment items in a pull-to-refresh ListView, with the wording on empty chosen by the
 * integer "type" argument. The presenter, built in onCreate from the argument bundle, fetches data
 * when the view is built, on a pull from the end and on retry. It answers through the AppListView
 * callbacks, which set the EmptyViewLayout state and the pull mode. Pulling is disabled while the
 * first page loads, after an error and once no more data exists. Tapping an item opens the app
 * detail when its appointment status is 2, and the appointment view otherwise.
 */
package app.sign.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MyAppointAdapter;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

import app.presenter2.AppointmentPresenter;

import views.AppListView;

@Instrumented
public class MyAppointFragment extends BaseFragment<AppointmentPresenter> implements AppListView<List<AppointmentItem>> {

    private Context context;
    private PullToRefreshListView pullRefreshList;
    private EmptyViewLayout emptyView;
    private ListView listView;
    private MyAppointAdapter listAdapter;
    /**
     * Read from the "type" argument and left at 0 without arguments. Value 1 picks the appointment
     * text and image in the no-data state; any other value picks the online ones.
     */
    private int appointType;

    public static MyAppointFragment newInstance(Bundle args) {
        MyAppointFragment fragment = new MyAppointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setListData(List<AppointmentItem> listData) {
        // If the adapter was empty before this batch, pulling from the end is turned back on,
        // undoing the DISABLED mode set by the loading or error state.
        if (listAdapter.getCount() <= 0) {
            pullRefreshList.setMode(PullRefreshLayout.Mode.PULL_FROM_END);
        }
        listAdapter.setItems(listData);
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        pullRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String errorMsg) {
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData() {
        // Old rows are cleared so the ListView falls back to its empty view. Text, state code and
        // image are all chosen by appointType.
        listAdapter.clearItems();
        emptyView.setEmptyText(appointType == 1 ? R.string.no_appoint_app : R.string.no_online_app);
        emptyView.setState(appointType == 1 ? 6 : 3);
        emptyView.setEmptyImage(appointType == 1 ? R.drawable.ns_no_gift : R.drawable.ns_error_update);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete() {
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String errorMsg) {

    }

    @Override
    public void loadMoreNoData() {
        // Pulling stays off until setListData meets an empty adapter again.
        pullRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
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

        // The bundle goes to the presenter even when it is null; appointType then stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            appointType = bundle.getInt("type");
        }

        presenter = new AppointmentPresenter(this, bundle);
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.fragment_my_appoint, container, false):XMLParseInstrumentation.inflate(inflater, R.layout.fragment_my_appoint, container, false);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_app_list);
        // Only a pull from the end is allowed, and it calls presenter.getData to fetch more.
        pullRefreshList.setMode(PullRefreshLayout.Mode.PULL_FROM_END);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAppointFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        listView = pullRefreshList.getRefreshableView();
        // The ListView shows the empty view on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listAdapter = new MyAppointAdapter(context);
        listView.setAdapter(listAdapter);
        listView.setSelector(R.color.transparent);
        pullRefreshList.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshLayout<ListView> refreshView) {
                presenter.getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, MyAppointFragment.class);
                // The cast requires every row to be an AppointmentItem.
                AppointmentItem item = (AppointmentItem) parent.getItemAtPosition(position);
                // Status 2 opens the app detail only when the item has a listener with app info,
                // and it passes the fragment's hook field along. Any other status opens the
                // appointment view for the item.
                if (item.getAppointment().getStatus() == 2) {
                    if (item.getAppointmentListener() != null && item.getAppointmentListener().getAppInfo() != null) {
                        presenter.openAppDetail(context, item.getAppointmentListener().getAppInfo(), hook);
                    }
                } else {
                    presenter.openAppointments(context, item);
                }
                MethodInfo.onItemClickEnd();
            }
        });
        // The first fetch starts only after the adapter and listeners are attached.
        presenter.getData();
        return view;
    }
}
