/*
 * Callback contract, extending BasePresenter, for pay state, result codes and progress updates.
 */
package paystatus;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface SvipPayStatusView extends BasePresenter {
    void onPayStateChanged(int state);
    void onResultCode(int code);
    void onProgressUpdated(int progress, int total);

}
