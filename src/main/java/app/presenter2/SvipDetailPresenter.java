/*
 * Gates the SVIP detail screen on login and a valid SVIP nonce, and keeps a server time offset.
 * Login-check events either fail the view or go on to ensureSvipNonce, which ends with
 * onLoadSuccess or onLoadError. A logout event calls onLogout. init runs the base init and then
 * syncNetTime, whose posted request is answered by a time event that stores the offset in
 * SvipNonceManager.
 */
package app.presenter2;

import app.config2.LoginInfo;
import app.request.ResponseCallback;
import app.svip2.SvipNonceManager;
import app.usercenter.LoginStateView;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import java.text.SimpleDateFormat;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * SvipDetailPresenter 负责SVIP详情相关逻辑
 */

public class SvipDetailPresenter extends BasePresenter2 {

    private LoginStateView view;
    private EventPoster timeSync;

    public SvipDetailPresenter(LoginStateView view) {
        this.view = view;
        timeSync = new EventPoster();
    }



    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_logout")
    private void logOut(boolean logout) {
        AppLogger.debug("logout:"+logout);
        view.onLogout();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginFail(AppException exception) {
        AppLogger.info("loginFail:" + (exception==null? null:exception.toString()));
        view.onLoginFailed();
    }

    /**
     * A login event carrying null info is treated as a failed login instead of being passed on to
     * the nonce check.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo info) {
        AppLogger.debugFormatted("SvipDetailPresenter", "loginSuccess, info" + info);
        if (null != info) {
            ensureSvipNonce();
        } else {
            AppLogger.info("loginSuccess: info is null");
            view.onLoginFailed();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_sync_net_time")
    private void onNetTimeSyncFailed(AppException exception){
        AppLogger.errorFormatted("SvipDetailPresenter", "TimeSyncFailed-" + exception);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sync_net_time")
    private void onNetTimeSyncSuccess(Long netTime){
        // The offset is server time minus device time, in milliseconds; a server time 1500 ms
        // ahead of the clock gives 1500. A null or non-positive time leaves the offset at 0, and
        // that 0 is still stored.
        long diff = 0;
        if(null != netTime && netTime > 0) {
            diff = netTime - System.currentTimeMillis();
        }
        AppLogger.debugFormatted("SvipDetailPresenter", "TimeSyncSuccess-" + netTime + ", format=" + (netTime == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(netTime)) + ", diff=" + diff);
        SvipNonceManager.getInstance().setTimeOffset(diff);
    }

    public void ensureSvipNonce(){
        if (SvipNonceManager.getInstance().isNonceValid()) {
            AppLogger.infoFormatted("SvipDetailPresenter", "initSvipNonce is empty or expire");

            // This branch makes no view call itself; the view hears the outcome only when one of
            // the callbacks runs, and a failure passes the error message to onLoadError.
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {
                @Override
                public void onSuccess(Object result, String requstTag) {
                    AppLogger.infoFormatted("SvipDetailPresenter", "initSvipNonce onSuccess");
                    view.onLoadSuccess();
                }

                @Override
                public void onFailure(AppException error, String requstTag) {
                    AppLogger.infoFormatted("SvipDetailPresenter", "initSvipNonce onError " +error.getMessage());
                    view.onLoadError(error.getMessage());
                }
            });
        }else {
            view.onLoadSuccess();
        }
    }



    @Override
    public void init() {
        super.init();
        syncNetTime();
    }

    public void syncNetTime(){
        boolean autoTime = CommonUtils.isAutoTimeEnabled();
        boolean e8TimeZone = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted("SvipDetailPresenter", "autoTime=" + autoTime + ", e8TimeZone=" + e8TimeZone);

        // A time sync is posted only when automatic time is off or the time-zone check is false.
        // With both true, no request is posted and no offset is set here.
        if (!autoTime || !e8TimeZone) {
            timeSync.postEvent("request_svip_sync_net_time");
        }

    }

}
