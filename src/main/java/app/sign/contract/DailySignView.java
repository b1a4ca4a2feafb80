package app.sign.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Sign-screen callbacks that follow Context and Activity lifecycle stages, plus sign-state, share,
 * install and activity-result hooks. Every method takes the Context or Activity it concerns,
 * except showSignDialog, onSignSuccess and onSignRetry.
 */
public interface DailySignView extends BasePresenter {
    public void setSignState(Activity activity, boolean isSign);

    public void showSignDialog();

    public void onShareAppRequest(Activity activity, String tag);

    public void onSignSuccess();

    public void onSignRetry();

    public void onSignContextAttach(Context context);

    public void onSignContextDetach(Context context);

    public void onSignContextResume(Context context);

    public void onSignContextPause(Context context);

    public void onSignContextStop(Context context);

    public void onSignContextDestroy(Context context);

    public void onSignContextSave(Context context);

    public void onSignContextStart(Context context);

    public void onSignActivityCreate(Activity activity);

    public void onSignActivityDestroy(Activity activity);

    public void onSignAppInstall(Activity activity, String url);

    public void startScoreMarket(Activity activity);

    public void onSignActivityStop(Activity activity);

    public void handleSignActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
