/*
 * Shows a personalised recommendation list under a header with the user's avatar, up to four
 * interest labels and like/unlike vote buttons. A UserRecommendPresenter fetches the data and
 * calls back through the ResponseMapper methods here. The first-page callbacks drive the empty
 * view and pull mode, setListData fills the AppListAdapter2, and the load-more callbacks end or
 * stop paging. The vote state is kept in SettingsStore, restored when the header is built, and
 * reported whenever it is set to like or unlike. Item taps go back to the presenter together with
 * the shared guess-you-like hook.
 */
package cn.dradaria.lorlavio.ui.recommend;

import contract.AdRequestTask;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import views.ResponseMapper;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.UserRecommendPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.RoundImageView;
import cn.dradaria.lorlavio.view.VoteView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.SettingsStore;

import app.adapter.AppListAdapter2;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import hook.HookSource;

import datasource.AppDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class UserRecommendActivity extends BaseFragmentActivity<AdRequestTask>
        implements AdapterView.OnItemClickListener, ResponseMapper {

    protected ListView listView;
    private PullToRefreshListView pullRefreshList;
    private AppListAdapter2 adapter;
    private EmptyViewLayout emptyView;
    protected RoundImageView userAvatar;
    private ImageView scrollHeadImage;

    private TextView titleView;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private View layoutLabel1;
    private View layoutLabel2;
    private View layoutLabel3;
    private View layoutLabel4;
    private VoteView likeView;
    private VoteView unlikeView;
    /**
     * Created once in onCreate and shared by the adapter and by item clicks, so list rows and
     * launches carry the same GUESS_YOU_LIKE source.
     */
    private Hook guessYouLikeHook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        CommonUtils.setTransparentStatusBar(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
        setContentView(R.layout.activity_recommed);
        setTitleResource(R.string.str_recommend);
        guessYouLikeHook = new Hook(HookSource.GUESS_YOU_LIKE.name());
        // initPresenter must run before initViews, because initViews calls setParams and getData
        // on the presenter.
        initPresenter();
        initViews();
        HashMap<String, Object> params = new HashMap<>();
        params.put("where", "私人定制");
        // Reports an exposure of this screen, with the location label stored under "where".
        DataAccessManager.reportLocationExposureSimple(params);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initPresenter() {
        presenter = new UserRecommendPresenter(
                this, null);
        presenter.init();
    }

    private void initViews() {
        findViewById(R.id.title_layout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(this);
        scrollHeadImage = (ImageView) findViewById(R.id.scroll_view_head);
        findViewById(R.id.back_arrow_subject).setOnClickListener(this);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_app_list);
        // Only pulling up at the list end is enabled, and that triggers loadMore. The first-page
        // callbacks switch it to DISABLED, and setListData turns it back on.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);

        listView = pullRefreshList.getRefreshableView();
        // The empty view replaces the list while the adapter has no rows, and its state shows
        // loading, error, no network or no data.
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView to take effect; it also needs listView assigned first.
        initHeaderView();
        // setParams(null) followed by getData loads the first page. Retry repeats the same pair;
        // pulling up at the end loads the next page.
        presenter.setParams(null);
        presenter.getData();
        adapter = new AppListAdapter2(this, guessYouLikeHook);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserRecommendActivity.class);
                presenter.setParams(null);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
        scrollHeadImage.setBackgroundColor(
                getResources().getColor(R.color.color_0F97FB));

        // The avatar is shown only for a verified account: on the pptv model from the cached
        // bitmap, otherwise from the avatar URL through the non-phone image path.
        if (AccountManager2.getInstance().isVerified()) {
            if (CommonUtils.isPptvModel()) {
                showUserHead(AccountManager2.getInstance().getAvatarBitmap());
            } else {
                showUserHead(false, AccountManager2.getInstance().getAvatarUrl());
            }
        }
    }

    private void initHeaderView() {
        Object systemService = getSystemService("layout_inflater");

        LayoutInflater inflater = (LayoutInflater) systemService;
        View header;
        // When the service is a LayoutInflater, inflation goes through XMLParseInstrumentation so
        // that it is traced.
        if (!(systemService instanceof LayoutInflater)) {
            header = inflater.inflate(
                    R.layout.listview_header_recommend, null, false);
        } else {
            header = XMLParseInstrumentation.inflate(inflater,
                    R.layout.listview_header_recommend, null, false);
        }
        // The header is added as not selectable, so taps on it produce no item click.
        listView.addHeaderView(header, null, false);
        userAvatar = (RoundImageView) header.findViewById(R.id.header_user_avator);
        label1 = (TextView) header.findViewById(R.id.label_1);
        label2 = (TextView) header.findViewById(R.id.label_2);
        label3 = (TextView) header.findViewById(R.id.label_3);
        label4 = (TextView) header.findViewById(R.id.label_4);

        layoutLabel1 = header.findViewById(R.id.layout_label_1);
        layoutLabel2 = header.findViewById(R.id.layout_label_2);
        layoutLabel3 = header.findViewById(R.id.layout_label_3);
        layoutLabel4 = header.findViewById(R.id.layout_label_4);

        likeView = (VoteView) header.findViewById(R.id.vote_view_like);
        unlikeView = (VoteView) header.findViewById(R.id.vote_view_unlike);
        // vote state: 0 = none, 1 = like, 2 = unlike
        likeView.setClickListener(new VoteView.OnVoteClickListener() {
            @Override
            public void onVoteClick(boolean isChecked) {
                final SettingsStore settings = InstanceProvider.getInstance();
                // Checking like stores 1 and unchecking stores 0. If unlike was set, storing 1
                // replaces it and updateVoteState clears the unlike view, so at most one vote is
                // shown.
                final int state = isChecked ? 1 : 0;
                settings.setRecommendVote(state);
                updateVoteState(state);
                reportVote();
            }
        });
        unlikeView.setClickListener(new VoteView.OnVoteClickListener() {
            @Override
            public void onVoteClick(boolean isChecked) {
                // Same flow as like, but with state 2; for example, unlike followed by like stores
                // 2 and then 1.
                final int state = isChecked ? 2 : 0;
                InstanceProvider.getInstance().setRecommendVote(state);
                updateVoteState(state);
                reportVote();
            }
        });
        // Restores the persisted vote so both views match the last choice when the screen is
        // reopened.
        updateVoteState(InstanceProvider.getInstance().getRecommendVote());
    }

    private void reportVote() {
        final SettingsStore settings = InstanceProvider.getInstance();
        // Reads the value just stored rather than taking a parameter. A withdrawn vote (0) returns
        // without reporting, so only likes and unlikes are reported, each with the device model.
        int vote = settings.getRecommendVote();
        if (vote == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("recommendVote", vote);
        map.put("model", Build.MODEL);
        DataAccessManager.reportRecommendVote(map);
    }

    /**
     * Both views are driven from one value, so 0 clears both and 1 or 2 checks exactly one.
     */
    private void updateVoteState(int state) {
        likeView.setVoted(state == 1);
        unlikeView.setVoted(state == 2);
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }


    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    public void showUserHead(Bitmap avatarBitmap) {
        // Without a bitmap, the default head is shown with the round effect turned off.
        if (avatarBitmap == null) {
            userAvatar.setRoundEffect(false);
            userAvatar.setImageResource(R.drawable.ns_default_head);
        } else {
            userAvatar.setRoundEffect(true);
            userAvatar.setImageBitmap(avatarBitmap);
        }
    }

    public void showUserHead(boolean isPhone, String avatarUrl) {
        userAvatar.setRoundEffect(true);
        // An empty URL or one containing "noavatar" falls back to the default head without the
        // round effect; otherwise the round effect stays on and the URL is loaded.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.contains("noavatar")) {
            userAvatar.setRoundEffect(false);
            userAvatar.setImageResource(R.drawable.ns_default_head);
        } else {
            // isPhone selects plain simple display options; otherwise displayImageWithTagCheck is
            // used with options built around the default head.
            if (isPhone) {
                NeoImageLoader
                        .getInstance().displayImageWithOptions(
                        avatarUrl, userAvatar, com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple());
            } else {
                NeoImageLoader
                        .getInstance().displayImageWithTagCheck(avatarUrl,
                        userAvatar, CommonUtils.createImageOptions(
                                R.drawable.ns_default_head), false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        // Only the back arrow and the title close the screen; other clicks routed here, such as
        // the title layout, do nothing beyond the click tracing.
        if (R.id.back_arrow_subject == v.getId() || R.id.title == v.getId()) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void setListData(AppDataSource list) {
        // Re-enables pulling from the end, which the first-page callbacks turn off, and then
        // replaces the adapter data.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        // Paging stays off until a first page arrives, so loadMore cannot run before setListData.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String msg) {
        emptyView.setErrorMessage(msg);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        // Paging stays off after an error, and only a later setListData turns it back on.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoNet() {
        // Unlike the loading and error cases, the no-network and no-data cases leave the pull mode
        // unchanged.
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void firstPageLoadingNoData() {
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void onUserLabelsLoadError(String msg) {
        // A label load failure hides all four label slots.
        layoutLabel1.setVisibility(View.GONE);
        layoutLabel2.setVisibility(View.GONE);
        layoutLabel3.setVisibility(View.GONE);
        layoutLabel4.setVisibility(View.GONE);
    }

    @Override
    public void onUserLabelsLoadSuccess(Map<String, List<String>> map) {
        // The "soft" list feeds slots 1 and 2 and the "game" list feeds slots 3 and 4, each taking
        // at most its first two entries. A slot is visible only when its entry exists and is not
        // empty. For example, soft = ["a", ""] shows slot 1, hides slot 2, and still sets label2's
        // text to the empty string.
        List<String> softList = map.get("soft");
        if (softList != null) {
            int size = softList.size();
            layoutLabel1.setVisibility(size > 0
                    && !TextUtils.isEmpty(softList.get(0)) ? View.VISIBLE : View.GONE);
            layoutLabel2.setVisibility(size > 1
                    && !TextUtils.isEmpty(softList.get(1)) ? View.VISIBLE : View.GONE);
            if (size > 0) {
                label1.setText(softList.get(0));
            }
            if (size > 1) {
                label2.setText(softList.get(1));
            }
        } else {
            // A missing key hides both slots for that group.
            layoutLabel1.setVisibility(View.GONE);
            layoutLabel2.setVisibility(View.GONE);
        }

        List<String> gameList = map.get("game");
        if (gameList != null) {
            int size = gameList.size();
            layoutLabel3.setVisibility(size > 0
                    && !TextUtils.isEmpty(gameList.get(0)) ? View.VISIBLE : View.GONE);
            layoutLabel4.setVisibility(size > 1
                    && !TextUtils.isEmpty(gameList.get(1)) ? View.VISIBLE : View.GONE);
            if (size > 0) {
                label3.setText(gameList.get(0));
            }
            if (size > 1) {
                label4.setText(gameList.get(1));
            }
        } else {
            layoutLabel3.setVisibility(View.GONE);
            layoutLabel4.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreError(String msg) {

    }

    @Override
    public void loadMoreNoData() {
        // No further pages: pull-up stays off until setListData runs again.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    @Override
    public void loadMoreComplete() {
        // Ends the pull indicator once a page has arrived.
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void loadMoreNoNet() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(parent, position, this);
        AppLogger.verboseFormatted("UserRecommendActivity",
                "onItemClick->position %d :", position);
        // getItemAtPosition accounts for the header view, so position is passed straight through;
        // the cast expects the adapter's rows to be AppInfoBean.
        AppInfoBean app = (AppInfoBean) parent.getItemAtPosition(position);
        presenter.onAppItemClick(this, app, guessYouLikeHook);
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void finish() {
        // The finish event is recorded after super.finish.
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
}
