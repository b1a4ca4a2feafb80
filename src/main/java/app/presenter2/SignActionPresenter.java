/*
 * Submits a type-1 score query as the sign action and reports the outcome to a TaskCallback view.
 * getData calls onStart, and the callback then maps the result onto the view and shows a toast. On
 * success it also reposts the result and reports the sign with the user id. refresh runs getData
 * again after the base refresh.
 */
package app.presenter2;

import android.widget.Toast;

import app.bean.ExpandResult;
import app.request.ResponseCallback;
import app.request.WeakResponseCallback;
import app.sign.contract.RecommendDataLoader;
import app.usercenter.TaskCallback;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 签到界面
 */

public class SignActionPresenter extends BasePresenter2 implements RecommendDataLoader {
    private TaskCallback view;

    public SignActionPresenter(TaskCallback view) {
        this.view = view;
    }

    @Override
    public void getData() {
        view.onStart();
        ScoreManager.INSTANCE.queryScoreByType(1, null,
                new WeakResponseCallback<Object, BasePresenter2>(this, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result, String requstTag) {
                        // A null result or one that is not an ExpandResult falls through with no
                        // view call, so the onStart from getData is followed by no other state.
                        if (result != null && result instanceof ExpandResult) {
                            ExpandResult response = (ExpandResult) result;
                            // Code 0 counts as a successful sign: a success toast, onError on the
                            // view, a repost under the request tag and a sign report. Any other
                            // code shows the failure toast and calls onComplete.
                            if (response.getCode() == 0) {
                                ToastUtils.showToast(R.string.sign_successed, Toast.LENGTH_SHORT);
                                view.onError();
                                EventBus.getDefault().post(result, requstTag);
                                Map<String, Object> map = new HashMap<>();
                                map.put("uId", AccountManager2.getInstance().getUserId());
                                DataAccessManager.reportSign(map);
                            } else {
                                ToastUtils.showToast(R.string.sign_failed, Toast.LENGTH_SHORT);
                                view.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AppException error, String requstTag) {
                        // Only an error of type 1 caused by a Volley NoConnectionError calls
                        // onSuccess; every other failure calls onComplete.
                        if (error.getType() == 1 &&
                                error.getCause() instanceof NoConnectionError) {
                            view.onSuccess();
                        } else {
                            view.onComplete();
                        }
                    }
                }));
    }

    @Override
    public void refresh(String requestTag) {
        super.refresh(requestTag);
        getData();
    }
}
