package app.ads;

import android.content.Context;

import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.AdInfFactory;

import ad.request.AdMaterial;
import ad.request.AdRequest;
import ad.sdk.AdType;
import app.config2.InstanceProvider;
import app.util2.AppLogger;

/**
 * Starts the ad ("ssp") module once AdManagerProxy has attached it, and supplies the ad request
 * values the store sends along with its list requests (AdRequestInfo and AdExtendInfo), so the
 * server can place API ads into the lists it returns.
 */
public class ModuleStarter {

    private static volatile boolean started = false;

    /**
     * Builds the module's AdManager, which initialises the SDK and starts its services. Does
     * nothing while ad syncing is off, as AdManagerProxy.init has then attached nothing.
     */
    public static void start() {
        if (!InstanceProvider.getInstance().isSyncing()) {
            return;
        }
        try {
            AdInfFactory.getInstance().getAdManager();
            started = true;
            AppLogger.infoFormatted("ModuleStarter", "ssp module started");
        } catch (Exception e) {
            started = false;
            e.printStackTrace();
        }
    }

    /**
     * The SSP request description of this app and device for an API ad; empty until start ran.
     */
    public static String getAdRequestInfo() {
        if (!started) {
            return "";
        }
        Context context = SdkUtils.getAppContext();
        String pkg = context != null ? context.getPackageName() : "";
        AdMaterial material = new AdMaterial(AdManagerProxy.getAppId(), "", pkg, AdType.API, "");
        return AdRequest.buildAdRequestJson(material);
    }

    /**
     * The module's signed version parameters; empty until start ran.
     */
    public static String getAdExtendInfo() {
        if (!started) {
            return "";
        }
        return SdkUtils.getSignedParams();
    }
}
