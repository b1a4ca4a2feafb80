/*
 * Builds banner-carousel fragments whose arguments carry a type, a category id, a single-game flag
 * and an optional height, and maps those to a fixed page name. That name feeds both the hook
 * returned by buildHook and the exposure events sent once banners load. Every factory goes through
 * create, so each fragment gets the same argument keys.
 */
package cn.dradaria.lorlavio.ui.main.view.banner.fragment;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.ui.main.BannerAutoPlayFragment2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

/**
 * The banner carousel of the welfare page ("weal"), the game space ("game_recommend" with single
 * games only) and the parent categories ("GAME_PARENT_CATEGORY" with the category id).
 */
public class CategoryBannerAutoPlayFragment extends BannerAutoPlayFragment2 {

    public static CategoryBannerAutoPlayFragment newInstance(String type) {
        // Category id -1 and height 0, so the height key is never written and the layout's own
        // height stays.
        return create(type, -1, false, 0);
    }

    public static CategoryBannerAutoPlayFragment newInstance(String type, boolean singleGameOnly) {
        return create(type, -1, singleGameOnly, 0);
    }

    /**
     * @param bannerHeight the carousel height in dp (0 keeps the layout's)
     */
    public static CategoryBannerAutoPlayFragment newInstance(String type, int bannerHeight,
            int categoryId) {
        return create(type, categoryId, false, bannerHeight);
    }

    private static CategoryBannerAutoPlayFragment create(String type, int categoryId,
            boolean singleGameOnly, int bannerHeight) {
        CategoryBannerAutoPlayFragment fragment = new CategoryBannerAutoPlayFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("categoryId", categoryId);
        args.putBoolean("onlyShowSingleGame", singleGameOnly);
        // Only a positive height is stored; 0 or a negative value leaves the key absent.
        if (bannerHeight > 0) {
            args.putInt(bannerHeightKey, bannerHeight);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The single-game flag is checked before the type. For example, newInstance("game_recommend",
     * true) gets the game-space name, not the recommend one. Any type not listed gives the empty
     * string.
     */
    private String getPageName(String type) {
        if (onlyShowSingleGame) {
            return "游戏空间轮播banner";
        }
        if ("game_recommend".equals(type)) {
            return "推荐页轮播banner";
        }
        if ("weal".equals(type)) {
            return "福利页轮播banner";
        }
        if ("GAME_PARENT_CATEGORY".equals(type)) {
            return "分类（标签）列表";
        }
        return "";
    }

    @Override
    protected Hook buildHook(String type) {
        // The same page name is used by the exposure events in onBannersLoaded.
        return CommonRouteActivityUtils.getHook(getPageName(type));
    }

    @Override
    protected boolean supportsAppInfo(String type) {
        // Returns true for every type.
        return true;
    }

    /**
     * One exposure event per BANNER page.
     */
    @Override
    protected void onBannersLoaded(List<ExhibitionModel> bannerBeans, String type) {
        // A null list sends no events.
        if (bannerBeans == null) {
            return;
        }
        for (ExhibitionModel model : bannerBeans) {
            if (model.getType() == ExhibitionPositionType.BANNER) {
                // This cast relies on each BANNER item carrying a Banner; any other data there
                // would throw ClassCastException.
                Banner banner = (Banner) model.getData();
                HashMap<String, Object> map = new HashMap<>();
                Analytics.putPageInfo(map, "列表页", getPageName(type));
                Analytics.putParam(map, "banner", String.valueOf(banner.getId()));
                Analytics.trackEvent(map);
            }
        }
    }
}
