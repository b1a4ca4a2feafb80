/*
 * Drives the appointment button and count label for one AppointmentItem. The state starts from the
 * item's stored code. A click then submits a request, asks the user to confirm a request, or opens
 * the home screen, depending on the state. Results come back through appointCallback, which
 * updates the state, both views and the item, and re-posts the result on EventBus. A separate
 * main-thread subscriber applies results posted under the H5 report tag when they carry this
 * appointment's id. Views show nothing until attachView and attachCountView are called, and
 * clear() detaches them again.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import app.config2.Counters;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.PreferenceUtils;

import views.AppointCountView;
import views.AppointView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AppointPresenter extends BasePresenter2 {
    /**
     * Starts as APPOINT and is replaced in the constructor from the item's stored code;
     * onAppointClick branches on it, and each change is pushed to appointView.
     */
    private ReserveState state = ReserveState.APPOINT;

    private AppointmentItem appointManager;

    private AppointView appointView;
    private AppointCountView countView;
    /**
     * The number of appointments shown by the count view; it is seeded from the item and replaced
     * by the first value of each successful Counters result.
     */
    private int appointCount;

    protected Hook hook;

    /**
     * Reads the appointment once to seed state and appointCount, so the item and its appointment
     * must be non-null here.
     */
    public AppointPresenter(AppointmentItem item) {
        this.appointManager = item;
        state = parseState(this.appointManager.getAppointment().getState());
        appointCount = this.appointManager.getAppointment().getCount();
    }

    /**
     * Shows a no-network toast and returns false only when the connection category is TYPE_NONE;
     * every other category counts as online.
     */
    private boolean checkNetwork() {
        if (CommonUtils.getNetworkTypeCategory(AppContext.getInstance()) == NetworkType2.TYPE_NONE) {
            ToastUtils.show(R.string.no_net_download, 0);
            return false;
        }
        return true;
    }

    /**
     * Maps codes 0, 1 and 2 to APPOINT, APPOINTED and FINISHED; any other code keeps the APPOINT
     * default, so a code of 5 gives APPOINT.
     */
    private ReserveState parseState(int code) {
        ReserveState state = ReserveState.APPOINT;
        switch (code) {
            case 0: // 未预约
                state = ReserveState.APPOINT;
                break;
            case 1: // 已预约
                state = ReserveState.APPOINTED;
                break;
            case 2: // 已预上线
                state = ReserveState.FINISHED;
                break;

        }
        return state;
    }

    /**
     * The result is ignored unless both views are attached and the second Counters value equals
     * this appointment's id. The third value is then read as the state code and the first as the
     * count, and both go to the views and back into the item.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_report_h5_appointment")
    private void onResponseReportAppoint(Counters result) {
        if (appointView == null || countView == null || appointManager.getAppointment().getAppointId() != result.getSecondValue()) // appId
            return;
        state = parseState(result.getThirdValue());
        appointView.updateState(state);
        int count = result.getFirstValue();
        countView.setTextView(Html.fromHtml(AppContext.getInstance().getString(R.string.appoint_num, count)));
        appointManager.getAppointment().setState(result.getThirdValue());
        appointManager.getAppointment().setCount(count);
    }

    protected void addReportParams(Map<String, Object> params) {
    }

    /**
     * Submit and confirm requests share this callback; the request id passed to onSuccess tells
     * their results apart.
     */
    private ResponseCallback appointCallback = new ResponseCallback() {

        @Override
        public void onSuccess(Object data, String id) {
            if (data == null || !(data instanceof Counters))
                return;

            HashMap<String, Object> map = new HashMap<String, Object>();
            Counters counters = (Counters) data;
            // The result is re-posted with the request id as its tag before the view check, so
            // other subscribers still receive it after clear().
            EventBus.getDefault().post(data, id);
            if (appointView == null)
                return;
            if ("request_report_appointment".equals(id)) {
                // The "appoint" preference, which defaults to true, chooses between a success
                // dialog and a short toast.
                if (PreferenceUtils.getBoolean(AppContext.getInstance(),
                        "appoint", true)) {
                    appointView.showAppointSuccessDialog();
                } else {
                    ToastUtils.show(R.string.appoint_success_tips, Toast.LENGTH_SHORT);
                }
                state = ReserveState.APPOINTED;
                appointView.updateState(state);
                map.put("appointment_action", "预约");
                appointManager.getAppointment().setState(1);
                // Only when the view was opened from the detail screen, a 1 is posted under
                // appoint_detail_num_update.
                if (appointView.getFromDetail())
                    EventBus.getDefault().post(1, "appoint_detail_num_update");
            } else if ("request_cancel_appointment".equals(id)) {
                state = ReserveState.APPOINT;
                appointView.updateState(state);
                map.put("appointment_action", "取消预约");
                appointManager.getAppointment().setState(0);
            }
            // Runs for any successful Counters result while appointView is attached, not only for
            // the two known ids; the first value becomes the shown and stored count.
            appointCount = counters.getFirstValue();
            if (countView != null) {
                countView.setTextView(Html.fromHtml(AppContext.getInstance().getString(R.string.appoint_num, appointCount)));
            }
            appointManager.getAppointment().setCount(counters.getFirstValue());

            // The map carries the action label, the appointment id and the user id;
            // addReportParams is empty here, so only an override uses it.
            map.put("appointId", appointManager.getAppointment().getAppointId());
            map.put("uId", AccountManager2.getInstance().getUserId());
            addReportParams(map);
        }

        @Override
        public void onFailure(AppException exception, String code) {
            AppLogger.verbose("AppException:" + exception.getCode() + "," + exception.getDescription());
            // Only error code 20000 on the submit request shows the appoint_down toast; every
            // other failure is just logged.
            if ("request_report_appointment".equals(code) && 20000 == exception.getCode()) {
                ToastUtils.show(R.string.appoint_down, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * APPOINT submits after the network and login checks. APPOINTED either opens the home screen,
     * when coming from detail, or asks the user to confirm a request. FINISHED only opens the home
     * screen, and only when coming from detail.
     */
    public void onAppointClick() {
        switch (state) {
            case APPOINT:
                if (checkNetwork()) {
                    // An unverified user with an attached view gets a login dialog, and no request
                    // is sent.
                    if (appointView != null && !AccountManager2.getInstance().isVerified()) {
                        appointView.showLoginDialog(AppContext.getAppResources().getString(R.string.appoint_login));
                        return;
                    }
                    appointManager.submitAppointment(appointManager.getAppointment().getAppointId(), AccountManager2.getInstance().getTokenId(), appointCallback);
                }
                break;

            case APPOINTED:
                if (appointView != null && appointView.getFromDetail()) {
                    Intent intent = new Intent(AppContext.getInstance(),HomeActivity.class);
                    intent.putExtra("bottomItem", 0);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity; bottomItem 0 is passed to
                    // HomeActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    if (appointView != null && checkNetwork()) {
                        if (appointView != null && !AccountManager2.getInstance().isVerified()) {
                            appointView.showLoginDialog(AppContext.getAppResources().getString(R.string.cancel_appoint_login));
                            return;
                        }
                        appointView.showCancelAppointDialog(new DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.footer_close_button:
                                        dialog.dismiss();
                                        break;
                                    case R.id.footer_confirm_button:
                                        dialog.dismiss();
                                        // Confirm sends requestAppointment; a success arriving
                                        // under request_cancel_appointment is what returns the
                                        // state to APPOINT.
                                        appointManager.requestAppointment(appointManager.getAppointment().getAppointId(), AccountManager2.getInstance().getTokenId(), appointCallback);
                                        break;
                                }
                            }
                        }, new DialogCancelListener() {
                            @Override
                            public void onCancel(Dialog2 dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;

            case FINISHED:
                if (appointView != null && appointView.getFromDetail()) {
                    Intent intent = new Intent(AppContext.getInstance(),HomeActivity.class);
                    intent.putExtra("bottomItem", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Pushes the current state at once, so the button matches the appointment as soon as it is
     * shown.
     */
    public void attachView(AppointView view) {
        this.appointView = view;
        view.updateState(this.state);
    }

    public void attachCountView(AppointCountView view) {
        this.countView = view;
        view.setTextView(Html.fromHtml(AppContext.getInstance().getString(R.string.appoint_num, appointCount)));
    }

    /**
     * With both views dropped, the callback and the subscriber skip their view updates once the
     * screen is gone.
     */
    @Override
    public void clear() {
        super.clear();
        this.appointView = null;
        this.countView = null;
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

}
