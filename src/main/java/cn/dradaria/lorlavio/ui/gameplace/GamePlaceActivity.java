/*
 * Builds the game space home screen: a title, a banner header, four category shortcuts and three
 * app list sections. onCreate wires the views and the presenter, then loads content either at once
 * or after the privacy prompt returns OK. reloadFragments asks the presenter for hot
 * recommendations and places the banner and the other two list fragments directly.
 * showRecommendHot and showRecommendHotNoNet are the view callbacks that fill or blank the hot
 * section. Clicks on section titles, category shortcuts and the top right icon reach onClick,
 * which hands most of them to the presenter.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import contract.GamePlaceView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.ui.main.GPBannerAutoPlayFragment;
import cn.dradaria.lorlavio.ui.main.BannerAutoPlayFragment2;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.CategoryBannerAutoPlayFragment;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.PrivacyHelper;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;

import util.ThemeUtils;
import app.util2.CommonUtils;
import util.InstallButtonHelper;

import presenters.GamePlacePresenter;

public class GamePlaceActivity extends BaseGamePlaceActivity<GamePlacePresenter>
        implements GamePlaceView {
    /**
     * Category value and rank type for the popularity list fragment and for opening the full
     * ranking from onClick. Both start at 1.
     */
    public int mAppType = 1;
    public int mRankType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_place);
        setupViews();
        // The presenter must be set before the content load below, since reloadFragments calls it
        // first.
        presenter = new GamePlacePresenter(this);
        presenter.init();
        // The list content loads only after the privacy prompt is cleared. Otherwise CtaActivity
        // is started with request code REQ_CTA, and onActivityResult either loads the content or
        // closes the screen.
        if (!PrivacyHelper.shouldShowCta(AppContext.getContext())) {
            reloadFragments();
        } else {
            startActivityForResult(new Intent(this, CtaActivity.class), REQ_CTA);
        }
        // The list page view is tracked on every onCreate, whether or not the privacy prompt is
        // shown.
        HashMap<String, Object> datas = new HashMap<>();
        Analytics.putPageSource(datas, "列表页", "游戏空间");
        Analytics.trackListPage(datas);
    }

    private void reloadFragments() {
        // Calling this again refreshes an existing banner in place and replaces both list
        // fragments.
        presenter.loadRecommendHot();
        refreshBanner();
        loadAppListFragments();
    }

    private void loadAppListFragments() {
        Bundle args = new Bundle();
        // With the defaults, category value 1 and rank type 1 are passed to the popularity list.
        args.putSerializable("categoryType", ResourceType2.fromValue(mAppType));
        args.putInt("rankType", mRankType);
        args.putInt("app_list_type", 0);
        args.putInt("app_show_type", 1);
        args.putParcelable("hook", CommonRouteActivityUtils.buildHook("游戏空间流行榜单"));
        args.putInt("background_color_id", android.R.color.background_dark);
        AppListFragment rankPopFragment = AppListFragment.newInstance(args);
        replaceFragment(rankPopFragment, R.id.fragment_rank_pop);

        // The guess list uses list type 10 and carries no category or rank arguments.
        Bundle guessLikeArgs = new Bundle();
        guessLikeArgs.putInt("app_list_type", 10);
        guessLikeArgs.putInt("app_show_type", 1);
        guessLikeArgs.putParcelable("hook", CommonRouteActivityUtils.buildHook("游戏空间猜你喜欢"));
        guessLikeArgs.putInt("background_color_id", android.R.color.background_dark);
        AppListFragment guessLikeFragment = AppListFragment.newInstance(guessLikeArgs);
        replaceFragment(guessLikeFragment, R.id.fragment_guess_you_like);
    }

    private void setupViews() {
        titleView.setText(R.string.gp_game_recommend);
        // These listeners all route to onClick below.
        findViewById(R.id.tv_rank_pop).setOnClickListener(this);
        findViewById(R.id.tv_guess_you_like).setOnClickListener(this);
        findViewById(R.id.iv_right_01).setOnClickListener(this);
        findViewById(R.id.iv_right_01).setVisibility(View.VISIBLE);

        TextView category1 = (TextView) findViewById(R.id.game_cate_topic_1);
        TextView category2 = (TextView) findViewById(R.id.game_cate_topic_2);
        TextView category3 = (TextView) findViewById(R.id.game_cate_topic_3);
        TextView category4 = (TextView) findViewById(R.id.game_cate_topic_4);

        LinearLayout category1layout = (LinearLayout) findViewById(R.id.game_cate_topic_1_layout);
        LinearLayout category2layout = (LinearLayout) findViewById(R.id.game_cate_topic_2_layout);
        LinearLayout category3layout = (LinearLayout) findViewById(R.id.game_cate_topic_3_layout);
        LinearLayout category4layout = (LinearLayout) findViewById(R.id.game_cate_topic_4_layout);
        category1layout.setOnClickListener(this);
        category2layout.setOnClickListener(this);
        category3layout.setOnClickListener(this);
        category4layout.setOnClickListener(this);

        // The category name array must hold at least four entries. Entry i labels shortcut i+1,
        // which onClick maps back to topic index i.
        category1.setText(ThemeUtils.getCategoryNames()[0]);
        category2.setText(ThemeUtils.getCategoryNames()[1]);
        category3.setText(ThemeUtils.getCategoryNames()[2]);
        category4.setText(ThemeUtils.getCategoryNames()[3]);
    }

    @Override
    public void showRecommendHot(final TopicBean topic) {
        // A successful load hides the no-network view that showRecommendHotNoNet may have shown.
        findViewById(R.id.recommend_hot_empty).setVisibility(View.GONE);
        Bundle args = new Bundle();
        args.putInt("app_list_type", 2);
        args.putInt("app_show_type", 1);
        args.putParcelable("hook", CommonRouteActivityUtils.buildHook("游戏空间热门推荐"));
        // A non-null topic is renamed to the local hot recommendation title. A null topic is still
        // passed to the fragment and to the more link.
        if (topic != null) {
            topic.setTopicName(getResources().getString(R.string.gp_recommend_hot));
        }
        args.putParcelable("topic_bean", topic);
        args.putInt("background_color_id", android.R.color.background_dark);
        AppListFragment recommendFragment = AppListFragment.newInstance(args);
        replaceFragment(recommendFragment, R.id.fragment_recommend_hot);
        // The listener captures this topic, so the full list opens with the same topic and list
        // type 2 as this section.
        findViewById(R.id.tv_recommend_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GamePlaceActivity.class);
                Intent intent = new Intent(GamePlaceActivity.this, GamePlaceAppListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("app_list_type", 2);
                bundle.putParcelable("topic_bean", topic);
                intent.putExtras(bundle);
                intent.putExtra("hook", CommonRouteActivityUtils.buildHook("游戏空间热门推荐"));
                startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void showRecommendHotNoNet() {
        // Shows the no-network state in place of the hot recommendation section, using the shared
        // empty view style.
        EmptyViewLayout emptyViewLayout = (EmptyViewLayout) findViewById(R.id.recommend_hot_empty);
        emptyViewLayout.setVisibility(View.VISIBLE);
        InstallButtonHelper.applyEmptyViewStyle(emptyViewLayout, this);
        emptyViewLayout.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    private void replaceFragment(Fragment fragment, @IdRes int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment already in the container is removed, and the new one is added, in one
        // transaction. commitAllowingStateLoss lets this commit after the activity state is saved,
        // and such a change can be lost if the activity is later restored.
        Fragment tempfm = fragmentManager.findFragmentById(id);
        if (null != tempfm) {
            fragmentTransaction.remove(tempfm);
        }
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void refreshBanner() {
        // The banner type follows the game space mode. Both kinds use the sticky_header container
        // and the same key and flag.
        if (CommonUtils.isGameSpace()) {
            showGameBanner();
        } else {
            showCategoryBanner();
        }
    }

    protected void showGameBanner() {
        // An existing banner is refreshed in place rather than replaced. The cast expects any
        // fragment already in sticky_header to be a GPBannerAutoPlayFragment, and a different one
        // there would throw ClassCastException.
        BannerAutoPlayFragment2 bannerfragment = (GPBannerAutoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.sticky_header);
        if (null != bannerfragment) {
            bannerfragment.refresh();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fg = GPBannerAutoPlayFragment.newInstance("game_recommend", true);
            transaction.replace(R.id.sticky_header, fg);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void showCategoryBanner() {
        // Same flow as showGameBanner, but a new banner is a CategoryBannerAutoPlayFragment, and
        // an existing one only needs to be a BannerAutoPlayFragment2.
        BannerAutoPlayFragment2 bannerfragment = (BannerAutoPlayFragment2) getSupportFragmentManager().findFragmentById(R.id.sticky_header);
        if (null != bannerfragment) {
            bannerfragment.refresh();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fg = CategoryBannerAutoPlayFragment.newInstance("game_recommend", true);
            transaction.replace(R.id.sticky_header, fg);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_CTA is the privacy prompt request from onCreate. Any result other than OK or CANCELED
        // leaves the screen without its lists.
        if (REQ_CTA == requestCode) {
            if (resultCode == RESULT_OK) {
                reloadFragments();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The base handler runs first for every click. Category shortcut layouts 1 to 4 open
        // topics 0 to 3.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_rank_pop:
                presenter.openRankPop(this, mAppType, mRankType);
                break;
            case R.id.tv_guess_you_like:
                presenter.openGuessYouLike(this);
                break;
            case R.id.iv_right_01:
                // The download manager opens directly with FLAG_ACTIVITY_NEW_TASK, without going
                // through the presenter.
                final Intent intent = new Intent(this, GamePlaceDownloadManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.game_cate_topic_1_layout:
                presenter.openCategoryTopic(this, 0);
                break;
            case R.id.game_cate_topic_2_layout:
                presenter.openCategoryTopic(this, 1);
                break;
            case R.id.game_cate_topic_3_layout:
                presenter.openCategoryTopic(this, 2);
                break;
            case R.id.game_cate_topic_4_layout:
                presenter.openCategoryTopic(this, 3);
                break;
            default:
                break;
        }
    }
}
