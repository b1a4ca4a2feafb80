package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.InstallationPackageManager;

import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;

/**
 * The home page presenter: search hints rotate while the page is visible, the manage badge follows
 * the downloads and updates, and the head shows the signed-in user.
 */
public class HomePresenter extends HomeActivityPresenter {
    private static final String TAG = "HomePresenter";
    private final Activity activity;
    private final HomeView view;

    public HomePresenter(Activity activity, HomeView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
    }

    @Override
    protected void showSearchKeywords(ArrayList<String> titleList) {
        AppLogger.infoFormatted(TAG, "search keywords " + titleList);
    }

    /**
     * With nothing downloading and no update counted, the manage page opens on its download list
     * when it holds packages, else on the update list.
     */
    @Override
    protected int computeUpdateState() {
        return InstallationPackageManager.getInstance().getPackageList().isEmpty() ? 1 : 0;
    }

    @Override
    public void loadUserInfo(Context context) {
        if (AccountManager2.getInstance().isVerified()) {
            if (CommonUtils.isPptvModel()) {
                view.showUserHeadBitmap(AccountManager2.getInstance().getAvatarBitmap());
            } else {
                view.showUserHead(AccountManager2.getInstance().getAvatarUrl());
            }
        }
    }

    @Override
    public void refreshBanner() {
        refresh(null);
    }

    @Override
    public void refreshHome() {
        refresh(null);
    }

    @Override
    public void onContextReady(Context context) {
        loadUserInfo(context);
        AppUpdateManager.getInstance().attachActivity(activity, false);
    }

    /**
     * The search hints rotate only while the page is shown.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            scheduleKeywordRefresh();
        } else {
            cancelKeywordRefresh();
        }
    }
}
