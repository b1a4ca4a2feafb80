/*
 * Drives a score market view: opening it shows the initial state, and a string posted on the event
 * bus under the mall-URL tag is handed to the view as the result.
 */
package app.presenter2;

import app.sign.contract.SignOpenView;
import app.usercenter.ScoreMarketView;

import cn.dradaria.lorlavio.presenter.BasePresenter2;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ScoreMarketPresenter extends BasePresenter2 implements SignOpenView {
    private ScoreMarketView view;

    public ScoreMarketPresenter(ScoreMarketView view) {
        this.view = view;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_mall_url")
    private void getScoreMarketUrl(String result) {
        view.showScoreMarketResult(result);
    }

    @Override
    public void onOpen() {
        view.showScoreMarketInit();
    }
}
