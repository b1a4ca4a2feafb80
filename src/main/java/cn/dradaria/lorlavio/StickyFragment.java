/*
 * Shows a list of apps grouped under sticky headers, filled through a StickyPresenter that calls
 * back into this fragment's StickyView methods. buildView wires the list, creates and initializes
 * the presenter, and then initData2 asks it to load either a topic or the general data. Load
 * callbacks switch emptyView between states or hand grouped data to StickyAppListAdapter. In the
 * necessary-installation entry, a header view with an install-all button is added. Header data
 * fills appList, and updateEmptyState uses it to enable or disable that button. A content observer
 * on the download URI reruns the check, and scrolling posts an ad-exposure pass over the visible
 * rows.
 */
package cn.dradaria.lorlavio;

import app.adapter.StickyAppListAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;


import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.StickyPresenterImpl;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import se.emilsjolander.stickylistheaders.WrapperView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.BrandUtils;
import app.device.Logger;
import k2.ViewUtils2;

import app.ads.AdManagerProxy;

import app.recommend.view.NecessaryInstallHeaderView;

import mvp.StickyPresenter;
import mvp.StickyView;

/**
 * The class answers list item clicks, sticky-header changes and the StickyView callbacks that its
 * presenter drives.
 */
@Instrumented
public class StickyFragment extends BaseFragment<StickyPresenter> implements

        AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyView {

    private StickyListHeadersListView listView;
    private StickyAppListAdapter adapter;

    private EmptyViewLayout emptyView;
    private NecessaryInstallHeaderView headerView;
    /**
     * This stays null until onHeaderDataLoaded receives a non-empty list. After that it is a
     * read-only view of that list, so writes through it throw.
     */
    private List<CollectApp> appList;
    /**
     * Read from the arguments. It decides whether the install header is added to the list, and
     * whether it is removed when header data turns out empty.
     */
    private boolean fromNecessaryInstallation = false;


    public static StickyFragment newInstance(Bundle bundle) {
        StickyFragment fragment = new StickyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A topic in the arguments goes to loadTopic. Otherwise loadData runs with isNewStart, which
     * is false when absent. With no arguments at all, nothing is requested and hook stays as it
     * was. The retry button also calls this, so a retry repeats the same request.
     */
    private void initData2() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            TopicBean topicBean = bundle.getParcelable("topic_bean");
            fromNecessaryInstallation = bundle.getBoolean("is_from_necessary_installation", false);

            Logger.info("dev, initData(), mFromNecessaryInstallation : "+fromNecessaryInstallation);
            if(topicBean== null) {
                boolean isNewStart = bundle.getBoolean("isNewStart");
                presenter.loadData(isNewStart);
            } else {

                presenter.loadTopic(topicBean);
            }
            // hook is read here, before the adapter is built in buildView, so the adapter receives
            // it. A later retry reassigns the field but does not change the adapter's copy.
            hook = bundle.getParcelable("hook");
        }

    }

    /**
     * The install button is enabled only when the presenter counts at least one installable app in
     * the list: a count of 0 disables it. With no presenter it returns early. headerView must
     * already exist.
     */
    private void updateEmptyState(List<CollectApp> appList) {
        if (presenter == null) {
            return;
        }
        int appCount = presenter.getInstallableCount(appList);
        if (appCount == 0) {
            headerView.disableInstallButton();
        } else {
            headerView.enableInstallButton();
        }
    }

    private void scrollToPosition(final int position) {
        // The smooth scroll runs over 100 ms. The delayed setSelection then pins the row exactly,
        // in case the smooth scroll stopped short.
        listView.smoothScrollToPositionFromTop(position, 0, 100);
        // 平滑滚动后再直接定位
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(position);
            }
        }, 100);
    }


    /**
     * Icons are loaded only for the rows currently on screen, and only for WrapperView rows
     * whose item view is tagged with an AppInfoBean.
     */
    private void loadVisibleAppIcons(StickyListHeadersListView listView) {
        // Each row that qualifies is passed to AdManagerProxy.exposeCommonAd, together with the
        // row view and the icon view id.
        if (listView == null) {
            return;
        }
        // This counts only the rows attached on screen, not the adapter's full size.
        int visibleAppCount = listView.getListChildCount();
        for (int i = 0; i < visibleAppCount; i++) {
            View childView = listView.getListChildAt(i);
            if (childView == null) {
                continue;
            }
            // Only WrapperView rows carry an item view, so any other child is skipped.
            if (childView instanceof WrapperView) {
                WrapperView switcher = (WrapperView) childView;
                View convertView = switcher.getItem();
                // The AppInfoBean is found under the convertTag key on the wrapped item view.
                Object tag = convertView.getTag(R.id.convertTag);
                if (tag != null && tag instanceof AppInfoBean) {
                    AppInfoBean app = (AppInfoBean) tag;
                    AdManagerProxy.exposeCommonAd(app, childView, R.id.iv_app_list_icon);
                }
            }
        }
    }

    /**
     * Order matters here. The presenter must exist and be initialized before initData2 calls it,
     * and the adapter is built after initData2 so that it gets hook.
     */
    @Override
    public View buildView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("StickyFragment","onLazyCreateView");
        View view;
        if(!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.sticky_fragment_layout, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.sticky_fragment_layout, container, false);
        }
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.setOnStickyHeaderChangedListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);

        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        // A retry reruns the same load request.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StickyFragment.class);
                initData2();
                MethodInfo.onClickEventEnd();
            }
        });
        // The list shows emptyView whenever the adapter is empty, so its states cover loading,
        // errors and no data.
        listView.setEmptyView(emptyView);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        presenter = new StickyPresenterImpl(this, getArguments());
        presenter.init();
        initData2();
        adapter = new StickyAppListAdapter(getActivity(), hook);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Posting waits until the list has laid out the new scroll position, so the
                // visible rows are current.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadVisibleAppIcons(listView);
                    }
                });
            }
        });

        headerView = new NecessaryInstallHeaderView(getActivity());
        headerView.setOnAllInstallBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, StickyFragment.class);
                // Before any header data arrives, install-all gets an empty list instead of null.
                if (appList == null) {
                    appList = new ArrayList<>();
                }

                presenter.installAll(appList);
                MethodInfo.onClickEventEnd();
            }
        });

        // The header appears only in the necessary-installation entry.
        if (fromNecessaryInstallation) {
            listView.addHeaderView(headerView);
        } else {
            listView.removeHeaderView(headerView);
        }

        // On the first build, appList is normally still null; the real value arrives later through
        // onHeaderDataLoaded.
        updateEmptyState(appList);

        return view;
    }

    @Override
    public void onReleaseData() {
        super.onReleaseData();

        if (listView == null) {
            return;
        }

        scrollToPosition(0);
    }

    @Override
    public void loadingNoNet() {
        // emptyView states as used here: 0 is loading, 1 is load error, 2 is no network, 3 is no
        // data.
        emptyView.setState(2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach. With notifyForDescendants set to
        // false, only changes to this exact URI trigger the observer.
        context.getContentResolver().registerContentObserver(Uri.parse("content://com.zte.quickgame/download"), false, contentObserver);
    }

    @Override
    public void onDataLoadError(String msg) {
        emptyView.setState(1);
    }

    @Override
    public void onDataLoadSuccess(Map<String, List<CollectApp>> giftItems) {
        // The grouped map replaces the adapter data, but the install-button check uses appList,
        // not this map.
        adapter.setData(giftItems);
        adapter.notifyDataSetChanged();
        updateEmptyState(appList);

        if (BrandUtils.isTransparentHeaderStyle()) {
            scrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        // The observer is unregistered only while an activity is still attached.
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(parent, position, StickyFragment.class);
        Logger.debugFormat("StickyFragment", "onItemClick->position %d :", position);
        // A null item is ignored, so no detail page opens.
        CollectApp item = (CollectApp) parent.getItemAtPosition(position);
        if (item != null) {
            presenter.openAppDetail(item.getAppInfo(), getActivity());
        }
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onDataLoadNoData() {
        emptyView.setState(3);
    }

    @Override
    public void onStartLoadData() {
        emptyView.setState(0);
    }

    /**
     * The header text colour is set first, then the background follows night mode. The transparent
     * header style then overrides that background, so this order has to stay.
     */
    @TargetApi(11)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        ((TextView) header.findViewById(R.id.header_tv)).setTextColor(getResources().getColor(R.color.color_293156));
        header.setBackgroundColor(ViewUtils2.isNightMode() ? AppContext.getAppResources().getColor(com.sina.weibo.R.color.color_primary_dark) : AppContext.getAppResources().getColor(R.color.color_white_94));

        if (BrandUtils.isTransparentHeaderStyle()) {
            header.setBackgroundColor(AppContext.getAppResources().getColor(R.color.transparent));
        }
    }

    /**
     * Left empty; this callback exists only to satisfy the offset listener interface.
     */
    @TargetApi(11)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void refresh() {
        updateEmptyState(appList);
    }

    /**
     * An empty or null list removes the header in the necessary-installation entry and leaves
     * appList unchanged. Otherwise the header gets its title and data, and appList is updated.
     */
    @Override
    public void onHeaderDataLoaded(String title, List<CollectApp> giftList) {

        if (headerView != null) {
            // In the necessary-installation entry, remove the header view when there is no data.

            if (giftList == null || giftList.size() == 0) {
                if (fromNecessaryInstallation && listView != null) {
                    listView.removeHeaderView(headerView);
                }
                return;
            }

            headerView.setTitle(title);
            headerView.setData(giftList);

            appList = Collections.unmodifiableList(giftList);

            if (BrandUtils.isTransparentHeaderStyle()) {
                scrollToPosition(0);
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so onChange runs on
     * that thread.
     */
    private ContentChangeObserver contentObserver = new ContentChangeObserver(new Handler());
    
    class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.debug("StickyFragment", "onChange()");
            updateEmptyState(appList);
        }

    }
}
