/*
 * Implements the exposure and click reporting hooks of BaseRecommendPresenter by filling parameter
 * maps and sending them through DataAccessManager. Banner exposure is reported for any page type,
 * with a place label filled only for game_recommend. Topic exposure and topic clicks are reported
 * only for game_recommend.
 */
package app.recommend.presenter;

import android.text.TextUtils;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.TopicModel;

import java.util.HashMap;
import java.util.Map;

import cn.dradaria.lorlavio.ui.main.GenericListView;

import contract.TopicItemSource;

/**
 * 游戏推荐页的曝光上报
 */
public abstract class GameRecommendPresenter<T extends GenericListView<TopicItemSource>> extends BaseRecommendPresenter<T> {

    public GameRecommendPresenter(T view, String type) {
        super(view, type);
    }

    @Override
    protected void reportBannerExposure(Banner banner, String type) {
        // Stays empty for page types other than game_recommend, yet the report is still sent.
        String wherePlace = "";
        if (TextUtils.equals("game_recommend", type)) {
            wherePlace = "推荐页普通banner";
        }
        String bannerShowName = "";
        if (banner.getUiType() == 4) {
            bannerShowName = "一拖多";
        } else if (banner.getUiType() == 3) {
            bannerShowName = "一拖四";
        } else if (banner.getUiType() == 2) {
            bannerShowName = "一拖一";
        }

        Map<String, Object> paramsMap = new HashMap<>(10);
        DataAccessManager.putWhereInfoShort(paramsMap, "列表页", wherePlace);
        DataAccessManager.putLocation(paramsMap, "banner", String.valueOf(banner.getBannerId()));
        // Only link type 1 banners get this fixed set of extra parameters before the report.
        if (banner.getLinkType() == 1) {
            paramsMap.put("isNorlaRen", 1);
            paramsMap.put("sceneId", 305);
            paramsMap.put("tzLocationId", 1);
            paramsMap.put("sourceScene", 0);
            paramsMap.put("idList", "-1");
        }
        paramsMap.put("banner_type", bannerShowName);
        DataAccessManager.reportLocationExposureSimple(paramsMap);
    }

    @Override
    protected void reportTopicExposure(TopicModel topic, String type) {
        if (TextUtils.equals("game_recommend", type)) {
            String wherePlace = "推荐页推荐列表";
            HashMap<String, Object> map = new HashMap<>();
            DataAccessManager.putWhereInfoShort(map, "列表页", wherePlace);
            DataAccessManager.putLocation(map, "topic", String.valueOf(topic.getTopic().getId()));
            DataAccessManager.reportLocationExposureSimple(map);
        }
    }

    @Override
    protected void reportTopicClick(TopicModel topic, String type) {
        if (TextUtils.equals("game_recommend", type)) {
            String name = topic.getTopic().getType() == 4 ? "推荐页每日一荐" : "推荐页热门推荐";
            HashMap<String, Object> map = new HashMap<>();
            DataAccessManager.putWhereInfoShort(map, "列表页", name);
            DataAccessManager.putLocation(map, "topic", String.valueOf(topic.getTopic().getId()));
            DataAccessManager.reportLocationExposureSimple(map);
        }
    }

}
