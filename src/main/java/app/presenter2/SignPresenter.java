/*
 * Runs the daily sign page: it loads the sign task and the sign flag through ScoreManager,
 * receives the results as event-bus events keyed by request tag, and pushes state to a
 * SignTaskView. The fields signTask, signed and signRequested are shared across the handlers. The
 * sign-task event stores signTask and redraws, the sign-flag event sets signed, and requestSign
 * submits the record for the current day. Each tag has a data handler and an AppException handler,
 * and the bus picks one by the type of the posted object.
 */
package app.presenter2;

import android.content.Context;
import android.widget.Toast;

import coupon.CouponInfo;
import app.sign.DetailData;
import app.bean.ExpandResult;
import signdata.SignTaskData;
import app.member.UserRank;
import app.config2.InstanceProvider;
import app.config2.SettingsStore;
import contract.GiftDetailContract;
import app.usercenter.SignTaskView;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 签到界面
 */

public class SignPresenter extends BasePresenter2 implements GiftDetailContract {

    private SignTaskView view;
    private Context context;
    private SettingsStore userConfig = null;
    private SignTaskData signTask;
    /**
     * signed follows the server state from the sign-flag or sign-record event. signRequested is
     * true only while a sign submitted from requestSign is waiting for confirmation.
     */
    private boolean signed = false;
    private boolean signRequested = false;
    private Hook hook;

    public SignPresenter(SignTaskView view, Context context, Hook hook) {
        this.view = view;
        this.context = context;
        userConfig = InstanceProvider.getInstance();
        this.hook= hook;
    }

    /**
     * Picks the score for the current day. The index is continuousDays, minus one when already
     * signed so that the day just signed is used, clamped to 0..size-1. Any extra score at that
     * index other than "null" or "0" is added. Example: daily ["5","10","15"], extra ["0","3"],
     * continuousDays 2, signed gives index 1 and score 10+3=13; continuousDays 7, unsigned, gives
     * index 2 and score 15. Entries are parsed with Integer.valueOf, so non-numeric text throws.
     */
    private int calcSignScore(SignTaskData signTask, boolean isSigned) {
        if (signTask == null) {
            return 0;
        }
        List<String> repeatTip = signTask.getDailyScores();

        if (repeatTip == null) {
            return 0;
        }
        int max = repeatTip.size();
        int index = signTask.getContinuousDays();
        if (isSigned) {
            index--;
        }
        index = Math.max(index, 0);
        index = index >= max ? max - 1 : index;
        int score = Integer.valueOf(repeatTip.get(index));
        List<String> freeTip = signTask.getExtraScores();
        if (freeTip != null && freeTip.size() > index && !freeTip.get(index).equals("null") &&
                !freeTip.get(index).equals("0")) {
            score += Integer.valueOf(freeTip.get(index));
        }
        return score;
    }

    /**
     * Day count, task and score are drawn only when the task has a daily-score list. The success
     * message and coin report fire once per requested sign, when signRequested and signed are both
     * true; clearing signRequested stops a later redraw from repeating them.
     */
    private void updateSignView() {
        view.showSignFlag(signed);
        int score = 0;
        if (signTask != null && signTask.getDailyScores() != null) {
            view.setContinuousSignDay(signTask.getContinuousDays());
            score = calcSignScore(signTask, signed);
            view.setUserSignTask(signTask);
        }
        if (signRequested && signed) {
            view.signSuccess(String.format(context.getString(R.string.sign_successed_get_score), score));
            signRequested = false;
            Map<String, Object> map = new HashMap<>();
            map.put("uId", AccountManager2.getInstance().getUserId());
            map.put("wherePlace", "签到页");
            if (hook != null) {
                map.put("whereSource", hook.getSource());
            }
            map.put("coin", score);
            DataAccessManager.reportCoinClick(map);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_user_sign")
    private void getSignFlagResponse(DetailData detail) {
        // A flag of 1 marks today as signed. After that, score info is reloaded if the provider
        // reports expiry, and the cached score is cleared.
        signed = detail.getSignFlag() == 1;
        requestSignFlag();
        refreshUserInfo();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_user_sign")
    private void getSignFlagResponse(AppException error) {
        view.onLoadError(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_user_info")
    private void getUserScoreInfoSuccess(UserRank data) {
        if (data != null) {
            view.showScore(data.getScore());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_sign_task")
    private void onGetSignTaskResponse(SignTaskData data) {
        signTask = data;
        updateSignView();
        view.onLoadSuccess();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_sign_task")
    private void onGetSignTaskResponse(AppException error) {
        AppLogger.debugFormatted("SignPresenter", "onGetSignTaskResponse : %s", error);
        view.onLoadError(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_record_sign")
    private void onSignResponse(ExpandResult result) {
        // On code 0 the cached score is cleared and the sign is reported. signRequested stays set,
        // so the next updateSignView shows the success message. One toast is shown for each coupon
        // with a non-negative id.
        signed = (result.getCode() == 0);
        if (result.getCode() == 0) {
            refreshUserInfo();
            Map<String, Object> map = new HashMap<>();
            map.put("uId", AccountManager2.getInstance().getUserId());
            DataAccessManager.reportSign(map);
            if (result.getCoupons() != null && result.getCoupons().size() != 0) {
                for (CouponInfo bean : result.getCoupons()) {
                    if (bean.getId() >= 0) {
                        ToastUtils.showTextToast("恭喜你领到一张代金券，请前往福利页面查看", Toast.LENGTH_SHORT);
                    }
                }
            }
        } else {
            signRequested = false;
            ToastUtils.showToast(R.string.sign_failed, Toast.LENGTH_SHORT);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_record_sign")
    private void onSignResponse(AppException error) {
        AppLogger.infoFormatted("SignPresenter", "sign error  %s ", error.toString());
        signRequested = false;
        ToastUtils.showToast(R.string.sign_failed, Toast.LENGTH_SHORT);
    }

    public void refreshUserInfo() {
        ScoreManager.INSTANCE.clearScore();
    }

    /**
     * 签到请求
     */
    public void requestSign() {
        // Blocks repeat submits. signRequested is cleared in updateSignView after a confirmed
        // sign, or when the sign attempt fails.
        if (!signRequested && !signed) {
            signRequested = true;
            // Needs signTask from an earlier sign-task response. A missing record at this index
            // throws inside the try, and the attempt ends with a failure message.
            int day = signTask.getContinuousDays();
            try {
                ScoreManager.INSTANCE.submitScore(
                        "request_record_sign", signTask.getSignRecords().get(day));
            } catch (Exception e) {
                e.printStackTrace();
                signRequested = false;
                ToastUtils.showToast(R.string.sign_failed, Toast.LENGTH_SHORT);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("wherePlace", "签到页");
            if (hook != null) {
                map.put("whereSource", hook.getSource());
            }
            map.put("uId", AccountManager2.getInstance().getUserId());
            DataAccessManager.reportSignClick(map);
        }
    }

    public void requestSignFlag() {
        if (InstanceProvider.getInstance().isExpired()) {
            ScoreManager.INSTANCE.loadScoreInfo();
        }
    }

    /**
     * Returns the settings store's login state; no separate reminder setting is read.
     */
    public boolean isSignReminderOn() {
        if (!userConfig.isLoggedIn()) {
            return false;
        }
        return true;
    }

    public void setSignReminder(boolean isOpen) {
        userConfig.setNightMode(isOpen);
    }

    /**
     * Loads only when the provider reports expiry. Otherwise getData shows the loading state but
     * starts no request.
     */
    public void requestSignTask() {
        if (InstanceProvider.getInstance().isExpired()) {
            ScoreManager.INSTANCE.loadScoreRecord();
        }
    }

    @Override
    public void getData() {
        view.onDataLoading();
        requestSignTask();
    }
}
