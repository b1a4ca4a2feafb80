/*
 * Maps a route path string to the Activity class that the path opens.
 */
package app.route;

import android.text.TextUtils;

import cn.dradaria.lorlavio.ui.coupon.CouponSeckillActivity;
import cn.dradaria.lorlavio.ui.main.HomeWealActivity;

/**
 * ClassName：ActivityRouter
 * Description：路由器，通过path获取目标Activity类
 */
public class ActivityRouter {
    /**
     * Uses String.equals, so matching is exact and case-sensitive: "Home_welfare" returns null, as
     * do an empty path, a null path and any unknown path.
     */
    public static Class getTargetClass(String path) {
        if (TextUtils.isEmpty(path)) return null;

        if (path.equals("home_welfare")) return HomeWealActivity.class;

        if (path.equals("coupon_seckill")) return CouponSeckillActivity.class;

        return null;
    }
}
