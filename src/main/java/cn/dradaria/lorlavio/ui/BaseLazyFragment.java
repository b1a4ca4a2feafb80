/*
 * Loads data the first time the fragment becomes visible with its views built, and calls
 * refreshData on later visible calls; both hooks are empty here.
 */
package cn.dradaria.lorlavio.ui;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.presenter.BasePresenter;

import app.device.Logger;

public class BaseLazyFragment<T extends BasePresenter> extends BaseFragment<T> {


    /**
     * loadAllData runs while this is false and refreshData once it is true; nothing in this class
     * sets it.
     */
    protected boolean dataLoaded;


    /**
     * Set when the fragment became visible before its views existed, so a load is still owed.
     */
    protected boolean lazyPending;

    protected void refreshData() {
    }

    public void loadAllData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "  setUserVisibleHint " + isVisibleToUser);
        if (hasChildViews() && getUserVisibleHint()) {
            if (!dataLoaded) {
                Logger.debug(TAG, " loadAllData");
                loadAllData();
            } else {
                Logger.debug(TAG, " refreshData");
                refreshData();
            }
        }
        if (getUserVisibleHint() && !hasChildViews()) {
            // 即将显示但view还未创建，标记为待加载
            lazyPending = true;
        } else {
            lazyPending = false;
        }
    }
}
