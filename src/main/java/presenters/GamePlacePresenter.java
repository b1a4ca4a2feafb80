package presenters;

import android.content.Context;
import android.content.Intent;

import app.util2.DeviceUtils;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.gameplace.GamePlaceAppListActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import contract.GamePlaceView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Presenter of the game place's home screen (ui.gameplace.GamePlaceActivity): loads the hot
 * recommendation topic and opens the game place's list pages (GamePlaceAppListActivity,
 * "app_list_type" 0 ranking, 2 topic, 10 guess-you-like).
 */
public class GamePlacePresenter extends BasePresenter2 {
    private static final String TAG_RECOMMEND_HOT = "request_game_place_recommend_hot";
    private final GamePlaceView view;

    public GamePlacePresenter(GamePlaceView view) {
        this.view = view;
    }

    /** Asks for the hot game recommendation topic; the answer comes to the subscribers below. */
    public void loadRecommendHot() {
        AppStore.getInstance().loadTopicSoftWithEvent(null, RecommendSource.GAME_HOT_RECOMMEND,
                TAG_RECOMMEND_HOT, TAG_RECOMMEND_HOT);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_RECOMMEND_HOT)
    private void onRecommendHot(TopicBean topic) {
        view.showRecommendHot(topic);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_RECOMMEND_HOT)
    private void onRecommendHotError(AppException error) {
        view.showRecommendHotNoNet();
    }

    /** The ranking list of the given app type (ResourceType2 value) and rank type. */
    public void openRankPop(Context context, int appType, int rankType) {
        Intent intent = new Intent(context, GamePlaceAppListActivity.class);
        intent.putExtra("app_list_type", 0);
        intent.putExtra("type", ResourceType2.fromValue(appType));
        intent.putExtra("rankType", rankType);
        intent.putExtra("hook", CommonRouteActivityUtils.buildHook("游戏空间流行榜单"));
        context.startActivity(intent);
    }

    public void openGuessYouLike(Context context) {
        Intent intent = new Intent(context, GamePlaceAppListActivity.class);
        intent.putExtra("app_list_type", 10);
        intent.putExtra("hook", CommonRouteActivityUtils.buildHook("游戏空间猜你喜欢"));
        context.startActivity(intent);
    }

    /**
     * The category topic at that position of the game place's topic ids and titles, as the page's
     * "?position=" link opens it.
     */
    public void openCategoryTopic(Context context, int position) {
        TopicBean topic = new TopicBean();
        topic.setTopicId(DeviceUtils.getTopicIds()[position]);
        topic.setTopicName(DeviceUtils.getTopicTitles()[position]);
        topic.setTopicType(RecommendSource.CATEGORY_TOPIC.getValue());
        Intent intent = new Intent(context, GamePlaceAppListActivity.class);
        intent.putExtra("app_list_type", 2);
        intent.putExtra("topic_bean", topic);
        intent.putExtra("isHeadGrid4CategoryTopic", true);
        intent.putExtra("hook", CommonRouteActivityUtils.createHook("专题详情页"));
        context.startActivity(intent);
    }
}
