/*
 * List-page contract plus one call that opens an app's detail screen for a given hook.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;

public interface AppDetailLauncher extends ListPageView {
    void openAppDetail(Context context, AppInfoBean data, Hook hook);
}
