/*
 * Presenter contract with a single getData request that takes no arguments.
 */
package app.sign.contract;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface DailyDataLoader extends BasePresenter {
    public void getData();
}
