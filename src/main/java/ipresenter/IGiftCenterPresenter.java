package ipresenter;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.ListPresenter;

/**
 * Presenter of the gift center list.
 */
public interface IGiftCenterPresenter extends ListPresenter {

    /** Opens the user's welfare page, after login. */
    void onWelfareClick(Activity activity);
}
