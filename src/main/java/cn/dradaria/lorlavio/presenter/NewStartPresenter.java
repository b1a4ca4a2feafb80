/*
 * Shows the new-start popup ad at most once until clear() is called, and on clear releases the ad
 * manager and drops the activity.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import app.util2.AppLogger;
import app.util2.PopupAdManager;

import cn.dradaria.lorlavio.model.AdSlot2;

public class NewStartPresenter extends BasePresenter2 {
    private Activity activity;
    protected boolean adPopupShown = false;

    public NewStartPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void loadAdPopup() {
        // The flag is set before the type check, so a later call never retries, even when the
        // first call showed nothing.
        if (!adPopupShown) {
            adPopupShown = true;
            AppLogger.debugFormatted("NewStartPresenter", "getAdPopupData in new start - " + activity);
            if(activity instanceof FragmentActivity) {
                AppLogger.debugFormatted("NewStartPresenter", "getAdPopupData in new start - loadPopupAd");
                PopupAdManager.getInstance().show((FragmentActivity) activity, AdSlot2.GAME_NEW_AD_POPUP);
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        activity = null;
        // Resetting the flag allows another attempt after clear. Because activity is null by then,
        // loadAdPopup would still skip the show.
        adPopupShown = false;
        PopupAdManager.getInstance().release();
    }
}
