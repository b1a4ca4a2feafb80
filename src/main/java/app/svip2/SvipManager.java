/*
 * Keeps the process-wide cached subscription status and default card, filled by asynchronous
 * ApiClient queries. Each load method first checks DevicesUtil.isVtEnabled; if that is false it
 * returns without a request, leaves the cache as it was and sends nothing. On success the result
 * replaces the cache and, when requested, is posted on the default EventBus under the response
 * tag. On failure the cache is set to null and an AppException with code -1 is posted instead. The
 * status getters read only the cache and give fixed answers while it is empty; clear() empties it,
 * as SvipNonceManager does when it has no nonce.
 */
package app.svip2;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.DevicesUtil;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;

import org.simple.eventbus.EventBus;

public class SvipManager {

    private static final String TAG = "NiuSvipManager";

    private static SvipManager instance;

    /**
     * Null until a status query succeeds, and null again after a failed query or clear().
     */
    private SvipStatus svipInfo = null;
    private SvipCard defaultSvipCard = null;

    private SvipManager() {
    }

    /**
     * Locks on AccountManager2.class, the same monitor SvipNonceManager.getInstance uses, so creation
     * of the two singletons is serialized.
     */
    public static SvipManager getInstance() {
        synchronized (AccountManager2.class) {
            if (null == instance) {
                instance = new SvipManager();
            }
        }
        return instance;
    }

    private void onDefaultSvipCardInfoFailed(String tag) {
        AppLogger.errorFormatted(TAG, "onDefaultSvipCardInfoFailed, tag - " + tag);
        // A new exception with code -1 is posted rather than the error the request returned, so
        // subscribers do not receive the original cause.
        AppException ex = AppException.withCode(-1);
        EventBus.getDefault().post(ex, tag);
    }

    private void onGetSvipInfoFailed(String tag) {
        AppLogger.errorFormatted(TAG, "onGetSvipInfoFailed, tag - " + tag);
        AppException ex = AppException.withCode(-1);
        EventBus.getDefault().post(ex, tag);
    }

    public void clear() {
        svipInfo = null;
        defaultSvipCard = null;
    }

    public SvipCard getDefaultSvipCard() {
        return defaultSvipCard;
    }

    public String getEndDate() {
        return svipInfo == null ? "" : svipInfo.getEndDate();
    }

    public SvipStatus getSvipInfo() {
        return svipInfo;
    }

    /**
     * Returns "-1" when nothing is cached, the same text SvipStatus gives for raw status 0.
     */
    public String getStatusCode() {
        return svipInfo == null ? "-1" : svipInfo.getStatusText();
    }

    /**
     * An empty cache counts as not subscribed.
     */
    public boolean isNotSubscribed() {
        return svipInfo == null || svipInfo.isUnopened();
    }

    public boolean isSubscribed() {
        // True only when the cached status normalizes to 2; see SvipStatus.getNormalizedStatus.
        return svipInfo != null && svipInfo.isExpiredState();
    }

    public boolean isSvipActive() {
        return svipInfo != null && svipInfo.isSvipActive();
    }

    public void loadDefaultSvipCard(String appTag, String subscribeType) {
        loadDefaultSvipCardWithEvent(appTag, subscribeType, true);
    }

    public void loadDefaultSvipCardWithEvent(String appTag, String subscribeType, final boolean sendEvent) {
        if (!DevicesUtil.isVtEnabled()) {
            return;
        }
        ApiClient.getInstance().queryDefaultSvipCard(appTag, "1", subscribeType, "request_svip_query_one", new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                AppLogger.debugFormatted(TAG, "loadDefaultSvipCardInfo success" + tag);
                // The query result must be a SvipCard. The cache is replaced before the event is
                // posted, so subscribers already see the new card through getDefaultSvipCard.
                defaultSvipCard = (SvipCard) result;
                if (sendEvent) {
                    EventBus.getDefault().post(result, tag);
                }
            }

            @Override
            public void onFailure(AppException error, String tag) {
                AppLogger.errorFormatted(TAG, "loadDefaultSvipCardInfo failed" + tag);
                defaultSvipCard = null;
                if (sendEvent) {
                    onDefaultSvipCardInfoFailed(tag);
                }
            }
        });
    }

    public void loadSvipInfo(String appTag) {
        loadSvipInfoWithEvent(appTag, true);
    }

    public void loadSvipInfoWithEvent(String appTag, final boolean sendEvent) {
        if (!DevicesUtil.isVtEnabled()) {
            return;
        }
        ApiClient.getInstance().queryShowMySvip(appTag, "request_svip_show_my_svip", new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                AppLogger.debugFormatted(TAG, "loadSvipInfo success" + tag);
                // Cached before posting, so listeners that call getSvipInfo get the new status.
                svipInfo = (SvipStatus) result;
                if (sendEvent) {
                    EventBus.getDefault().post(result, tag);
                }
            }

            @Override
            public void onFailure(AppException error, String tag) {
                AppLogger.errorFormatted(TAG, "loadSvipInfo error" + tag);
                svipInfo = null;
                if (sendEvent) {
                    onGetSvipInfoFailed(tag);
                }
            }
        });
    }
}
