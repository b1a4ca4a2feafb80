/*
 * Declares a contract, extending BasePresenter, for UI actions: opening URLs, showing messages or
 * dialogs, handling clicks and activity results, and starting login.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface ActionView  extends BasePresenter{
    void openUrl(Context context, String url);

    void showMessage(String message);

    void handleClick(View view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login(Context context);


    void showDialog(Activity activity, AbiStatus status);
}
