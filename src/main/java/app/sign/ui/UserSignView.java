/*
 * Callbacks a sign-in screen implements so its presenter can report a sign attempt's start,
 * message and outcome, enable the sign control, pass task data and refresh single app entries.
 */
package app.sign.ui;

import app.base.BaseView;

import cn.dradaria.lorlavio.model.CollectApp;

import signdata.SignTaskData;

public interface UserSignView extends BaseView {
    void onSignStart();

    void onSignResult(String msg, boolean fail);
    void onSignSuccess();
    void onSignFailed();

    void setSignEnabled(boolean enabled);

    void setUserSignTask(SignTaskData userSignData);

    void showSignContent();

    void updateSignItem(CollectApp app, boolean showOpen, int index);
}
