/*
 * Presenter contract with a single onOpen callback that takes no arguments.
 */
package app.sign.contract;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface SignOpenView extends BasePresenter {
    public void onOpen();
}
