/*
 * Implements a gift action button view. It inflates its own layout, forwards clicks on its root to
 * a GiftHookPresenter, and serves as that presenter's GiftView. The presenter drives it through
 * showByStatus and the dialog methods. showByStatus turns an ExchangeState into text colour,
 * background, label, progress visibility and enabled state, reading the inAppDetail, colorful, big
 * and fromAppDetail flags, so those setters matter only for later showByStatus or background
 * calls. The verification dialog decodes a Base64 image sized to its ImageView and passes the
 * typed answer back to the presenter, which is cleared when the view is detached.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ColorResolver;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.device.Logger;

import contract.GiftView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.presenter.ExchangeState;
import cn.dradaria.lorlavio.presenter.GiftHookPresenter;

import com.alibaba.fastjson.util.Base64;
import com.alibaba.wlc.service.utils.StringUtils;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;
import dialog.DialogContentView;

/**
 * <pre>
 *     desc   : 礼物按钮
 * </pre>
 */
@Instrumented
public class GiftButton extends RelativeLayout implements GiftView {

    /**
     * The inflated layout returned by init; because it is inflated with attachToRoot true, this is
     * the GiftButton itself.
     */
    protected View contentView;
    protected ProgressBar progressBar;
    protected TextView giftTextView;
    protected LinearLayout rootLayout;
    private Context context;
    private GiftHookPresenter presenter;
    /**
     * Set by setBtnBgColor4AppDetail and read by showByStatus, getTextColorRes and
     * updateDisabledState to pick detail-page colours and backgrounds.
     */
    private boolean inAppDetail;
    /**
     * Only changes the TO_BE_CONTINUE label, choosing please_expecting over expecting.
     */
    private boolean big = false;
    private boolean colorful = false;
    /**
     * When true, setLayoutRootBg ignores its argument and always applies bg_tv_svip_join_tip.
     */
    private boolean fromAppDetail = false;

    public GiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. For
     * example, outHeight 400, outWidth 800 and a 200x100 request give halves of 200 and 400; at
     * size 1 both exceed the request, so the size becomes 2, then 200/2=100 is not above 100 and 2
     * is returned.
     */
    private int calculateInSampleSize(
        BitmapFactory.Options options, int requestWidth, int requestHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // An image already within the request in both dimensions keeps a sample size of 1 and is
        // decoded at full size.
        if (height > requestHeight || width > requestWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > requestHeight
                && (halfWidth / inSampleSize) > requestWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Stretches the decoded bitmap to exactly the ImageView size. A null input from a failed
     * decode passes straight through as null.
     */
    private Bitmap scaleBitmap(Bitmap origin, int ivWidth, int ivHeight, int scale) {
        if (origin == null) {
            return null;
        }
        Bitmap newBM = Bitmap.createScaledBitmap(origin, ivWidth, ivHeight, true);
        // createScaledBitmap may return the same instance when no scaling is needed, so the source
        // is recycled only when a distinct bitmap was produced; otherwise the returned bitmap
        // would be unusable.
        if (origin != newBM) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Used by showByStatus for every state that does not enable the button, and for WAITING.
     */
    private void updateDisabledState() {
        if (rootLayout != null) {
            rootLayout.setEnabled(false);
        }
        if (giftTextView != null) {
            // Only outside the detail page in dark mode is the label recoloured, so a disabled
            // button does not show greyed text there; elsewhere the colour set earlier by
            // showByStatus stays.
            if (!inAppDetail && DarkModeUtils.isDarkMode()) {
                // 设置文字不置灰
                giftTextView.setTextColor(ColorResolver
                    .getColor(getContext(), R.color.color_text_detail_gift_dark));
            }
        }
    }

    /**
     * Decodes in two passes: first only the bounds, to compute a sample size, then the pixels at
     * that reduced size, then an exact scale to width by height. Empty or null input returns null
     * before any decoding.
     */
    private Bitmap decodeBase64Bitmap(String code, int width, int height) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不解码位图，只把解码边界放入options对象
        options.inJustDecodeBounds = true;
        byte[] code64 = Base64.decodeFast(code);
        BitmapFactoryInstrumentation.decodeByteArray(code64, 0, code64.length, options);
        // The bounds pass fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Must be reset before the second pass, otherwise decodeByteArray returns no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactoryInstrumentation
            .decodeByteArray(code64, 0, code64.length, options);
        return scaleBitmap(bitmap, width, height, options.inSampleSize);
    }

    /**
     * Every listed state maps to the same drawable; WAITING and any unlisted state give 0, which
     * showByStatus treats as leaving the current background alone.
     */
    private int getBackgroundRes(ExchangeState buttonState) {
        int backgroundRes = 0;
        switch (buttonState) {
            case TO_BE_CONTINUE:
            case TO_SUPPLY:
            case EXCHANGED:
            case TO_EXCHANGE: {
                backgroundRes = R.drawable.ns_button_gift;
                break;
            }
            case TO_PICK_UP:
            case TO_CHANGE_ANOTHER: {
                backgroundRes = R.drawable.ns_button_gift;
                break;
            }

            case DISABLE_EXCHANGE:
            case DISABLE_CHANGE_ANOTHER: {
                backgroundRes = R.drawable.ns_button_gift;
                break;
            }
            default: {
                break;
            }
        }
        return backgroundRes;
    }

    /**
     * Every listed state gets white on the detail page and the main colour elsewhere; WAITING and
     * unlisted states give 0, so showByStatus leaves the text colour unchanged.
     */
    private int getTextColorRes(ExchangeState buttonState) {
        int textColorRes = 0;
        int whiteId = R.color.color_white_100;
        switch (buttonState) {
            case TO_BE_CONTINUE:
            case TO_SUPPLY:
            case EXCHANGED:
                textColorRes = inAppDetail ? whiteId : R.color.color_main;
                break;
            case DISABLE_EXCHANGE:
            case DISABLE_CHANGE_ANOTHER:
                textColorRes = inAppDetail ? whiteId : R.color.color_main;
                break;
            case TO_EXCHANGE:
            case TO_PICK_UP:
            case TO_CHANGE_ANOTHER: {
                textColorRes = inAppDetail ? whiteId : R.color.color_main;
                break;
            }
            default: {
                break;
            }
        }
        return textColorRes;
    }

    /**
     * All background changes go through here so that fromAppDetail can override the requested
     * resource.
     */
    private void setLayoutRootBg(int bgRes) {
        if (fromAppDetail) {
            rootLayout.setBackgroundResource(R.drawable.bg_tv_svip_join_tip);
        } else {
            rootLayout.setBackgroundResource(bgRes);
        }
    }

    @Override
    public void showToast(String message) {
        CommonUtils.showLoginDialog(context, message);
    }

    @Override
    public void showVerificationDialog(final int codeType, final String code, boolean displayTip) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView;
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.verification_input_dialog, null);
        } else {
            contentView = XMLParseInstrumentation
                .inflate(inflater, R.layout.verification_input_dialog, null);
        }
        final EditText text = (EditText) contentView.findViewById(R.id.et_vertification);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_vertification);
        final TextView failedTip = (TextView) contentView.findViewById(R.id.tv_check_failed_tip);
        text.setHint(context.getString(codeType == 1 ? R.string.verification_input_dialog_et_type_char_hint
            : R.string.verification_input_dialog_et_type_operation_hint));
        if (!displayTip) {
            failedTip.setVisibility(View.GONE);
        } else {
            failedTip.setVisibility(View.VISIBLE);
        }
        // Decoding is posted so it runs after the ImageView has been laid out; its width and
        // height are the target size for decodeBase64Bitmap.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                Bitmap bitmap = decodeBase64Bitmap(code, width, height);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        text.requestFocus();

        int margin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        DialogContentView dialogContentView = new DialogContentView(contentView);
        Dialog2 dialog2 = new Dialog2.Builder(context)
            .setContentView(dialogContentView).setGravity(Dialog2.DialogGravity.CENTER)
            .setMargins(margin, margin, margin, margin).setCancelable(true)
            .setBackgroundResource(android.R.color.transparent).setOnClickListener(new DialogClickListener() {
                @Override
                public void onClick(Dialog2 dialog, View view) {
                    switch (view.getId()) {
                        case R.id.footer_cancel_button:
                            dialog.dismiss();
                            break;
                        case R.id.footer_confirm_button: {
                            // An empty answer keeps the dialog open and shows the invalid-input
                            // text in the tip view; a non-empty one is trimmed, sent to the
                            // presenter if present, and the dialog is dismissed.
                            if (null == text || null == text.getText()
                                || TextUtils.isEmpty(text.getText().toString())) {
                                failedTip
                                    .setText(context.getString(R.string.verification_input_dialog_input_invalid));
                                failedTip.setVisibility(View.VISIBLE);
                            } else {
                                if (null != presenter) {
                                    presenter.sendVerifyCode(codeType, text.getText().toString().trim());
                                }
                                dialog.dismiss();
                            }
                            break;
                        }
                    }
                }
            }).setOnCancelListener(new DialogCancelListener2() {
                @Override
                public void onCancel(Dialog2 dialog) {
                    // On cancel the displayed bitmap is recycled to free its pixels, since the
                    // dialog view is discarded afterwards.
                    if (imageView != null) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                        if (bitmapDrawable != null) {
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
            }).create();
        dialog2.show();
    }

    @Override
    public void showCheckFailedDialog() {
        CommonUtils
            .showContentDialog(context, context.getString(R.string.verification_input_dialog_check_failed_tip),
                null, context.getString(R.string.button_ok), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    @Override
    public void showMessageDialog(String content) {
        CommonUtils
            .showContentDialog(context, content, null, context.getString(R.string.button_ok),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    @Override
    public void showCouponDialog(String content, final String couponSn) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView;
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.content_gift_dialog, null);
        } else {
            contentView = XMLParseInstrumentation
                .inflate(inflater, R.layout.content_gift_dialog, null);
        }
        TextView textView = (TextView) contentView.findViewById(R.id.content);
        textView.setText(content);
        TextView coupon = (TextView) contentView.findViewById(R.id.coupon);
        coupon.setText(CommonUtils.highlightText(context,
            AppContext.getAppResources().getString(R.string.coupon_sn), couponSn,
            R.style.TextStyle_12sp_red_alpha100));
        int margin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        DialogContentView dialogContentView = new DialogContentView(contentView);
        Dialog2 dialog2 = new Dialog2.Builder(context)
            .setContentView(dialogContentView).setGravity(Dialog2.DialogGravity.CENTER)
            .setMargins(margin, margin, margin, margin).setCancelable(true)
            .setBackgroundResource(android.R.color.transparent).setOnClickListener(new DialogClickListener() {
                @Override
                public void onClick(Dialog2 dialog, View view) {
                    switch (view.getId()) {
                        case R.id.footer_close_button:
                            dialog.dismiss();
                            break;
                        // Confirm closes the dialog and then asks the presenter to copy the coupon
                        // number to the clipboard.
                        case R.id.footer_confirm_button:
                            dialog.dismiss();
                            presenter.copyToClipboard(couponSn);
                            break;
                        default:
                            break;
                    }
                }
            }).create();
        dialog2.show();
    }

    @Override
    public void showByStatus(ExchangeState status) {
        Logger.verbose("showByStatus:" + status);
        final int textColorRes = getTextColorRes(status);
        // On the detail page in dark mode, the colorful style overrides the per-state text colour
        // with the main colour.
        if (inAppDetail && this.colorful && DarkModeUtils.isDarkMode()) {
            // 暗黑模式下文字单独使用主色
            giftTextView
                .setTextColor(ColorResolver.getColor(getContext(), R.color.color_main));
        } else if (textColorRes != 0) {
            giftTextView.setTextColor(ColorResolver.getColor(getContext(), textColorRes));
        }
        int bgRes = getBackgroundRes(status);
        // On the detail page in dark mode, the per-state background is replaced by the colorful or
        // normal detail drawable; setLayoutRootBg can still swap it when fromAppDetail is set.
        if (inAppDetail && DarkModeUtils.isDarkMode()) {
            if (this.colorful) {
                bgRes = R.drawable.ns_bg_detail_gift;
            } else {
                bgRes = R.drawable.ns_bg_detail_gift_normal;
            }
        }
        if (bgRes != 0) {
            setLayoutRootBg(bgRes);
        }
        switch (status) {
            case TO_BE_CONTINUE: {
                // 敬请期待
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(big ? R.string.please_expecting : R.string.expecting);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case TO_SUPPLY: {
                // 待发货
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.supplying);
                progressBar.setVisibility(View.GONE);
                break;
            }
            // WAITING hides the label and shows only the spinner, and it is still disabled
            // afterwards.
            case WAITING: {
                // 等待中
                giftTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case EXCHANGED: {
                // 已兑换
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.exchanged_gift);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case TO_EXCHANGE: {
                // 可兑换
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.exchange);
                progressBar.setVisibility(View.GONE);
                rootLayout.setEnabled(true);
                return;
            }
            case TO_PICK_UP: {
                // 可领取
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.pick_up);
                progressBar.setVisibility(View.GONE);
                rootLayout.setEnabled(true);
                return;
            }
            case TO_CHANGE_ANOTHER: {
                // 换一个
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.change_another);
                progressBar.setVisibility(View.GONE);
                rootLayout.setEnabled(true);
                return;
            }
            // Same label as TO_EXCHANGE, but it breaks instead of returning, so the button ends up
            // disabled.
            case DISABLE_EXCHANGE: {
                // 不可兑换
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.exchange);
                progressBar.setVisibility(View.GONE);
                break;
            }
            case DISABLE_CHANGE_ANOTHER: {
                // 不可换一个
                giftTextView.setVisibility(View.VISIBLE);
                giftTextView.setText(R.string.change_another);
                progressBar.setVisibility(View.GONE);
                break;
            }
            default: {
                return;
            }
        }
        updateDisabledState();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the presenter release its state once the button leaves the window.
        if (null != presenter) {
            presenter.clear();
        }
    }

    /**
     * whether is from vip
     * 
     * @param isVip is from vip
     */
    public void setIsSvip(boolean isVip) {
    }

    protected void init(Context context) {
        // Opts this view out of forced dark so colours come only from the dark-mode branches in
        // this class.
        DarkModeUtils.setForceDarkAllowed(this, false);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.layout_gift_button, this, true);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.layout_gift_button, this, true);
        }
        contentView = view;
        rootLayout = (LinearLayout) contentView.findViewById(R.id.layout_root);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        giftTextView = (TextView) contentView.findViewById(R.id.btn_gift);
        // Clicks are handled on the inner root, not on this view, and do nothing until a presenter
        // is set.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftButton.class);
                Logger.verbose("onClick " + v.getContentDescription() + "," + v.hashCode());
                if (presenter != null) {
                    presenter.onActionClick();
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * The presenter must be non-null. bindView runs before init so that the presenter already
     * holds this view when its init runs.
     */
    public void setPresenter(GiftHookPresenter presenter) {
        this.presenter = presenter;
        this.presenter.bindView(this);
        this.presenter.init();
    }

    /**
     * Replaces the root's params entirely, so any size from setSmallSize or setBig, and any
     * earlier rules, are dropped in favour of filling the parent.
     */
    public void resetLayoutParams() {
        RelativeLayout.LayoutParams layoutParams    =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Edits the root's existing params in place, and the cast holds only while the root sits in a
     * RelativeLayout.
     */
    public void setSmallSize() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout
            .getLayoutParams();
        layoutParams.width = (int) AppContext.getAppResources().getDimension(R.dimen.ns_93_dp);
        layoutParams.height = (int) AppContext.getAppResources().getDimension(R.dimen.ns_29_dp);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * unit is a TypedValue unit constant, as passed to TextView.setTextSize.
     */
    public void setTextSizeCompat(int unit, float dimen) {
        if (giftTextView != null) {
            giftTextView.setTextSize(unit, dimen);
        }
    }

    /**
     * Widens the root to the large dimensions and turns on the longer TO_BE_CONTINUE label.
     */
    public void setBig(boolean isBig) {
        big = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout
            .getLayoutParams();
        layoutParams.width = (int) AppContext.getAppResources().getDimension(R.dimen.ns_156_dp);
        layoutParams.height = (int) AppContext.getAppResources().getDimension(R.dimen.ns_32_dp);
        rootLayout.setLayoutParams(layoutParams);

    }

    /**
     * Sets the page mode that later showByStatus calls read, and applies an initial background
     * straight away, still subject to fromAppDetail.
     */
    public void setBtnBgColor4AppDetail(boolean inAppDetailPage) {
        this.inAppDetail = inAppDetailPage;
        int bgRes = inAppDetailPage ? R.drawable.btn_w_o : R.drawable.btn_w_b;
        setLayoutRootBg(bgRes);
        invalidate();
    }

    /**
     * 开启改造成类似商品详情里面的文案和按钮背景不置灰
     *
     * @param colorful 是否使用彩色样式
     */
    public void setColorfulStyle(boolean colorful) {
        // Read only by showByStatus, so it must be set before the next status update to take
        // effect.
        this.colorful = colorful;
    }

    /**
     * Affects only later setLayoutRootBg calls; an already applied background is not changed.
     */
    public void setIsFromAppDetail(boolean isFromAppDetail) {
        this.fromAppDetail = isFromAppDetail;
    }

}
