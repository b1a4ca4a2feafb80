/*
 * Switches a score sign view between its initial and result states, either from a flag passed to
 * handleActivityFlag or from a record-user-score event.
 */
package app.presenter2;

import android.app.Activity;

import app.bean.ExpandResult;
import app.sign.contract.ActivityOptionPresenter;
import app.usercenter.ScoreSignView;

import cn.dradaria.lorlavio.presenter.BasePresenter2;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 获得积分界面Presenter
 */
public class ScoreSignPresenter extends BasePresenter2 implements ActivityOptionPresenter {
    private ScoreSignView view;

    public ScoreSignPresenter(ScoreSignView view) {
        this.view = view;
    }

    /**
     * Any ExpandResult posted under this tag shows the result state; its code and content are not
     * checked.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_record_userscore")
    private void getRecordUserScoreResult(ExpandResult result) {
        view.showScoreSignResult();
    }

    @Override
    public void handleActivityFlag(Activity activity, boolean result) {
        if (result) {
            view.showScoreSignResult();
        } else {
            view.showScoreSignInit();
        }
    }
}
