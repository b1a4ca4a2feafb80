/*
 * Backs the membership payment dialog. init requests a time sync when needed, asks for the card
 * list and fills the pay channel list from built-in entries. On pay, onPayButtonClicked makes sure
 * a nonce is in place, then createOrder sends the order request, whose result arrives on
 * request_svip_create; doPay hands PayParams to PaymentManager. Identity info is fetched
 * separately and mapped to verified, unverified or error. After detachView the view field is null,
 * and the handlers that check it stop early.
 */
package lorlavio.svip;

import android.app.Activity;
import android.content.Context;

import app.request.ApiClient;
import app.request.ResponseCallback;

import app.config2.IdentityInfo;

import app.config3.UrlConfig;

import app.svip2.AuthTokens;
import app.svip2.PayParams;
import app.svip2.SvipCard;
import app.svip2.SvipNonceManager;
import app.svip2.StoreEnv;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;

import app.view.PaymentView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import payment.PaymentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SvipPayDialogCenterPresenter extends BasePresenter2  {

    /**
     * Set to null by detachView; bus events and nonce callbacks can still arrive afterwards, which
     * is why most handlers test it first.
     */
    private PaymentView view;
    private EventPoster eventPoster;


    public SvipPayDialogCenterPresenter(PaymentView view) {
        this.view = view;
        this.eventPoster = new EventPoster();
    }

    /**
     * No server call is made: the list is always the same three channels in a fixed order, each
     * with a channel key as primary token and a string resource label as secondary token.
     */
    private List<AuthTokens> buildDefaultChannels() {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "initPayChannelDefault");
        List<AuthTokens> arrayList = new ArrayList<AuthTokens>();
        AuthTokens payChannelItem = new AuthTokens();
        payChannelItem.setPrimaryToken("WeiXinAppPay");
        payChannelItem.setSecondaryToken(AppContext.getInstance().getString(R.string.pay_channel_wx));
        arrayList.add(payChannelItem);

        AuthTokens payChannelItem2 = new AuthTokens();
        payChannelItem2.setPrimaryToken("AliPhonePay");
        payChannelItem2.setSecondaryToken(AppContext.getInstance().getString(R.string.pay_channel_ali));
        arrayList.add(payChannelItem2);

        AuthTokens payChannelItem3 = new AuthTokens();
        payChannelItem3.setPrimaryToken("QqWalletPay");
        payChannelItem3.setSecondaryToken(AppContext.getInstance().getString(R.string.pay_channel_qq));
        arrayList.add(payChannelItem3);
        return arrayList;
    }

    /**
     * Shares its tag with onCreateOrderSuccess; the bus routes by payload type, an AppException
     * here and PayParams there.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_create")
    private void onCreateOrderError(AppException appException) {
        AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onCreateOrder error: " + appException.getMessage());
        if(view == null){
            return;
        }
        view.showCreateOrderError(appException.getMessage());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_create")
    private void onCreateOrderSuccess(PayParams payParams) {
        AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "onCreateOrder succeess" + payParams);
        if(view == null){
            return;
        }
        // A success event that carries null is treated as a failed order, with a fixed message
        // passed to the view.
        if(payParams != null){
            view.onOrderCreated(payParams);
        }else{
            view.showCreateOrderError("null order info");
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_identity_info")
    private void onGetIdentityInfoError(AppException appException) {
        AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onGetIdentityInfo error: " + appException.getMessage());
        if(view == null){
            return;
        }
        view.showIdentityInfoError();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_identity_info")
    private void onGetIdentityInfoSuccess(IdentityInfo identityInfo) {
        AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "onGetIdentityInfo succeess" + identityInfo);
        if(view == null){
            return;
        }
        // Only a status of 1 counts as verified; any other status means unverified, and a null
        // payload is reported as an error.
        if(identityInfo != null && identityInfo.getStatus() == 1){
            view.onIdentityVerified();
        }else if(identityInfo != null){
            view.onIdentityUnverified();
        }else{
            view.showIdentityInfoError();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_list")
    private void onGetSvipCardListError(AppException appException) {
        AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onGetSvipCardList error: " + appException.getMessage());
        // The exception's message text goes straight to the view.
        view.showSvipCardListError(appException.getMessage());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_list")
    private void onGetSvipCardListSuccess(List<SvipCard> list) {
        AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "onGetSvipCardList succeess" + list);
        if(view == null){
            return;
        }
        // Null and empty lists both go to the empty state.
        if(list != null && !list.isEmpty()){
            view.showSvipCardList(list);
        }else{
            view.showSvipCardListEmpty();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sync_net_time")
    private void onNetTimeSyncFailed(AppException appException) {
        AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "TimeSyncFailed-" + appException);
    }

    /**
     * Uses the same offset rule as the gift center: 10,500 from the server against 9,900 locally
     * stores 600, and null or non-positive stores 0. Both presenters write the offset on
     * SvipNonceManager.getInstance(), so the latest sync wins.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sync_net_time")
    private void onNetTimeSyncSuccess(Long l) {
        long j = 0;
        if (l != null && l > 0) {
            j = l - System.currentTimeMillis();
        }
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "TimeSyncSuccess-" + l + ", format=" + (l == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(l)) + ", diff=" + j);
        SvipNonceManager.getInstance().setTimeOffset(j);
    }


    /**
     * A null card is ignored without telling the view. The app id goes through Integer.parseInt,
     * so a non-numeric id throws NumberFormatException here. The nonce sign is read at call time,
     * so it must already be set up when this runs.
     */
    public void createOrder(SvipCard svipCard) {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "creatOder" );
        if(svipCard == null){
            AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "creatOder null card,return");
            return;
        }
        ApiClient.getInstance().createSvipOrder(svipCard.getActivityType(), svipCard.getAmount(), Integer.parseInt(UrlConfig.getAppId()), "", StoreEnv.getStoreName(), svipCard.getDiscount(), "nubiaPay", svipCard.getSvipId(), "svip", svipCard.getRealAmount(), SvipNonceManager.getInstance().getNonceSign(), "request_svip_create", null);
    }

    
    /**
     * PaymentManager.prepare is called before each doPay; no callback is passed, so the pay result
     * does not come back through this method.
     */
    public void doPay(Activity activity, PayParams payParams) {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "doPay" );
        PaymentManager.prepare();
        PaymentManager.doPay(activity, payParams, null);
    }

    public void requestIdentityInfo() {
        // The token id is read from AccountManager2 twice, once for the log and once for the
        // request, which passes a fixed 3 and a null last argument.
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "getIdentityInfo " + AccountManager2.getInstance().getTokenId() );
        ApiClient.getInstance().requestIdentityInfo(AccountManager2.getInstance().getTokenId(), 3, null);
    }

    public void loadSvipCardList() {
        AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "loadSvipCardList");
        // Uses the current nonce sign; the answer is handled by the request_svip_query_list
        // subscribers.
        ApiClient.getInstance().querySvipCardList(SvipNonceManager.getInstance().getNonceSign(), "request_svip_query_list", null);
    }

    /**
     * The channels are local, so the view is filled at once if one is attached; with no view,
     * nothing is built.
     */
    public void loadChannelList() {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "loadSvipChannelList");
        if(view != null){
            view.showPayChannels(buildDefaultChannels());
        }
    }

    /**
     * After this, handlers that check the view return early, and a later card list error would
     * find the view null.
     */
    public void detachView() {
        view = null;
    }

    
    /**
     * A null context or card is only logged. When isNonceValid() returns true, a nonce init runs
     * first and the order is created from its success callback; otherwise the order is created at
     * once with the stored sign.
     */
    public void onPayButtonClicked(final Context context, final SvipCard svipCard) {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "onPayButtonClicked");
        if (context == null) {
            AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onPayButtonClicked null context");
            return ;
        }
        if (svipCard == null) {
            AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onPayButtonClicked null svipCard");
            return ;
        }
        if(SvipNonceManager.getInstance().isNonceValid()){
            AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "onPayButtonClicked isExpire");
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {
                @Override
                public void onFailure(AppException e, String requestTag) {
                    AppLogger.errorFormatted("SvipPayDialogCenterPresenter", "onNiuSvipNonceLoadFailed-" + e.toString());
                    // The dialog may have been detached while the nonce request was running.
                    if (view == null) {
                        return;
                    }
                    // Type 1 with a NoConnectionError cause is shown as the no-network state;
                    // every other failure shows its message as a nonce error.
                    if (e.getType() == 1 && (e.getCause() instanceof NoConnectionError)) {
                        view.onLoadNoNet();
                    } else {
                        view.showNonceInitError(e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object o, String str) {
                    AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "onNiuSvipNonceInitSuccess-" + o);
                    createOrder(svipCard);
                }
            });
        }else{
            AppLogger.infoFormatted("SvipPayDialogCenterPresenter", "onPayButtonClicked getNiuCouponListAll");
            createOrder(svipCard);
        }
    }

    public void syncNetTime() {
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "syncNetTime");
        boolean autoTimeEnabled = CommonUtils.isAutoTimeEnabled();
        boolean isAutoTimeZoneChina = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "autoTime=" + autoTimeEnabled + ", e8TimeZone=" + isAutoTimeZoneChina);
        // Same rule as the gift center: server time is requested only when auto time is off or the
        // zone check fails.
        if (!autoTimeEnabled || !isAutoTimeZoneChina) {
            this.eventPoster.post("request_sync_net_time");
        }
    }

    @Override
    public void init() {
        super.init();
        AppLogger.debugFormatted("SvipPayDialogCenterPresenter", "init");
        loadInitialData();
    }

    /**
     * Sends the time sync request, then the card list request, then fills the local channel list;
     * none of these waits for the previous one.
     */
    public void loadInitialData() {
        syncNetTime();
        loadSvipCardList();
        loadChannelList();
    }

}
