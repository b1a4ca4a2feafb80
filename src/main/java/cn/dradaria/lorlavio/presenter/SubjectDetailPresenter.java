package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;

/**
 * Presenter of a topic (subject) page: loads the topic's sections, opens its apps and shares it.
 */
public interface SubjectDetailPresenter extends BasePresenter {

    void getData();

    void openAppDetail(Context context, AppInfoBean data, Hook hook);

    void showShareDialog(Activity activity, View view);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
