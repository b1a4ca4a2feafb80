/*
 * Loads a zone page's banners and games and reports the outcome to a LoadCallback. The three
 * request methods build requests through RequestFactory under one of two tags. Results come back
 * as event-bus messages on the main thread and reach a subscriber chosen by tag and parameter
 * type. The subscribers turn empty data, no connection and other failures into the matching
 * callback.
 */
package app.norlaren;

import cn.dradaria.lorlavio.model.RequestFactory;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import app.config2.ZoneBannerGroup;
import app.config2.ZoneCardGroup;

import app.device.Logger;

import paystatus.SvipPayStatusView;

import load.LoadCallback;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 腾讯专区页Presenter
 */
public class NorlaRenPresenter extends BasePresenter2 implements SvipPayStatusView {

    private static final String NEO_STORE_REQUEST_TENCENT_ZONE_BANNER = "request_tencent_zone_banner";
    private static final String NEO_STORE_REQUEST_TENCENT_ZONE_GAME = "request_tencent_zone_game";
    private static final String TAG = "NorlaRenPresenter";

    /**
     * The only output of this presenter; every subscriber reports to it.
     */
    private LoadCallback view = null;

    public NorlaRenPresenter(LoadCallback view) {

        this.view = view;
    }

    /**
     * 请求banner
     */
    @Override
    public void onPayStateChanged(int state) {
        // Sends the banner request, passing state straight through as the request's first
        // argument.
        RequestFactory.INSTANCE.newAppRequest(state, NEO_STORE_REQUEST_TENCENT_ZONE_BANNER,
                null).execute(10);
    }

    /**
     * 请求游戏列表
     */
    @Override
    public void onProgressUpdated(int index, int appId) {
        // Topic and game requests share the game tag, so either request's result reaches the same
        // game subscribers.
        RequestFactory.INSTANCE.newTopicRequest(index, appId, NEO_STORE_REQUEST_TENCENT_ZONE_GAME, null).execute(20);
    }

    @Override
    public void onResultCode(int index) {
        RequestFactory.INSTANCE.newGameRequest(index, NEO_STORE_REQUEST_TENCENT_ZONE_GAME,
                null).execute(20);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = NEO_STORE_REQUEST_TENCENT_ZONE_BANNER)
    private void onGetNorlaRenBannerSuccess(ZoneBannerGroup zoneBannerGroup) {
        // A null or empty banner list is treated as no data rather than as an error.
        if (zoneBannerGroup.getBanners() == null || zoneBannerGroup.getBanners().isEmpty()) {
            Logger.infoFormatted(TAG, "onGetNorlaRenBannerSuccess-no data" + zoneBannerGroup);
            view.onLoadNoData();
        } else {
            Logger.infoFormatted(TAG, "onGetNorlaRenBannerSuccess-" + zoneBannerGroup);
            view.onLoadSuccess(zoneBannerGroup);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = NEO_STORE_REQUEST_TENCENT_ZONE_BANNER)
    private void onGetNorlaRenBannerFailed(AppException exception) {
        Logger.infoFormatted(TAG, "onGetNorlaRenBannerFailed-" + exception.toString());
        // Type 1 with a NoConnectionError cause means no network; any other failure passes the
        // exception's message, possibly null, to onLoadError.
        if (exception.getType() == 1 && exception.getCause() instanceof NoConnectionError) {
            view.onLoadNoNet();
        } else {
            view.onLoadError(exception.getMessage());
        }
    }

    /**
     * 获取腾讯专区游戏数据成功
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = NEO_STORE_REQUEST_TENCENT_ZONE_GAME)
    private void onGetNorlaRenGameSuccess(ZoneCardGroup zoneCardGroup) {
        // A null or empty item list counts as no data, matching the banner case.
        if (zoneCardGroup.getItems() == null || zoneCardGroup.getItems().isEmpty()) {
            Logger.infoFormatted(TAG, "onGetNorlaRenGameSuccess-no data" + zoneCardGroup);
            view.onLoadNoData();
        } else {
            Logger.infoFormatted(TAG, "onGetNorlaRenGameSuccess-" + zoneCardGroup);
            view.onLoadSuccess(zoneCardGroup);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = NEO_STORE_REQUEST_TENCENT_ZONE_GAME)
    private void onGetNorlaRenGameFailed(AppException appException) {
        Logger.infoFormatted(TAG, "onGetNorlaRenGameFailed-" + appException.toString());
        // Failures of both request methods that use the game tag end here, and are split into no
        // network and other errors in the same way as banners.
        if (appException.getType() == 1 && appException.getCause()
                instanceof NoConnectionError) {
            view.onLoadNoNet();
        } else {
            view.onLoadError(appException.getMessage());
        }
    }
}
