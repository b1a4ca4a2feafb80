/*
 * Shows one topic's apps in a list with sticky section headers, a header with the topic image and
 * description, and a footer button that opens the topic list unless the screen was opened from
 * that list. onCreate builds the presenter from the intent extras. initViews then reads the topic
 * from the same extras, wires the list, header, footer and adapter, and asks the presenter for
 * data. The presenter answers through the DataLoadView callbacks: start, error, no network and no
 * data each set a state on the empty view, and success hands the grouped app map to the adapter.
 * Scroll and sticky-header callbacks restyle section headers, while toolbar clicks and row clicks
 * are routed in onClick and onItemClick.
 */
package cn.dradaria.lorlavio;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import views.DataLoadView;

import app.adapter.StickyAppListAdapter;
import app.util2.CommonUtils;
import app.device.Logger;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.SubjectDetailPresenter;
import cn.dradaria.lorlavio.presenter.TopicDetailPresenter;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import se.emilsjolander.stickylistheaders.WrapperView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import hook.HookSource;

import java.util.List;
import java.util.Map;

@Instrumented
public class ActivitySubjectDetailCategory extends BaseFragmentActivity<SubjectDetailPresenter> implements AdapterView.OnItemClickListener, DataLoadView, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    /**
     * The list shows this view whenever it has no rows. Its state is driven by the presenter's
     * load callbacks, and its retry button calls getData again.
     */
    private EmptyViewLayout emptyView;


    private StickyAppListAdapter adapter;
    /**
     * Set to this activity in onCreate before initViews runs, because initViews passes it to the
     * adapter and onClick uses it to build intents.
     */
    private Context activityContext;
    /**
     * onCreate sets this to false when the isFromTopicList extra is true, so a topic reached from
     * the topic list gets no link back to it. It must be set before initViews, because
     * addMoreTopicFooter reads it.
     */
    protected boolean showMoreTopic = true;
    /**
     * Created on first need in onScroll and then reused, so every header restyled there shares
     * this one drawable instance.
     */
    private GradientDrawable cornerDrawable;

    /**
     * Read from the topic_bean parcelable in initViews. It stays null when there are no extras,
     * and then the header gets an empty image URL and empty description text.
     */
    protected TopicBean topicBean;

    private View headerView;

    /**
     * Does nothing when showMoreTopic is false. The footer is added with null data and as not
     * selectable, so it produces no item clicks; its button is handled in onClick through
     * btn_more_topic.
     */
    private void addMoreTopicFooter(StickyListHeadersListView listView) {
        if (showMoreTopic) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // For any non-null inflater the instanceof test holds, so
            // XMLParseInstrumentation.inflate does the inflation.
            View bottomMoreTopicView = !(layoutInflater instanceof LayoutInflater) ?
                    layoutInflater.inflate(R.layout.bottom_more_topic, null) :
                    XMLParseInstrumentation.inflate(layoutInflater, R.layout.bottom_more_topic, null);
            Button moreTopicBtn = (Button) bottomMoreTopicView.findViewById(R.id.btn_more_topic);
            moreTopicBtn.setOnClickListener(this);
            moreTopicBtn.setBackgroundResource(R.drawable.ns_selector_bg_btn_white);
            moreTopicBtn.setTextColor(getResources().getColorStateList(R.color.ns_selector_bg_txt_white));

            listView.addFooterView(bottomMoreTopicView, null, false);
            // Footer dividers are turned off on the inner ListView that StickyListHeadersListView
            // wraps.
            listView.getWrappedList().setFooterDividersEnabled(false);
        }
    }

    private void addHeaderView(StickyListHeadersListView listView) {
        // Picks the banner URL when it is non-empty and the plain image URL otherwise. For
        // example, banner "" with image "a.png" gives "a.png", and a null topic gives "". The
        // result is the image address passed to the image loader below.
        String headerViewTitle = topicBean == null ? "" : (TextUtils.isEmpty(topicBean.getBannerUrl()) ? topicBean.getImageUrl() : topicBean.getBannerUrl());
        String detailStr = "";
        if (null != topicBean) {
            detailStr = topicBean.getDescription();
        }
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = !(inflater instanceof LayoutInflater) ?
                inflater.inflate(R.layout.listview_headerview, null, false) :
                XMLParseInstrumentation.inflate(inflater, R.layout.listview_headerview, null, false);

        // Added before setAdapter and not selectable, so it takes list position 0, which
        // onItemClick skips.
        listView.addHeaderView(headerView, null, false);
        ImageView backgroundAlbum = (ImageView)findViewById(R.id.header_album);
        NeoImageLoader.getInstance().displayImage(headerViewTitle, backgroundAlbum);

        TextView contentTv = (TextView) headerView.findViewById(R.id.text_tv);
        contentTv.setText(detailStr);
    }

    private void initPresenter() {
    	// Must run before initViews, because initViews calls presenter.getData at its end and
    	// registers a retry listener that uses the same presenter.
    	presenter = new TopicDetailPresenter(this, getIntent().getExtras());
    	presenter.init();
    }

    /**
     * Reads the topic, creates the hook if the base class has none, styles the content panel,
     * registers click handlers, configures the sticky list and starts loading last. The header and
     * footer are added before setAdapter.
     */
    private void initViews() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            topicBean = bundle.getParcelable("topic_bean");
            if (null != topicBean) {
                topicBean.getTopicId();
                Logger.debugFormatted("ActivitySubjectDetailCategory", "topicBean:" + topicBean.toString());
            }
        }
        // A hook built from the TOPIC source name and the topic's name tag is created only when
        // none exists yet. The same hook goes to the adapter and to openAppDetail.
        if (hook == null) {
            hook = new Hook(HookSource.TOPIC.name(), CommonRouteActivityUtils.buildTopicNameTag(topicBean));
        }
        findViewById(R.id.root_bg).setBackgroundColor(getResources().getColor(R.color.color_white_100));
        View content = findViewById(R.id.content);
        Drawable contentBg = content.getBackground();
        // Only a GradientDrawable background is restyled. The radii array holds x,y pairs for
        // top-left, top-right, bottom-right and bottom-left, so only the two top corners get the
        // 16dp radius.
        if (contentBg != null && contentBg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) contentBg;
            gradientDrawable.setColor(getResources().getColor(R.color.color_white_100));
            gradientDrawable.setStroke(1, getResources().getColor(R.color.color_white_100));
            int cornerRadius = getResources().getDimensionPixelSize(R.dimen.ns_16_dp);
            gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        }
        findViewById(R.id.title_layout).setOnClickListener(this);

        ImageView topHead = (ImageView) findViewById(R.id.scroll_view_head);

        findViewById(R.id.back_arrow_subject).setOnClickListener(this);
        findViewById(R.id.search_button_entrance).setOnClickListener(this);
        findViewById(R.id.share_button_entrance).setOnClickListener(this);
        StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.pull_app_list);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        listView.setOnStickyHeaderChangedListener(this);
        // Rows are drawn under the pinned header, and each header stays pinned at the top while
        // its section scrolls.
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        addHeaderView(listView);
        addMoreTopicFooter(listView);
        adapter = new StickyAppListAdapter(activityContext, hook);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Retry reloads through the same presenter. The cast matches the presenter type the base
        // class is declared with.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ActivitySubjectDetailCategory.class);
            	((SubjectDetailPresenter )presenter).getData();
                MethodInfo.onClickEventEnd();
            }
        });
        setupScrollListener(listView);
        // Loading starts only after the adapter and the empty view are in place, because the load
        // callbacks write to both.
        presenter.getData();
    }

    private void setupScrollListener(StickyListHeadersListView listView) {
        getResources().getDimensionPixelSize(R.dimen.ns_160_dp);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only the second visible child is checked; nothing changes unless it is a
                // WrapperView that has a header and a top below 0.
                View itemViewFirst = view.getChildAt(1);
                if (itemViewFirst != null && itemViewFirst instanceof WrapperView) {
                    WrapperView stickyHeaderView = (WrapperView) itemViewFirst;
                    int top = stickyHeaderView.getTop();
                    boolean pinned = stickyHeaderView.hasHeader();
                    if (pinned && top > 0) {
                        int maxOffset = getResources().getDimensionPixelSize(R.dimen.ns_20_dp);
                        // Worked example, if ns_20_dp resolves to 60 px: top 15 gives progress
                        // 0.25 and radius 60 × 0.75 = 45; top 45 gives radius 15; top 60 gives
                        // radius 0. Any top above 60 takes the else branch and gets a flat gray
                        // fill.
                        float offsetProgress = (float) top / (float) maxOffset;
                        View header = stickyHeaderView.getHeader();
                        if (top <= maxOffset) {
							if (cornerDrawable == null) {
								cornerDrawable = new GradientDrawable();
							}
							// Each call overwrites the shared drawable's stroke, radii and color,
							// so every header holding it shows the latest radius.
							cornerDrawable.setStroke(1,AppContext.resolveColor(R.color.window_background_gray));
							// corners shrink as the header approaches the top
							float radius = maxOffset * (1 - offsetProgress);
							cornerDrawable.setCornerRadii(
									new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
							cornerDrawable.setColor(AppContext.resolveColor(R.color.window_background_gray));
							// Only the header of the second visible child is changed here; other
							// headers keep whatever background they were last given.
							header.setBackground(cornerDrawable);
						}else{
							header.setBackgroundColor(AppContext.resolveColor(R.color.window_background_gray));
						}
                    }
                }


            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to ActivityInfo by class name, after the framework call.
        ActivityInfo.finishActivity(getClass().getName());
	}

    @Override
    public void loadingNoNet() {
        // Each load callback sets its own state code: start sets 0, error sets 1, no network sets
        // 2 and no data sets 3.
        emptyView.setState(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results are forwarded only to the presenter; super.onActivityResult is not called.
    	presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        final int id = v.getId();
        if (R.id.back_arrow_subject == id) {
            finish();
        } else if (R.id.search_button_entrance == id) {
            Intent intent = new Intent(activityContext, SearchActivity.class);

            startActivity(intent);
        } else if (R.id.share_button_entrance == id) {
        	presenter.showShareDialog(this, v);
        } else if (R.id.btn_more_topic == id) {
            Intent intent = new Intent(activityContext, TopicListActivity.class);
            startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        CommonUtils.setTransparentStatusBar(this);
        activityContext = this;

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        setContentView(R.layout.activity_category_subject_detail);
        showMoreTopic = !getIntent().getBooleanExtra("isFromTopicList", false);
        initPresenter();
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataLoadError(String err) {
        // The message is set before the switch to state 1, so the error state shows the text.
        emptyView.setErrorMessage(err);
        emptyView.setState(1);
    }

    @Override
    public void onDataLoadNoData() {
        emptyView.setState(3);
    }

    @Override
    public void onDataLoadSuccess(Map<String, List<CollectApp>> appListMap) {
        // The whole map replaces the adapter's data, and notifyDataSetChanged redraws the list;
        // once rows exist the list stops showing the empty view.
        adapter.setData(appListMap);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(parent, position, this);
        Logger.verboseFormatted("ActivitySubjectDetailCategory", "onItemClick->position" + position);
        if (position == 0) {
            MethodInfo.onItemClickEnd();
            return;
        }
        CollectApp app = (CollectApp) parent.getItemAtPosition(position);
        presenter.openAppDetail(activityContext, app.getAppInfo(), hook);
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onPause() {
        // Each lifecycle override brackets the super call with a begin and an end trace keyed by
        // class name. onStop reports once, after the super call.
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
    public void onStartLoadData() {
        emptyView.setState(0);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        TextView textView = (TextView) header.findViewById(R.id.header_tv);
        textView.setTextColor(AppContext.resolveColor(R.color.color_293156));
        header.setBackgroundResource(R.drawable.bg_stroke_white_20);
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
