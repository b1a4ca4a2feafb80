/*
 * Declares the calls a popup ad view exposes: readiness, result and status reports, showing,
 * dismissing and closing.
 */
package app.popup.view;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface AdPopupView extends BasePresenter {

    void onAdReady();


    void onAdResult(boolean success, String message);

    void showOn(Activity activity);

    void dismissOn(Activity activity);

    void onAdStatus(boolean success, String currentAdId);

    void onAdClosed();

}
