/*
 * Tailors the auto-playing banner fragment by picking the analytics hook name and the exposure
 * page name from the banner type and the onlyShowSingleGame flag. It also sends one exposure event
 * for each loaded banner. The single-game flag takes priority over the type, and apart from it
 * only "game_recommend" and "weal" map to a name.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import java.util.HashMap;
import java.util.List;

public class GPBannerAutoPlayFragment extends BannerAutoPlayFragment2{

    /**
     * Both values are stored as arguments under the keys "type" and "onlyShowSingleGame".
     */
    public static GPBannerAutoPlayFragment newInstance(String type, boolean singleGame) {
        GPBannerAutoPlayFragment gpBannerAutoPlayFragment = new GPBannerAutoPlayFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("onlyShowSingleGame", singleGame);
        gpBannerAutoPlayFragment.setArguments(bundle);

        return gpBannerAutoPlayFragment;
    }

    @Override
    @NonNull
    protected Hook buildHook(String type){
        String hookName;
        if (onlyShowSingleGame) {
            hookName = "游戏空间轮播banner";
        } else if ("game_recommend".equals(type)) {
            hookName = "推荐页轮播banner";
        } else {
            // Outside single-game mode, any type other than "game_recommend" or "weal" returns
            // null before any hook lookup; for example, type "rank" gives null.
            if (!"weal".equals(type)) {
                return null;
            }
            hookName = "福利页轮播banner";
        }
        return CommonRouteActivityUtils.getHook(hookName);
    }

    @Override
    protected boolean supportsAppInfo(String type){
        return true;
    }

    @Override
    protected void onBannersLoaded(List<ExhibitionModel> list, String type){
        // A null or empty list sends nothing; otherwise each BANNER item sends its own event, so
        // three banners give three events.
        if (list != null && list.size() > 0) {
            for (ExhibitionModel tabItem : list) {
                if (tabItem.getType() == ExhibitionPositionType.BANNER) {
                    // BANNER items must carry a Banner, or this cast throws
                    // ClassCastException.
                    Banner bannerItem = (Banner) tabItem.getItem();
                    // The page name is picked the same way as in buildHook; for other types it
                    // stays empty and the event is still sent.
                    String exposurePageName = "";
                    if (onlyShowSingleGame) {
                        exposurePageName = "游戏空间轮播banner";
                    } else if ("game_recommend".equals(type)) {
                        exposurePageName = "推荐页轮播banner";
                    } else if ("weal".equals(type)) {
                        exposurePageName = "福利页轮播banner";
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    Analytics.putPageInfo(map, "列表页",exposurePageName);
                    Analytics.putParam(map, "banner", String.valueOf(bannerItem.getId()));
                    Analytics.trackEvent(map);
                }
            }
        }
    }
}
