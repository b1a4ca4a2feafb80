/*
 * Extends UserCenterPresenter to report a click for each user-center entry. Every override except
 * onSignContextStart first runs the base behavior and then sends a map holding one wherePlace
 * label to DataAccessManager.reportClick, so on each call the base logic comes first and the
 * report second. onSignContextStart replaces the base behavior entirely, and launchLogin reports
 * its own label. Each label is a fixed string per override.
 */
package app.presenter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.usercenter.UserInfoView;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;

import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

public class UserCenterPresenter2 extends UserCenterPresenter {
    public UserCenterPresenter2(UserInfoView view) {
        super(view);
    }

    @Override
    public void onSignContextAttach(Context context) {
        super.onSignContextAttach(context);
        // The report is built only after super returns, so an exception from the base method skips
        // it. A new map is made for each click.
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的代金券");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignAppInstall(Activity activity, String url) {
        super.onSignAppInstall(activity, url);
        // The activity and url go only to the base method; the report carries the label alone, not
        // the url.
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "会员活动");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignActivityCreate(Activity activity) {
        super.onSignActivityCreate(activity);
        // The report does not depend on the activity passed in and is sent on every call.
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "用户反馈");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onShareAppRequest(Activity activity, String url) {
        super.onShareAppRequest(activity, url);
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "实名认证");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignContextDetach(Context context) {
        super.onSignContextDetach(context);
        // Only wherePlace is set here, with no user id, unlike the sign reports in the other
        // presenters.
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "收藏列表");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignContextDestroy(Context context) {
        super.onSignContextDestroy(context);
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "设置");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignContextPause(Context context) {
        super.onSignContextPause(context);
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的预约");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void onSignContextSave(Context context) {
        super.onSignContextSave(context);
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的礼包");
        DataAccessManager.reportClick(map);
    }

    /**
     * This override does not call super. It opens MyCouponActivity only for a verified account
     * and shows the login dialog otherwise. The click is reported in both cases, with the same
     * label as onSignContextAttach.
     */
    @Override
    public void onSignContextStart(Context context) {
        if (AccountManager2.getInstance().isVerified()) {
            context.startActivity(new Intent(context, MyCouponActivity.class));
        } else {
            CommonUtils.showLoginDialog(context,
                    AppContext.getAppResources().getString(R.string.look_after_login));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "我的代金券");
        DataAccessManager.reportClick(map);
    }

    @Override
    public void launchLogin(Context context) {
        // The label is reported after the base login launch on every call, whether or not login
        // later succeeds.
        super.launchLogin(context);
        Map<String, Object> map = new HashMap<>();
        map.put("wherePlace", "登陆");
        DataAccessManager.reportClick(map);
    }
}
