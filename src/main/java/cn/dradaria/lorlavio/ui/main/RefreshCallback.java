package cn.dradaria.lorlavio.ui.main;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * Looks up the apps a page has loaded, by app id or by package name.
 */
public interface RefreshCallback {

    CollectApp getAppAt(int appId);

    CollectApp findAppByName(String packageName);
}
