/*
 * Resolves a deep link to the activity that serves it. A static table, filled once when the class
 * loads, maps each host string to an activity class. parse wraps the match in an immutable route
 * that holds the host and a ViewLayoutUtils for that class. A caller then runs getTarget().perform
 * with a Bundle from getParameters and the link's Uri, which starts the page with the link's query
 * values as extras.
 */
package cn.dradaria.lorlavio.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ui.account.InitActivity;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;
import cn.dradaria.lorlavio.ui.gift.MyGiftActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.rank.MultiRankActivity;
import cn.dradaria.lorlavio.ui.rank.RankActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyAppointmentActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;

/**
 * The deeplink route table. A link "&lt;scheme&gt;://&lt;feature&gt;" names its feature in the
 * host; parse() finds the page that handles the feature.
 */
public class MaterialConfig {
    /**
     * Written only in the static block below and only read afterwards; lookups are exact string
     * matches, so a host that differs in case or spelling finds no page.
     */
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        // Two hosts can share one page: this one and "user_center" both open HomeActivity.
        ROUTES.put("home_rank", HomeActivity.class);
        ROUTES.put("user_center", HomeActivity.class);
        ROUTES.put("search", SearchActivity.class);
        ROUTES.put("rank", RankActivity.class);
        ROUTES.put("multi_rank", MultiRankActivity.class);
        ROUTES.put("appgiftlist", GiftListActivity.class);
        ROUTES.put("my_gifts", MyGiftActivity.class);
        ROUTES.put("my_coupons", MyCouponActivity.class);
        ROUTES.put("my_appoints", MyAppointmentActivity.class);
        ROUTES.put("update", ManageActivity.class);
        ROUTES.put("login", InitActivity.class);
        ROUTES.put("campaign", CampaignDetailActivity.class);
        ROUTES.put("game_detail", AppDetailActivity.class);
    }

    private final String feature;
    private final ViewLayoutUtils target;

    private MaterialConfig(String feature, ViewLayoutUtils target) {
        this.feature = feature;
        this.target = target;
    }

    /**
     * Returns the route of the link (given without its query), or null when no page handles it.
     */
    public static MaterialConfig parse(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return null;
        }
        String feature = Uri.parse(deeplink).getHost();
        Class<? extends Activity> page = feature == null ? null : ROUTES.get(feature);
        if (page == null) {
            return null;
        }
        return new MaterialConfig(feature, new ViewLayoutUtils(page));
    }

    public String getFeature() {
        return feature;
    }

    public ViewLayoutUtils getTarget() {
        return target;
    }

    /**
     * The route's own parameters; the caller adds the feature.
     */
    public Bundle getParameters() {
        // A new empty Bundle on each call, so whatever one caller puts in it stays with that
        // single launch.
        return new Bundle();
    }

    @Override
    public String toString() {
        return "MaterialConfig{feature=" + feature + ", target=" + target + "}";
    }
}
