package vo;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;

/**
 * What the detail screen header shows of one app, read from the app and its current version.
 */
public class AppDetailVo {

    /** BiteType of a version built for 32-bit only; 1 and 2 mean the version supports 64-bit. */
    private static final int BITE_TYPE_32 = 0;

    private final CollectApp app;

    public AppDetailVo(CollectApp app) {
        this.app = app;
    }

    public AppInfoBean getAppInfo() {
        return app.getAppInfo();
    }

    private VersionBean getVersion() {
        VersionBean version = getAppInfo().getVersionBean();
        return version != null ? version : new VersionBean();
    }

    public String getAppName() {
        return getAppInfo().getAppName();
    }

    public String getPackageName() {
        return getAppInfo().getPackageName();
    }

    public String getAppIcon() {
        return getAppInfo().getIconUrl();
    }

    public String getDownloadCountText() {
        return getAppInfo().getDownloadCountText();
    }

    public String getAppSize() {
        return getAppInfo().getSizeText();
    }

    public float getRating() {
        return getAppInfo().getRealStars();
    }

    /** 1 for an official release. */
    public int getOfficial() {
        return getAppInfo().getOfficial();
    }

    /** The header colour the server chose for this app; empty for the default style. */
    public String getStyleColor() {
        return getAppInfo().getSoftColor();
    }

    public String getAdIconUrl() {
        return getVersion().getAdIconUrl();
    }

    /** 0 no ads, 1 in-app ads, 2 push ads, 3 both, 4 unknown. */
    public int getAdType() {
        return getVersion().getIsAd();
    }

    /** 0 safe, 1 or 2 not scanned, 3 dangerous. */
    public int getSafeStatus() {
        return getVersion().getSafeStatus();
    }

    public int getAntiState() {
        return getVersion().getAntiState();
    }

    public int getJinshanState() {
        return getVersion().getJinshanState();
    }

    public int getBaiduState() {
        return getVersion().getBaiduState();
    }

    /** The sign-in page of the game, empty when it has none. */
    public String getSignUrl() {
        return getVersion().getSignH5();
    }

    /** A 32-bit-only version on a SoC that runs 64-bit apps only. */
    public boolean isIncompatible() {
        return AppContext.getInstance().isCtaPassed() && getVersion().getBiteType() == BITE_TYPE_32;
    }

    /** The warning is not needed for an app that is already installed. */
    public boolean isSuppressed() {
        return app.isPackageInstalled();
    }
}
