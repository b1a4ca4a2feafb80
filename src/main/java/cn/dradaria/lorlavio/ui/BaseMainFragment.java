/*
 * Builds the main list screen: a pull-to-refresh list whose rows are apps or banners, with an
 * empty/error view and a "more topics" footer shown once loading more runs out of data.
 * createContentView inflates the layout, wires item clicks to the presenter, and pauses
 * DataManager while scrolling, resuming it when idle. Pulling stays DISABLED until loadAllData
 * finds adapter items. On some ROMs the bottom navigation bar's height is added to the list footer
 * and floating layout after layout.
 */
package cn.dradaria.lorlavio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import adapter.ContentAdapter;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.TopicListActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.main.MainPresenter;
import cn.dradaria.lorlavio.ui.main.MainView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.Mode;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.HashMap;

import app.request.VideoPlayController;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import util.BrandUtils;
import util.DataManager;
import app.device.Logger;

@Instrumented
public class BaseMainFragment<T extends MainPresenter, E> extends BaseHomeFragment<T, E>
    implements MainView<E> {

  /**
   * The plain ListView inside the pull-to-refresh wrapper; dividers, footers and item clicks are
   * set on it, not on the wrapper.
   */
  protected ListView innerListView;
  /**
   * Set in onAttach, so it is null until the fragment is attached; used for inflation, intents and
   * presenter calls.
   */
  protected Context context;
  protected ContentAdapter adapter;
  /**
   * Inflated once per createContentView but attached to the list only by addMoreTopicFooter.
   */
  private View moreTopicFooter;
  private View floatLayoutRoot;

  /**
   * Re-attaches the footer and wires its button to open TopicListActivity; does nothing if
   * createContentView has not run yet.
   */
  private void addMoreTopicFooter() {
    if (moreTopicFooter != null) {
      // Removing first keeps the footer from being added twice when loadMoreNoData fires more than
      // once.
      innerListView.removeFooterView(moreTopicFooter);
      Button topicListButton = (Button) moreTopicFooter.findViewById(R.id.btn_more_topic);
      topicListButton.setBackgroundResource(R.drawable.ns_selector_bg_btn_blue);
      topicListButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              MethodInfo.onClickEventEnter(v, BaseMainFragment.class);
              startActivity(new Intent(context, TopicListActivity.class));
              // Records an analytics event for the footer tap under the "where" key.
              HashMap<String, Object> params = new HashMap<>();
              params.put("where", "查看更多专题");
              Analytics.trackEvent(params);
              MethodInfo.onClickEventEnd();
            }
          });
      // isSelectable false stops the footer from counting as a list item, so the item click
      // listener never fires for it; the button handles its own taps.
      innerListView.addFooterView(moreTopicFooter, null, false);
    }
  }

  @Override
  public void onReleaseData() {
    super.onReleaseData();
    if (listView != null) {
      // After the refresh gesture is released, the list scrolls back to its first row.
      listView.smoothScrollToPosition(0);
    }
  }

  @Override
  public void loadAllData() {
    super.loadAllData();
    // Pulling is enabled in both directions only when the adapter already holds items; with a null
    // or empty adapter the mode stays as it was, DISABLED after createContentView.
    if (adapter != null && adapter.getCount() > 0) {
      if (listView != null) {
        listView.setMode(Mode.BOTH);
      }
    }
    // A full reload drops the footer so it reappears only after the next loadMoreNoData.
    if (moreTopicFooter != null) {
      innerListView.removeFooterView(moreTopicFooter);
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // For any non-null inflater the instanceof test holds, so the XMLParseInstrumentation branch
    // is the one taken.
    View mainView = !(inflater instanceof LayoutInflater)
        ? inflater.inflate(R.layout.layout_main_fragment, container, false)
        : XMLParseInstrumentation.inflate(inflater, R.layout.layout_main_fragment, container, false);
    listView = (PullToRefreshListView) mainView.findViewById(R.id.pull_app_list);
    floatLayoutRoot = mainView.findViewById(R.id.float_layout_root);
    // listView must be assigned before this line, since innerListView is taken from it.
    innerListView = listView.getRefreshableView();
    innerListView.setDivider(null);
    innerListView.setDividerHeight(0);
    emptyView = (EmptyViewLayout) mainView.findViewById(R.id.empty);
    // The wrapper shows emptyView in place of the list while the adapter has no rows.
    listView.setEmptyView(emptyView);
    // Relies on onAttach having set context, which the fragment lifecycle does before views are
    // created.
    LayoutInflater moreTopicFooterInflater = LayoutInflater.from(context);
    moreTopicFooter = !(moreTopicFooterInflater instanceof LayoutInflater)
        ? moreTopicFooterInflater.inflate(R.layout.footer_more_topic, null, false)
        : XMLParseInstrumentation.inflate(moreTopicFooterInflater, R.layout.footer_more_topic, null, false);
    innerListView.setFooterDividersEnabled(false);
    innerListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MethodInfo.onItemClickEnter(parent, position, BaseMainFragment.class);
            // getItemAtPosition counts header views. Items that are neither CollectApp nor
            // Banner are ignored.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof CollectApp) {
              CollectApp collectApp = (CollectApp) item;
              AppInfoBean appInfoBean = collectApp.getAppInfoBean();
              presenter.onAppItemClick(context, appInfoBean);
            } else if (item instanceof Banner) {
              presenter.onBannerItemClick(context, (Banner) item);
            }
            MethodInfo.onItemClickEnd();
          }
        });

    listView.setScrollListener(
        new PullToRefreshListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            super.onScrollStateChanged(absListView, scrollState);
            Logger.debug(tag, "scrollState: %s", scrollState);
            // Image/data work is paused during touch scrolls and flings and resumed at rest; at
            // rest the video controller also gets the list's current width and height.
            switch (scrollState) {
              case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
              case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                DataManager.getInstance().pause();
                break;
              case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                DataManager.getInstance().resume();
                VideoPlayController.getInstance().notifyLayoutChanged(PullRefreshLayout.ScrollState.VERTICAL, listView.getWidth(),
                    listView.getHeight());
                break;
            }
          }
        });

    emptyView.setOnRetryClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, BaseMainFragment.class);
            // Retry repeats the full first-page load, which also removes the footer.
            loadAllData();
            MethodInfo.onClickEventEnd();
          }
        });
    // Starts with pulling off; loadAllData enables it once rows exist.
    listView.setMode(Mode.DISABLED);
    // Hook order: subclasses create the presenter before initView runs, then footer margins and
    // pull-to-refresh are set up on the finished view.
    initPresenter();
    initView(mainView);
    setupFooterBottomMargin();
    initPullToRefresh();
    return mainView;
  }

  @Override
  public void loadMoreNoData() {
    super.loadMoreNoData();
    // When no further pages exist, the "more topics" footer replaces further loading.
    addMoreTopicFooter();
  }

  /**
   * Empty hook; subclasses override it to bind their own views from mainView.
   */
  protected void initView(View mainView) {
    Logger.debug(tag, " initView");
  }

  /**
   * Empty hook; subclasses assign presenter here, before initView runs.
   */
  protected void initPresenter() {
    Logger.debug(tag, " initPresenter ");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * 字节定制ROM：有导航栏时设置ListView的FooterView的底部边距
   */
  protected void setupFooterBottomMargin() {
    // Only ROMs matched by BrandUtils with an attached activity get the extra margin; otherwise
    // nothing changes.
    boolean isByteDanceRom = BrandUtils.isByteDanceRom();
    if (isByteDanceRom && getActivity() != null) {
      final View navView = getActivity().findViewById(R.id.bd_navigation_view);
      Logger.debug(tag, "setupFooterBottomMargin: navView=" + navView);
      if (navView != null) {
        // Posting defers the read until the navigation view has been laid out, so getHeight
        // returns its measured size instead of 0.
        navView.post(new Runnable() {
          @Override
          public void run() {
            Logger.debug(tag, "setupFooterBottomMargin navView.post: visibility=" + navView.getVisibility() 
                + ", height=" + navView.getHeight());
            // 检查导航栏是否可见
            if (navView.getVisibility() == View.VISIBLE) {
              int height = navView.getHeight();
              Logger.debug(tag, "setupFooterBottomMargin: calling setFooterBottomMargin height=" + height);
              // The footer margin is set to the bar height, so the last rows are not hidden behind
              // the bar.
              listView.setFooterBottomMargin(height);
              
              // 同时增加浮动布局的bottom margin
              if (floatLayoutRoot != null) {
                // Assumes the floating layout's parent supplies margin layout params; the cast
                // fails otherwise.
                ViewGroup.MarginLayoutParams lpRoot = (ViewGroup.MarginLayoutParams) floatLayoutRoot.getLayoutParams();
                // The height is added to the current margin rather than replacing it, e.g. 16 + 48
                // gives 64, so each run of this method adds the height again.
                lpRoot.bottomMargin += height;
                floatLayoutRoot.setLayoutParams(lpRoot);
                Logger.debug(tag, "setupFooterBottomMargin: updated mFloatLayoutRoot bottomMargin=" + lpRoot.bottomMargin);
              }
            } else {
              Logger.warn(tag, "setupFooterBottomMargin: navView not visible, skip setFooterBottomMargin");
            }
          }
        });
      } else {
        Logger.warn(tag, "setupFooterBottomMargin: navView is null, skip setFooterBottomMargin");
      }
    } else {
      Logger.debug(tag,
          "setupFooterBottomMargin: isByteDanceRom=false or getActivity=null, skip setFooterBottomMargin");
    }
  }
}
