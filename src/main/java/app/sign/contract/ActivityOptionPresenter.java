/*
 * Presenter contract with one call that receives an Activity and a boolean show flag.
 */
package app.sign.contract;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface ActivityOptionPresenter extends BasePresenter {
    public void handleActivityFlag(Activity activity, boolean show);
}
