/*
 * Loads score data for a TaskListener view through ScoreManager and maps the callback outcome onto
 * the listener's four states. getData calls onStart before the request, and refresh runs getData
 * again after the base refresh with the same tag.
 */
package app.presenter2;

import android.text.TextUtils;

import app.request.ResponseCallback;
import app.sign.contract.DailyDataLoader;
import app.usercenter.TaskListener;

import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import org.simple.eventbus.EventBus;

public class ScoreDataPresenter extends BasePresenter2 implements DailyDataLoader {

    private TaskListener view;

    public ScoreDataPresenter(TaskListener view) {
        this.view = view;
    }

    @Override
    public void getData() {
        view.onStart();
        // An empty or null response string calls onComplete. Any other string calls onError and is
        // reposted on the event bus under the request tag, so subscribers to that tag receive the
        // raw text.
        ScoreManager.INSTANCE.fetchScore(new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String requstTag) {
                String response = (String) result;
                if (TextUtils.isEmpty(response)) {
                    view.onComplete();
                } else {
                    view.onError();
                    EventBus.getDefault().post(response, requstTag);
                }
            }
            @Override
            public void onFailure(AppException error, String requstTag) {
                if (error.getType() == 1 &&
                        error.getCause() instanceof NoConnectionError) {
                    view.onSuccess();
                } else {
                    view.onComplete();
                }
            }
        });
    }

    @Override
    public void refresh(String requestTag) {
        super.refresh(requestTag);
        getData();
    }
}
