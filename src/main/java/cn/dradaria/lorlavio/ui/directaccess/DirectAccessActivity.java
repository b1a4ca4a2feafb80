/*
 * Shows a topic's app list, driven by a "topic_bean" parcelable from the launching intent, with a
 * header holding the topic image and subtitle. onCreate reads the bean and returns early if it is
 * missing. Otherwise it creates DirectAccessPresenter from the intent extras and builds the views,
 * which ends with the first getData request. The presenter later delivers rows through
 * setListData. A scroll listener fades the header image and bar title in as the list scrolls, over
 * a 160dp span. Clicks on back, title and search are handled in onClick.
 */
package cn.dradaria.lorlavio.ui.directaccess;

import app.adapter.DirectAccessAdapter;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.data.TopicInfo;
import cn.dradaria.lorlavio.presenter.DirectAccessPresenter;
import cn.dradaria.lorlavio.presenter.ListPresenter;
import cn.dradaria.lorlavio.ui.BasePullRefreshActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

import app.util2.CommonUtils;
import util.DataManager;
import app.device.Logger;

import app.config2.AppItem;

@Instrumented
public class DirectAccessActivity extends BasePullRefreshActivity<ListPresenter, AppItem> {

    private DirectAccessAdapter adapter;

    private ListView listView;

    /**
     * Null when the intent carries no "topic_bean". In that case onCreate returns before the
     * presenter or views are created.
     */
    private TopicBean topicBean;

    /**
     * Holds only the bean's background and text colors. They are read by initViews, addHeader, the
     * adapter and the scroll listener.
     */
    private TopicInfo topicInfo;

    private ImageView headerImage;

    private TextView barTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        CommonUtils.initStatusBar(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
        setContentView(R.layout.activity_direct_access);
        readTopicBean();
        // readTopicBean has already called finish(). Returning here keeps initViews from
        // dereferencing the null bean.
        if (topicBean == null) {
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        initPresenter();
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void setListData(List<AppItem> data) {
        super.setListData(data);
        Logger.debug(tag, "setListData: ");
        // Pulling stays disabled from initViews until data first arrives; from then on it is
        // enabled from the list end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Clearing first makes each delivery replace the rows instead of appending to them.
        adapter.clear();
        adapter.addData(data);
        adapter.notifyDataSetChanged();
    }

    private void readTopicBean() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        topicBean = bundle.getParcelable("topic_bean");
        if (topicBean == null) {
            finish();
            return;
        }
        Logger.debug(tag, "mTopicBean:" + topicBean.toString());
        topicInfo = new TopicInfo();
        topicInfo.setBackgroundColor(topicBean.getBackgroundColor());
        topicInfo.setTextColor(topicBean.getTextColor());
    }

    private void addHeader() {
        // A null or empty image URL falls back to the bean's default image URL.
        String imageUrl = TextUtils.isEmpty(topicBean.getImageUrl()) ? topicBean.getDefaultImageUrl() :
                topicBean.getImageUrl();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View topicView;
        if (!(inflater instanceof LayoutInflater)) {
            topicView = inflater.inflate(R.layout.listview_headerview, null, false);
        } else {
            topicView = XMLParseInstrumentation.inflate(inflater, R.layout.listview_headerview, null, false);
        }
        listView.addHeaderView(topicView, null, false);
        View headerAlbum = topicView.findViewById(R.id.header_album);
        // The placeholder background and the image load are applied only when header_album really
        // is an ImageView.
        if (headerAlbum instanceof ImageView) {
            headerAlbum.setBackgroundResource(R.mipmap.direct_service_head_bg);
            DataManager.getInstance().loadImage(imageUrl, (ImageView) headerAlbum);
        }
        TextView textView = (TextView) topicView.findViewById(R.id.text_tv);
        textView.setText(topicBean.getSubtitle());
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.getTextColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on a string it cannot parse.
            textView.setTextColor(Color.parseColor(topicInfo.getTextColor()));
        }
    }

    private void initPresenter() {
        Bundle args = getIntent().getExtras();
        presenter = new DirectAccessPresenter(this, args);
        presenter.init();
    }

    private void initViews() {
        if (topicInfo != null) {
            String bgColor = topicInfo.getBackgroundColor();
            if (!TextUtils.isEmpty(bgColor)) {
                findViewById(R.id.root_bg).setBackgroundColor(Color.parseColor(bgColor));
            }
        }
        setTitleText(topicBean.getTitle());
        findViewById(R.id.title_layout).setOnClickListener(this);
        barTitleView = (TextView) findViewById(androidx.loader.R.id.title);
        barTitleView.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.scroll_view_head);
        findViewById(R.id.back_arrow_subject).setOnClickListener(this);
        findViewById(R.id.search_button_entrance).setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_app_list);
        // Pulling starts disabled; setListData switches it on once rows exist.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        listView = pullToRefreshListView.getRefreshableView();
        // The list shows emptyView by itself whenever the adapter holds no rows.
        pullToRefreshListView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        adapter = new DirectAccessAdapter(this);
        adapter.setHighlightColor(getResources().getColor(R.color.transparent));
        adapter.setTopicInfo(topicInfo);
        pullToRefreshListView.setAdapter(adapter);
        addHeader();
        setupPullRefresh();
        final int titleHeight = getResources().getDimensionPixelSize(R.dimen.ns_160_dp);
        pullToRefreshListView.setScrollListener(new PullToRefreshListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                float factor = 0;

                // A missing or "#FFFFFF" topic background falls back to color_main, so the fading
                // header is never plain white. This is reapplied on every scroll event.
                if (topicInfo != null && !TextUtils.isEmpty(topicInfo.getBackgroundColor()) && !"#FFFFFF".equals
                        (topicInfo.getBackgroundColor())) {
                    headerImage.setBackgroundColor(Color.parseColor(topicInfo.getBackgroundColor()));
                } else {
                    headerImage.setBackgroundColor(getResources().getColor(R.color.color_main));
                }
                View topChild = listView.getChildAt(0);
                if (topChild != null) {
                    // getTop() is negative once the first visible child moves above the list top,
                    // so negating it gives the distance scrolled.
                    int scroll = -topChild.getTop();
                    if (scroll > 0 && scroll <= titleHeight && firstVisibleItem == 1) {
                        // For example, with titleHeight 480px and the child's top at -120,
                        // firstVisibleItem 1 gives factor 120/480 = 0.25 for both header image and
                        // bar title.
                        factor = scroll * 1.0f / titleHeight;
                        headerImage.setAlpha(factor);
                        barTitleView.setAlpha(factor);
                        return;
                    }
                    // Further down the list, or past the threshold, both are fully opaque. In any
                    // other case factor stays 0, for example at the very top.
                    if (firstVisibleItem > 1 || scroll > titleHeight) {
                        factor = 1.0f;
                    }
                }
                headerImage.setAlpha(factor);
                barTitleView.setAlpha(factor);
            }
        });
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, DirectAccessActivity.class);
                // Retry sends the same request as the initial load.
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        presenter.getData();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        int id = view.getId();
        // The back arrow and the bar title both close the screen.
        if (id == R.id.back_arrow_subject || id == androidx.loader.R.id.title) {
            finish();
        } else if (id == R.id.search_button_entrance) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
