/*
 * Base for the app detail tab fragments. It holds the flag that says whether the page has an
 * advertising background. The flag is read from the "has_ad_bg" argument or set later through
 * refreshAdBackgroundView, and the presenter is cleared when the fragment is destroyed.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.presenter.BasePresenter;

import app.device.Logger;

public class BaseAppDetailFragment<T extends BasePresenter> extends BaseFragment<T> {

    public boolean hasAdBackground = false;

    public void loadAdBackgroundArg() {
        Bundle args = getArguments();
        // Without arguments the flag keeps its current value, which is false unless it was set
        // earlier.
        if (args != null) {
            hasAdBackground = args.getBoolean("has_ad_bg", false);
        }
        Logger.debugFormat("BaseAppDetailFragment", this + "colorStyle-getHasAdBackgroundArguments:%s", hasAdBackground);
    }

    public void refreshAdBackgroundView(boolean hasAdBackground, String adColor) {
        // Here the new flag is only stored and logged. CampaignListFragment overrides this method,
        // calls it first, and then restyles its views.
        this.hasAdBackground = hasAdBackground;
        Logger.debugFormat("BaseAppDetailFragment", this.getClass().getSimpleName() +
                "colorStyle-setHasAdBgRefreshView:%s;set mAdColor:%s", this.hasAdBackground, adColor);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.clear();
        }
        super.onDestroy();
    }
}
