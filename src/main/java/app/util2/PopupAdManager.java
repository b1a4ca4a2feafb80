/*
 * Shows at most one pop-up ad for each load of a page. loadPopupAd requests the first page of the
 * slot's ad items, the answer is moved to the main thread, and showFirstNew opens the first banner
 * whose id is not yet in the slot's stored history. One shared instance keeps the current activity
 * through a weak reference, the last popup fragment and a request serial. release raises the
 * serial so that a late answer is ignored, drops the activity and dismisses the popup.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.config2.PagedList;
import app.device.Logger;
import app.popup.ui.AdPopupFragment;
import app.request.ApiClient;
import app.request.ResponseCallback;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.utils.AppException;

/**
 * Loads the pop-up ad of a page (its AdSlot2) and shows it once: the first banner of the slot
 * that is not yet in the slot's shown history ("ad_popup_history_" + slot value, kept by
 * AdPopupFragment) opens in an AdPopupFragment over the page.
 */
public class PopupAdManager {

    private static final String TAG = "PopupAdManager";
    private static final int PAGE_SIZE = 10;

    /**
     * Created lazily inside the synchronized getInstance, so every caller shares the same serial
     * and popup.
     */
    private static PopupAdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<FragmentActivity> activityRef;
    private AdPopupFragment popup;
    /**
     * Each load takes the next value, and an answer is used only if this value is still the
     * latest.
     */
    private int requestSerial;

    public static synchronized PopupAdManager getInstance() {
        if (instance == null) {
            instance = new PopupAdManager();
        }
        return instance;
    }

    /** Loads the slot's pop-up ad and shows it over the activity when one is due. */
    public void loadPopupAd(FragmentActivity activity, final AdSlot2 slot) {
        if (activity == null || slot == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        // A load that takes serial 3 is dropped when another load or release runs before its
        // answer, since requestSerial is then 4.
        final int serial = ++requestSerial;
        ApiClient.getInstance().requestAdItemPage(new ResponseCallback<PagedList<ExhibitionModel>>() {
            @Override
            public void onSuccess(final PagedList<ExhibitionModel> result, String id) {
                // The serial check and the fragment work both run on the main looper, whatever
                // thread the callback arrives on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == requestSerial) {
                            showFirstNew(result == null ? null : result.getItems(), slot);
                        }
                    }
                });
            }

            @Override
            public void onFailure(AppException exception, String id) {
                // A failure is only logged, and no pop-up is shown for that load.
                Logger.warn(TAG, "popup ad of %s failed: %s", slot, exception);
            }
        }, slot, 1, PAGE_SIZE, "request_popup_ad_" + slot.getValue());
    }

    public void showPopupAd(FragmentActivity activity, AdSlot2 slot) {
        loadPopupAd(activity, slot);
    }

    public void show(FragmentActivity activity, AdSlot2 slot) {
        loadPopupAd(activity, slot);
    }

    private void showFirstNew(List<ExhibitionModel> items, AdSlot2 slot) {
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        // A missing result, or an activity that was collected, is finishing or is destroyed, ends
        // the load without a pop-up.
        if (items == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The history holds comma-separated banner ids, in the form saveAdPopupHistory writes
        // them.
        String history = PreferenceUtils.getString("ad_popup_history_" + slot.getValue(), "");
        for (ExhibitionModel item : items) {
            // Only BANNER items whose data is a Banner can be shown, and every other item is
            // skipped.
            if (item == null || item.getPositionType() != ExhibitionPositionType.BANNER
                    || !(item.getData() instanceof Banner)) {
                continue;
            }
            int bannerId = ((Banner) item.getData()).getBannerId();
            if (isShown(history, bannerId)) {
                continue;
            }
            // Fragments cannot be added after the state is saved, so this answer is dropped and
            // not retried.
            if (activity.getSupportFragmentManager().isStateSaved()) {
                return;
            }
            if (popup == null || popup.getActivity() != activity) { // a popup of another page is not reused
                popup = AdPopupFragment.newInstance();
            }
            popup.showAd(activity.getSupportFragmentManager(), item, slot);
            // Only the first banner that has not been shown yet is used.
            return;
        }
    }

    /**
     * The ids are compared as whole tokens. The history "7,112" matches id 7 but not id 12.
     */
    private static boolean isShown(String history, int bannerId) {
        if (TextUtils.isEmpty(history)) {
            return false;
        }
        String id = String.valueOf(bannerId);
        for (String old : history.split(",")) {
            if (old.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the page: a pending answer is dropped, a shown pop-up closed. */
    public void release() {
        // Raising the serial makes any answer still in flight fail the check in onSuccess.
        requestSerial++;
        activityRef = null;
        if (popup != null) {
            if (popup.isAdded()) {
                // Allowing state loss lets the popup close even after the activity has saved its
                // state.
                popup.dismissAllowingStateLoss();
            }
            popup = null;
        }
    }

    public void destroy() {
        release();
    }
}
