/*
 * Drives one gift's action button. A raw status ordinal becomes an ExchangeState, and
 * onActionClick either sends an exchange or pick-up request through GiftModel or shows a hint.
 * Pending requests are marked in FilterSetModel's shared key set and announced with
 * "exchange_waiting" or "pick_up_waiting" EventBus posts, so presenters for the same gift show
 * WAITING. The shared callback clears the mark and reposts the coupon or the gift under the
 * request tag, and the @Subscriber methods update each matching view. Exchange errors 25504 and
 * 25505 start a captcha fetch, and sendVerifyCode submits the answer.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.request.ResponseCallback;
import app.request.WeakResponseCallback;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.model.VerificationCodeVo;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.ToastUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.config2.GiftCouponClipboard;
import contract.GiftView;

import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GiftPresenter extends BasePresenter2 {
    /**
     * Wraps the same GiftBean, and every request for this gift goes through it.
     */
    private GiftModel model;
    private GiftView view;
    private String pageTag;
    private String pageId;
    private GiftBean gift;
    /**
     * Set from the gift's status info in the constructors and changed to EXCHANGED by error 4006.
     * Successful responses update only the view, not this field.
     */
    private ExchangeState status = ExchangeState.TO_BE_CONTINUE;
    private AppInfoBean appInfo;
    /**
     * 1 turns ENABLE_PICK_UP into TO_CHANGE_ANOTHER and the deleted states into
     * DISABLE_CHANGE_ANOTHER; it stays 0 with the page constructor.
     */
    private int mode = 0;
    private GiftCouponClipboard exchangeResult;
    /**
     * Set when an exchange, captcha or verify-code request is sent and cleared in both callback
     * methods. Only the TO_EXCHANGE branch of onActionClick reads it, to drop repeat clicks.
     */
    private boolean requesting = false;
    /**
     * Copied from the gift only when the gift and its status info are present; it gates
     * reportStatus in onActionClick.
     */
    private boolean reportEnabled = false;
    /**
     * Every request this presenter sends uses this callback, and the tag it was sent with picks
     * the branch in onSuccess and onFailure.
     */
    private ResponseCallback callback = new WeakResponseCallback<>(this,
            new ResponseCallback() {
                @Override
                public void onSuccess(Object result, String tag) {
                    // Cleared first so a new click can go through even if a branch below returns
                    // early.
                    requesting = false;
                    // Exchange and pick-up results are clipboards; captcha results are
                    // VerificationCodeVo and fall through to the captcha branches.
                    if (result != null && result instanceof GiftCouponClipboard) {
                        int index = 0;
                        exchangeResult = (GiftCouponClipboard) result;
                        if ("request_gift_exchage".equals(tag)) {
                            if (exchangeResult.getCoupon() != null
                                    && !TextUtils.isEmpty(
                                            exchangeResult.getCoupon().getCode())
                                    && view != null) {
                                view.showSuccessDialog(AppContext.getAppResources()
                                        .getString(R.string.exchange_success_dialog),
                                        exchangeResult.getCoupon().getCode());
                            } else {
                                // With no code, the coupon's status ordinal indexes GiftStatus
                                // directly. It must be in range, since no bounds check is made
                                // here, unlike in toGiftStatus.
                                if (exchangeResult.getCoupon() != null
                                        && exchangeResult.getCoupon().getStatusInfo() != null
                                        && GiftStatus.TO_BE_CONTINUE
                                                .equals(GiftStatus
                                                        .values()[exchangeResult
                                                                .getCoupon().getStatusInfo()
                                                                .getStatus()])) {
                                    ToastUtils.showToast(R.string.already_completed, 0);
                                }
                            }
                            // The key is rebuilt exactly as onActionClick built it, so the WAITING
                            // mark is removed. Example: gift 12 with exchange items {5} gives
                            // "12_5", and with no items gives "12".
                            index = gift.getExchangeItemIds() != null
                                    && gift.getExchangeItemIds().length > 0 ? gift.getExchangeItemIds()[0] : 0;
                            FilterSetModel.INSTANCE.removeItem(buildKey(gift.getGiftId(), index));
                        } else if ("request_gift_pick_up".equals(tag)) {
                            if (view != null && exchangeResult.getCoupon() != null) {
                                view.showSuccessDialog(AppContext.getAppResources()
                                        .getString(R.string.pick_up_success_dialog),
                                        exchangeResult.getCoupon().getCode());
                            }
                            index = gift.getPickUpItemIds() != null
                                    && gift.getPickUpItemIds().length > 0 ? gift.getPickUpItemIds()[0] : 0;
                            FilterSetModel.INSTANCE.removeItem(buildKey(gift.getGiftId(), index));
                        }
                        // Reposted under the request tag, so getCouponFromExchange or
                        // getCouponFromPickUp applies the coupon in presenters showing the same
                        // gift id.
                        EventBus.getDefault().post(exchangeResult, tag);
                        AppLogger.verbose("request_gift_exchage,"
                                + (exchangeResult.getCoupon() != null
                                        ? exchangeResult.getCoupon().getCode() : null)
                                + "," + status);
                    } else if ("reuqest_captcha_verification".equals(tag)) {
                        // Reached after error 25504 started a fetch. A non-blank image shows the
                        // captcha without the error flag; a missing or blank image reports it
                        // unavailable.
                        if (view == null) {
                            return;
                        }
                        if (result != null && result instanceof VerificationCodeVo) {
                            VerificationCodeVo vcv = (VerificationCodeVo) result;
                            String pic = vcv.getImage();
                            if (pic != null
                                    && !TextUtils.isEmpty(pic.trim())) {
                                view.showCaptcha(vcv.getCodeType(), pic, false);
                                return;
                            }
                        }
                        view.onCaptchaUnavailable();
                    } else if ("reuqest_captcha_verification_incorrect"
                            .equals(tag)) {
                        // Reached after error 25505, the same as above except that the captcha is
                        // shown with the error flag set.
                        if (view == null) {
                            return;
                        }
                        if (result != null && result instanceof VerificationCodeVo) {
                            VerificationCodeVo vcv = (VerificationCodeVo) result;
                            String pic = vcv.getImage();
                            if (pic != null
                                    && !TextUtils.isEmpty(pic.trim())) {
                                view.showCaptcha(vcv.getCodeType(), pic, true);
                                return;
                            }
                        }
                        view.onCaptchaUnavailable();
                    } else {
                        // Any other tag reposts the gift unchanged under that tag.
                        EventBus.getDefault().post(gift, tag);
                    }
                }

                @Override
                public void onFailure(AppException error, String tag) {
                    AppLogger.error("AppException:" + error.toString()
                            + ",tag" + tag);
                    requesting = false;
                    if ("request_gift_exchage".equals(tag)) {
                        // 4006: both status and the gift's status info become EXCHANGED, so the
                        // repost at the end makes resetExchangeShow show EXCHANGED. The gift's
                        // status info must be non-null here.
                        if (error.getCode() == 4006) {
                            status = toGiftStatus(
                                    GiftStatus.EXCHANGED.ordinal());
                            gift.getStatusInfo().setStatus(
                                    GiftStatus.EXCHANGED.ordinal());
                            ToastUtils.showToast(R.string.check_in_my_gift, 0);
                        } else if (error.getCode() == 25502 && view != null) {
                            view.showForbidden(AppContext.getAppResources()
                                    .getString(R.string.gift_exchange_is_forbidden));
                        } else if (error.getCode() == 25504) {
                            // 25504: requestList with type 2 fetches a captcha under the tag
                            // handled in onSuccess. requesting is set again because the exchange
                            // flow continues through the captcha.
                            if (model != null) {
                                model.requestList(
                                        AccountManager2.getInstance()
                                                .getTokenId(),
                                        2,
                                        "reuqest_captcha_verification",
                                        callback);
                                requesting = true;
                            }
                        } else if (error.getCode() == 25505) {
                            // 25505: fetches a new captcha under the "incorrect" tag, so onSuccess
                            // shows it with the error flag.
                            if (model != null) {
                                model.requestList(
                                        AccountManager2.getInstance()
                                                .getTokenId(),
                                        2,
                                        "reuqest_captcha_verification_incorrect",
                                        callback);
                                requesting = true;
                            }
                        }
                    } else if ("request_gift_pick_up".equals(tag)) {
                        if (error.getCode() == 25503 && view != null) {
                            view.showForbidden(AppContext.getAppResources()
                                    .getString(R.string.gift_pick_up_is_forbidden));
                        }
                    } else if ("reuqest_captcha_verification".equals(tag)) {
                        if (error.getCode() == 25504) {
                            if (view != null) {
                                view.onCaptchaUnavailable();
                            }
                        }
                    } else if ("reuqest_captcha_verification_incorrect"
                            .equals(tag)) {
                        if (error.getCode() == 25505) {
                            if (view != null) {
                                view.onCaptchaUnavailable();
                            }
                        }
                    }
                    // Every failure reposts the gift, so resetExchangeShow or resetPickUpShow
                    // restores the view from status and removes the waiting key.
                    EventBus.getDefault().post(gift, tag);
                }
            });

    /**
     * pageTag and pageId are read only by reportStatus.
     */
    public GiftPresenter(GiftBean gift, AppInfoBean appInfo, String pageTag,
                         String pageId) {
        this.gift = gift;
        model = new GiftModel(this.gift);
        if (model.getGift() != null && model.getGift().getStatusInfo() != null ) {
            reportEnabled = model.getGift().isReportEnabled();
            // The raw status ordinal is converted once here; if the gift or its status info is
            // null, the initial TO_BE_CONTINUE stays.
            status = toGiftStatus(model.getGift().getStatusInfo().getStatus());
        }
        this.appInfo = appInfo;
        this.pageTag = pageTag;
        this.pageId = pageId;
    }

    public GiftPresenter(GiftBean gift, AppInfoBean appInfo, int mode) {
        this.gift = gift;
        model = new GiftModel(this.gift);
        // mode must be set before toGiftStatus runs, because it decides the pick-up and deleted
        // mappings.
        this.mode = mode;
        this.appInfo = appInfo;
        if (model.getGift() != null && model.getGift().getStatusInfo() != null) {
            reportEnabled = model.getGift().isReportEnabled();
            status = toGiftStatus(model.getGift().getStatusInfo().getStatus());
        }
    }

    /**
     * Builds keys for FilterSetModel's waiting set. A giftItemId of 0 or less gives the gift id
     * alone, e.g. (12, 0) gives "12", and (12, 5) gives "12_5". Adds and removes must build the
     * same key or a WAITING mark never clears.
     */
    private String buildKey(int giftId, int giftItemId) {
        StringBuilder sb = new StringBuilder();
        sb.append(giftId);
        if (giftItemId > 0) {
            sb.append("_").append(giftItemId);
        }
        return sb.toString();
    }

    /**
     * Hook for subclasses, called from onActionClick right after an exchange request is sent.
     */
    protected void onGiftUpdated(GiftModel gift, AppInfoBean appInfo) {}

    /**
     * Returns false, after a long toast, only when the network category is TYPE_NONE; any other
     * category counts as connected.
     */
    private boolean checkNetwork() {
        NetworkType2 network = CommonUtils
                .getNetworkTypeCategory(AppContext.getInstance());
        if (network == NetworkType2.TYPE_NONE) {
            Toast.makeText(AppContext.getInstance(),
                    R.string.no_net_download, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Values below 0 or at least the number of GiftStatus constants give TO_EXCHANGE, as do
     * constants not listed. Example: ENABLE_PICK_UP gives TO_CHANGE_ANOTHER when mode is 1, and
     * TO_PICK_UP otherwise.
     */
    private ExchangeState toGiftStatus(int status) {
        ExchangeState result = ExchangeState.TO_EXCHANGE;
        if (status >= 0 && status < GiftStatus.values().length) {
            GiftStatus oldStatus = GiftStatus.values()[status];
            switch (oldStatus) {
                case TO_BE_CONTINUE:
                    result = ExchangeState.TO_BE_CONTINUE;
                    break;
                case SUPPLYING:
                    result = ExchangeState.TO_SUPPLY;
                    break;
                case ENABLE_EXCHANGE:
                    result = ExchangeState.TO_EXCHANGE;
                    break;
                case ENABLE_PICK_UP:
                    if (mode == 1) {
                        result = ExchangeState.TO_CHANGE_ANOTHER;
                    } else {
                        result = ExchangeState.TO_PICK_UP;
                    }
                    break;
                case EXCHANGED:
                case TODAY_EXCHANGED:
                    result = ExchangeState.EXCHANGED;
                    break;
                case DELETED:
                case DELETED_FROM_COMMON_STORAGE:
                    if (mode == 1) {
                        result = ExchangeState.DISABLE_CHANGE_ANOTHER;
                    } else {
                        result = ExchangeState.DISABLE_EXCHANGE;
                    }
                    break;
                default:
                    result = ExchangeState.TO_EXCHANGE;
                    break;
            }
        }
        return result;
    }

    /**
     * Receives the clipboard reposted after a successful exchange. Only a presenter with a bound
     * view and the same gift id stores the coupon, its item id as the sole exchange item, and its
     * status info. The view state comes from the coupon's status, which must be non-null, while
     * the status field is left as it was.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_gift_exchage")
    private void getCouponFromExchange(GiftCouponClipboard message) {
        if (view != null && message.getCoupon() != null
                && (gift.getGiftId() == message.getCoupon().getGiftId())) {
            gift.setCoupon(message.getCoupon());
            int[] giftItems = { message.getCoupon().getItemId() };
            gift.setExchangeItemIds(giftItems);
            if (gift.getCoupon() != null) {
                AppLogger.verboseArgs("getCouponFromPickUp after:%s ",
                        gift.getCoupon().getItemId());
            }
            gift.setStatusInfo(message.getCoupon().getStatusInfo());
            ExchangeState state = toGiftStatus(message.getCoupon().getStatusInfo().getStatus());
            view.updateState(state);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_gift_pick_up")
    private void getCouponFromPickUp(GiftCouponClipboard message) {
        // Same as the exchange case, but the coupon's item id becomes the sole pick-up item. It
        // matches on gift id only, not on the pick-up item.
        if (view != null && message.getCoupon() != null
                && (gift.getGiftId() == message.getCoupon().getGiftId())) {
            gift.setCoupon(message.getCoupon());
            int[] giftItems = { message.getCoupon().getItemId() };
            gift.setPickUpItemIds(giftItems);
            if (gift.getCoupon() != null) {
                AppLogger.verboseArgs("getCouponFromPickUp after: %s",
                        gift.getCoupon().getItemId());
            }
            gift.setStatusInfo(message.getCoupon().getStatusInfo());
            ExchangeState state = toGiftStatus(message.getCoupon().getStatusInfo().getStatus());
            view.updateState(state);
        }
    }

    /**
     * Merges the soft item's extra into params, then adds the gift id. It reports "1" when status
     * is EXCHANGED and "-1" otherwise. One of two page tags chooses the game or the gift reporter,
     * and any other pageTag, including null, sends nothing.
     */
    private void reportStatus(ExchangeState status) {
        Map<String, Object> params = new HashMap<>();
        // A non-null appInfo must also carry a soft item, which is read without a check.
        if (appInfo != null) {
            DataAccessManager.mergeParsedExtra(params,
                    appInfo.getSoftItem().getExtra());
        }
        if (gift != null) {
            params.put("giftId", gift.getGiftId());
        }
        if (status == ExchangeState.EXCHANGED) {
            if (TextUtils.equals("\u793c\u5305\u5217\u8868",
                    pageTag)) {
                SvipEventReporter.reportSingleGameGet("1", pageId, params);
            } else if (TextUtils.equals("\u793c\u5305\u8be6\u60c5\u9875",
                    pageTag)) {
                SvipEventReporter.reportSingleGiftGet("1", pageId, params);
            }
        } else {
            if (TextUtils.equals("\u793c\u5305\u5217\u8868",
                    pageTag)) {
                SvipEventReporter.reportSingleGameGet("-1", pageId, params);
            } else if (TextUtils.equals("\u793c\u5305\u8be6\u60c5\u9875",
                    pageTag)) {
                SvipEventReporter.reportSingleGiftGet("-1", pageId, params);
            }
        }
    }

    /**
     * Receives the gift reposted after an exchange failure or a success that is not a clipboard.
     * It restores the view from the stored status and drops the waiting key built from this
     * presenter's first exchange item.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_gift_exchage")
    private void resetExchangeShow(GiftBean gift) {
        if (this.gift.getGiftId() == gift.getGiftId()) {
            if (view != null) {
                view.updateState(status);
            }
            int giftItemId = 0;
            if (this.gift.getExchangeItemIds() != null && this.gift.getExchangeItemIds().length > 0) {
                giftItemId = this.gift.getExchangeItemIds()[0];
            }
            String key = buildKey(gift.getGiftId(), giftItemId);
            FilterSetModel.INSTANCE.removeItem(key);
        }
    }

    /**
     * Returns 0 when there are no pick-up items, which buildKey turns into the gift-only key.
     */
    private int firstPickUpItemId(GiftBean gift) {
        int[] ids = gift.getPickUpItemIds();
        return ids != null && ids.length > 0 ? ids[0] : 0;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_gift_pick_up")
    private void resetPickUpShow(GiftBean gift) {
        // Both presenters need the same first pick-up item id, 0 when there is none. A gift with
        // several pick-up presenters resets only the one whose item matches.
        if ((this.gift.getGiftId() == gift.getGiftId())
                && firstPickUpItemId(this.gift) == firstPickUpItemId(gift)) {
            if (view != null) {
                view.updateState(status);
            }
            // The same key that onActionClick added for this pick-up item.
            String key = buildKey(gift.getGiftId(), firstPickUpItemId(gift));
            FilterSetModel.INSTANCE.removeItem(key);
        }
    }

    @Override
    public void clear() {
        super.clear();
        view = null;
    }

    /**
     * Puts the code on the system clipboard as plain text labelled "data", then toasts success.
     */
    public void copyToClipboard(String code) {
        ClipboardManager cmb = (ClipboardManager) AppContext.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", code);
        cmb.setPrimaryClip(clip);
        ToastUtils.showToast(R.string.copy_suc, 0);
    }

    /**
     * onActionClick posts this for an exchange. A presenter for the same gift id whose raw status
     * equals the sender's shows WAITING, and both gifts need status info.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "exchange_waiting")
    private void showExchangeWaiting(GiftBean gift) {
        if (view != null && (this.gift.getGiftId() == gift.getGiftId())) {
            if (gift.getStatusInfo().getStatus() == this.gift.getStatusInfo().getStatus()) {
                view.updateState(ExchangeState.WAITING);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "pick_up_waiting")
    private void showPickUpWaiting(GiftBean gift) {
        if (view == null) {
            return;
        }
        // Matching the first pick-up item too keeps a pick-up's WAITING state out of presenters
        // for other items of the same gift.
        if ((this.gift.getGiftId() == gift.getGiftId())
                && firstPickUpItemId(this.gift) == firstPickUpItemId(gift)) {
            view.updateState(ExchangeState.WAITING);
        }
    }

    /**
     * Submits the captcha answer with its code type; the result comes back through the shared
     * callback.
     */
    public void sendVerifyCode(int type, String data) {
        if (model != null) {
            model.requestSubmit(AccountManager2.getInstance().getTokenId(),
                    data, type, callback);
            requesting = true;
        }
    }

    public GiftBean getGift() {
        return gift;
    }

    /**
     * Sets the view and its first state: WAITING if the exchange or pick-up key is still in
     * FilterSetModel's set from a pending request, otherwise the stored status. Example: gift 12
     * with exchange items {5} and no pick-up items checks "12_5" and "12".
     */
    public void bindView(GiftView view) {
        this.view = view;
        String key;
        // When the gift has no pick-up items, pickUpKey is built with 0, as in onActionClick.
        int giftItemId = 0;
        if (gift.getExchangeItemIds() != null && gift.getExchangeItemIds().length > 0) {
            giftItemId = gift.getExchangeItemIds()[0];
        }
        key = buildKey(gift.getGiftId(), giftItemId);
        // Reset so the pick-up key never reuses the exchange item id.
        giftItemId = 0;
        if (gift.getPickUpItemIds() != null && gift.getPickUpItemIds().length > 0) {
            giftItemId = gift.getPickUpItemIds()[0];
        }
        String pickUpKey = buildKey(gift.getGiftId(), giftItemId);
        FilterSetModel model = FilterSetModel.INSTANCE;
        if (model.getSet().contains(key) || model.getSet().contains(pickUpKey)) {
            view.updateState(ExchangeState.WAITING);
        } else {
            view.updateState(status);
        }
    }

    public void onActionClick() {
        // The current status is reported before any action, even when the action below is then
        // refused.
        if (reportEnabled) {
            reportStatus(status);
        }
        int giftItemId = 0;
        String key;
        switch (status) {
            case TO_EXCHANGE:
                // An exchange needs a network and a verified account. If the gift needs its app
                // installed and appInfo names a package that is not installed, a toast asks the
                // user to install first. With null appInfo the install check is skipped.
                if (checkNetwork()) {
                    if (!AccountManager2.getInstance().isVerified()) {
                        view.showLoginHint(AppContext.getAppResources()
                                .getString(R.string.exchange_after_login));
                        return;
                    }
                    if (gift.getInstallRequired() == 1) {
                        AppInfoBean appBean = appInfo;
                        if (appBean != null
                                && !CommonUtils
                                        .isPackageInstalled(appBean.getPackageName())) {
                            ToastUtils.showToastText(
                                    String.format(AppContext.getAppResources()
                                            .getString(R.string.do_after_install),
                                            AppContext.getAppResources()
                                                    .getString(
                                                            R.string.exchange)),
                                    0);
                            return;
                        }
                    }

                    // Drops repeat clicks while an exchange, captcha or verify-code request is
                    // outstanding; the callback clears the flag.
                    if (requesting) {
                        AppLogger.debugFormatted("GiftExchange",
                                "is exchanging,wait.");
                        return;
                    } else {
                        requesting = true;
                    }

                    giftItemId = 0;
                    if (gift.getExchangeItemIds() != null && gift.getExchangeItemIds().length > 0) {
                        giftItemId = gift.getExchangeItemIds()[0];
                    }
                    key = buildKey(gift.getGiftId(), giftItemId);
                    // Marked before sending, so views bound later and other presenters, through
                    // "exchange_waiting", show WAITING until the callback removes the key.
                    FilterSetModel.INSTANCE.addItem(key);
                    EventBus.getDefault()
                            .post(gift, "exchange_waiting");
                    model.requestExchange(
                            AccountManager2.getInstance().getTokenId(),
                            callback);
                    // Runs after the request is sent, not when its result arrives.
                    onGiftUpdated(model, appInfo);
                }
                break;
            case TO_PICK_UP:
            case TO_CHANGE_ANOTHER:
                // Pick-up and change-another both send requestDetail. requesting is neither
                // checked nor set on this path.
                if (checkNetwork()) {
                    if (!AccountManager2.getInstance().isVerified()) {
                        // Change-another uses the exchange login text.
                        if (ExchangeState.TO_PICK_UP.equals(status)) {
                            view.showLoginHint(AppContext.getAppResources()
                                    .getString(R.string.pickup_after_login));
                        } else {
                            view.showLoginHint(AppContext.getAppResources()
                                    .getString(
                                            R.string.exchange_after_login));
                        }
                        return;
                    }
                    giftItemId = 0;
                    if (gift.getPickUpItemIds() != null && gift.getPickUpItemIds().length > 0) {
                        giftItemId = gift.getPickUpItemIds()[0];
                    }
                    key = buildKey(gift.getGiftId(), giftItemId);
                    FilterSetModel.INSTANCE.addItem(key);
                    EventBus.getDefault().post(gift, "pick_up_waiting");
                    model.requestDetail(
                            AccountManager2.getInstance().getTokenId(),
                            callback);
                }
                break;
            case DISABLE_EXCHANGE:
            case DISABLE_CHANGE_ANOTHER:
                // Deleted gifts only get a toast.
                ToastUtils.showToastText(AppContext.getAppResources()
                        .getString(R.string.gift_remove), 0);
                break;
            // States not listed, such as TO_SUPPLY, TO_BE_CONTINUE and WAITING, do nothing.
            case EXCHANGED:
            default:
                break;

        }
    }
}
