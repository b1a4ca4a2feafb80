/*
 * Runs the splash step: on creation it registers on EventBus, asks for the splash slot under
 * TAG_SPLASH and arms a 3000 ms close timer. The first item of the answer picks a child fragment,
 * and the timer is then re-armed for the display time. Every way out (timeout, empty or failed
 * answer, skip or tap) goes through closeSplash, which tells the host activity only once.
 * onDestroy cancels the timer and unregisters, so neither the handler nor the bus calls into a
 * destroyed fragment.
 */
package cn.dradaria.lorlavio.ui.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.config2.AppConfig;
import app.config2.RecommendListRequest;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import hook.HookSource;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The splash screen's content: it asks the server for the splash slot and shows the first item, a
 * picture (SplashAdFragment) or an app card (SplashCommonFragment), for the configured flash time.
 * Without an item, on failure or after the wait it tells the host to close. A tap on the picture
 * or the card opens what it shows; the bottom button skips.
 */
public class SplashFragment extends BaseFragment implements SplashAdFragment.SplashAdListener,
        SplashCommonFragment.SplashCommonListener {
    private static final String TAG = "SplashFragment";
    private static final String TAG_SPLASH = "request_splash_item";
    /** How long the splash waits for the server's answer. */
    private static final long WAIT_FOR_ITEM_MS = 3000L;

    /**
     * The host hears when the splash is done.
     */
    public interface SplashCloseListener {
        void onCloseSplash();
    }

    /**
     * Bound to the main looper, so closeTask runs on the same thread as the MAIN subscribers and
     * the click callbacks. This lets closed and shownItem go unsynchronized.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            closeSplash();
        }
    };
    private FrameLayout contentView;
    private ExhibitionModel shownItem;
    /**
     * Set by the first closeSplash and never cleared, so a timeout racing a tap notifies the host
     * once.
     */
    private boolean closed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request is sent, so an answer posted right away still reaches the
        // handlers.
        EventBus.getDefault().register(this);
        AppStore.getInstance().requestAppVersions(AdSlot2.SPLASH, TAG_SPLASH);
        // Fallback if no answer arrives within WAIT_FOR_ITEM_MS.
        handler.postDelayed(closeTask, WAIT_FOR_ITEM_MS);
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new FrameLayout(inflater.getContext());
        // replace() below finds its container by id, so the frame needs one.
        contentView.setId(View.generateViewId());
        return contentView;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_SPLASH)
    private void onSplashLoaded(RecommendListRequest result) {
        List<ExhibitionModel> items = result == null ? null : result.getItems();
        ExhibitionModel item = items == null || items.isEmpty() ? null : items.get(0);
        Fragment child = item == null ? null : createItemFragment(item);
        // A null contentView means the view was never built, and a fragment that is not added
        // cannot commit child fragments. Either case ends the splash like an empty answer.
        if (child == null || contentView == null || !isAdded()) {
            AppLogger.infoFormatted(TAG, "no splash item");
            closeSplash();
            return;
        }
        shownItem = item;
        // Allowing state loss keeps a late answer, arriving after state was saved, from throwing.
        getChildFragmentManager().beginTransaction().replace(contentView.getId(), child).commitAllowingStateLoss();
        // Swaps the wait timer for a display timer. For example, a value of 5000 closes 5 s after
        // the item shows, while 0 or less falls back to 3000 ms.
        handler.removeCallbacks(closeTask);
        long showTime = AppConfig.getInstance().getLastSyncTime();
        handler.postDelayed(closeTask, showTime > 0 ? showTime : WAIT_FOR_ITEM_MS);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = TAG_SPLASH)
    private void onSplashFailed(AppException e) {
        AppLogger.infoFormatted(TAG, "splash request failed " + e);
        closeSplash();
    }

    /**
     * Returns null for other data types and for a CollectApp without app info; onSplashLoaded then
     * treats it as no item.
     */
    private Fragment createItemFragment(ExhibitionModel item) {
        Object data = item.getData();
        if (data instanceof Banner) {
            return SplashAdFragment.newInstance(((Banner) data).getBg());
        }
        if (data instanceof CollectApp && ((CollectApp) data).getAppInfo() != null) {
            AppInfoBean app = ((CollectApp) data).getAppInfo();
            return SplashCommonFragment.newInstance(app.getIconUrl(), app.getAppName(), app.getSummary(),
                    item.getName(), app.getOneWordImageUrl(), item.getExtra());
        }
        return null;
    }

    @Override
    public void onAdClick() {
        Activity activity = getActivity();
        // The activity and item are read before closeSplash hands control to the host, so the
        // banner opened is the one tapped.
        Object data = shownItem == null ? null : shownItem.getData();
        closeSplash();
        if (activity != null && data instanceof Banner) {
            CommonRouteActivityUtils.openBanner(activity, (Banner) data, HookSource.BANNER_COMMON.name());
        }
    }

    @Override
    public void onBottomClick() {
        closeSplash();
    }

    @Override
    public void onCardClick() {
        Activity activity = getActivity();
        Object data = shownItem == null ? null : shownItem.getData();
        closeSplash();
        if (activity != null && data instanceof CollectApp) {
            AppDetailPresenter2.startAppDetail(activity, ((CollectApp) data).getAppInfo(),
                    new Hook(HookSource.RECOMMEND.name()));
        }
    }

    /**
     * Tells the host once; later calls do nothing.
     */
    private void closeSplash() {
        if (closed) {
            return;
        }
        closed = true;
        // Cancels whichever timer is pending, so a later tick cannot run this again.
        handler.removeCallbacks(closeTask);
        Activity activity = getActivity();
        // A host that is not a SplashCloseListener gets no call, but closed is still set.
        if (activity instanceof SplashCloseListener) {
            ((SplashCloseListener) activity).onCloseSplash();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the pending closeTask keeps it from calling getActivity on a destroyed
        // fragment.
        handler.removeCallbacks(closeTask);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
