/*
 * Shared base for the app detail tab fragments. It holds the ad-background flag, read from the
 * "has_ad_bg" argument or set later through applyAdBackground, and clears the presenter when the
 * fragment is destroyed.
 */
package app.detail.intro;

import android.os.Bundle;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.presenter.BasePresenter;

import app.util2.AppLogger;

public class BaseAppDetailFragment<T extends BasePresenter> extends BaseFragment<T> {
    public boolean hasAdBackground;

    public void loadHasAdBackgroundArguments() {
        Bundle args = getArguments();
        // Without arguments the flag keeps its current value, false by default.
        if (args != null) {
            hasAdBackground = args.getBoolean("has_ad_bg", false);
        }
        AppLogger.debugFormatted("BaseAppDetailFragment", "colorStyle-getHasAdBackgroundArguments:%s", hasAdBackground);
    }

    public void applyAdBackground(boolean hasAdBackground, String mAdColor) {
        this.hasAdBackground = hasAdBackground;
        AppLogger.debugFormatted("BaseAppDetailFragment", this.getClass().getSimpleName() + "colorStyle-setHasAdBgRefreshView:%s;set mAdColor:%s", this.hasAdBackground, mAdColor);
    }

    /** Whether the fragment has its view (created and not yet destroyed). */
    public boolean isViewCreated() {
        return getView() != null;
    }

    public boolean isFragmentReady() {
        return isViewCreated();
    }

    @Override
    public void onDestroy() {
        // Clearing before super.onDestroy detaches the presenter's observers. presenter is still
        // null if no view was ever created.
        if (presenter != null) {
            presenter.clear();
        }
        super.onDestroy();
    }
}
