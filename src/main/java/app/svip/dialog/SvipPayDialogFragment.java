/*
 * Shows a bottom-anchored, full-width dialog where the user picks a membership card and a payment
 * channel, sees a linked agreement, and pays. onCreateLayoutView builds the views in initViews,
 * then creates the presenter and shows the spinner; after that the PaymentView callbacks drive the
 * dialog, with showSvipCardList and showPayChannels filling the adapters and the error or empty
 * callbacks showing a toast and closing. Tapping pay runs local checks in payNow and asks the
 * presenter for identity info; onIdentityVerified hands the selected card to the presenter, and
 * onOrderCreated adds the chosen channel, reports the order and starts payment before closing.
 * Callers open it through showWithSource, which stores the source used in every event report and
 * reloads data instead of showing again when the dialog is already visible.
 */
package app.svip.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.svip.PayChannelAdapter;
import app.svip.SvipCardAdapter;
import app.svip2.PayParams;
import app.svip2.SvipCard;
import app.config3.UrlConfig;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.base.BasePresenterDialogFragment;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.view.PaymentView;

import lorlavio.svip.SvipPayDialogCenterPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Svip付费选择弹框
 */

@Instrumented
public class SvipPayDialogFragment extends BasePresenterDialogFragment<SvipPayDialogCenterPresenter> implements PaymentView, View.OnClickListener {

    /**
     * Holds the current card selection, which payNow, onIdentityVerified and onOrderCreated all
     * read; it stays null until setupCardList runs inside onCreateLayoutView.
     */
    private SvipCardAdapter cardListAdapter;
    private TextView realAmountView;
    private TextView amountView;
    private PayChannelAdapter channelAdapter;
    /**
     * Set by showWithSource before the dialog is shown, so it is already in place when
     * setupCardList passes it to the card adapter; later calls change what the reports send, but
     * the adapter keeps the value it was built with.
     */
    private String source;
    /**
     * This layout and loadingLayout are swapped by showLoading and stay null until initViews finds
     * them, so showLoading does nothing before then.
     */
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;

    /**
     * Puts a fixed gap to the right of every card in the horizontal list; with spacing 6 px each
     * item, the last one included, gets 6 px on its right and nothing on the other sides.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // All four sides are set after the super call, so any offsets the base class wrote are
            // replaced and only the right gap remains.
            outRect.top = 0;
            outRect.right = spacing;
            outRect.bottom = 0;
            outRect.left = 0;
        }
    }

    /**
     * Called from onCreateDialog; it pins the window to the bottom, removes decor padding and sets
     * width to -1 (MATCH_PARENT) so the sheet spans the screen width. The window is used without a
     * null check here, unlike in hideSystemUi.
     */
    private void applyDialogWindow(Dialog dialog) {
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        window.setAttributes(layoutParams);
        // Hides the system bars after the size is set, so the dialog is immersive like the screen
        // under it.
        hideSystemUi(window);
    }

    /**
     * The isAdded check turns repeated or late calls into no-ops, and dismissAllowingStateLoss
     * lets callbacks that arrive after the state is saved still close the dialog.
     */
    private void dismissDialog() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "closeDialog");
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * No arguments are stored, so the report source has to come from showWithSource.
     */
    public static SvipPayDialogFragment newInstance() {
        SvipPayDialogFragment instance = new SvipPayDialogFragment();
        return instance;
    }

    /**
     * Returns early below KitKat or without a decor view. At first only the navigation bar is
     * hidden; the listener then applies the full immersive-sticky flag set each time visibility
     * changes, so bars revealed by a swipe get hidden again.
     */
    private void hideSystemUi(final Window window) {
        if (window == null || window.getDecorView() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * Formats svip_pay_agreements with the agreement name and then searches for that name to find
     * where the link goes; for example, if the name is 8 characters long and starts at index 12,
     * characters 12 to 20 become clickable and highlighted.
     */
    private void setupAgreementText(View view) {
        TextView agreementsTv = (TextView) view.findViewById(R.id.svip_agreements_tv);
        final String svipAgreement = getString(R.string.svip_agreement);
        final String totalText = String.format(getString(R.string.svip_pay_agreements), svipAgreement);
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(totalText);
        final int start = totalText.indexOf(svipAgreement);
        final int end = totalText.indexOf(svipAgreement) + svipAgreement.length();
        // A name that is missing (index -1) or that sits at index 0 gets no span, and the sentence
        // is shown as plain text.
        if (start > 0) {
            spannableStr.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    // Opens the agreement page in WebViewActivity, passing the title and the URL
                    // as extras.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.putExtra("webview_title",
                            getActivity().getString(R.string.svip_agreement_text));
                    intent.putExtra("webview_load_url", UrlConfig.getSvipAgreementUrl());
                    startActivity(intent);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_svip_agreements_highlight)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        agreementsTv.setText(spannableStr);
        // A transparent highlight stops the tapped link from flashing a colour, and
        // LinkMovementMethod is what sends taps to the ClickableSpan at all.
        agreementsTv.setHighlightColor(getResources().getColor(R.color.transparent));
        agreementsTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementsTv.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows the spinner until showSvipCardList delivers the cards or a failure callback closes the
     * dialog.
     * showLoading needs the layouts from initViews, which runs first.
     */
    private void initPresenter() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "initPresenter");
        presenter = new SvipPayDialogCenterPresenter(this);
        ((SvipPayDialogCenterPresenter) presenter).init();
        showLoading(true);
    }

    /**
     * Cards scroll horizontally; when the adapter reports a selection, the listener shows the card
     * name and, for discounted cards, the monthly amount with a strike-through.
     */
    private void setupCardList(View view) {
        RecyclerView cardList = (RecyclerView) view.findViewById(R.id.rv_card_list);
        LinearLayoutManager cardListLm = new LinearLayoutManager(getContext());
        cardListLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardList.setLayoutManager(cardListLm);
        cardList.addItemDecoration(new SvipPayDialogFragment.SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.ns_3_dp)));
        cardListAdapter = new SvipCardAdapter(source);
        cardListAdapter.setListener(new SvipCardAdapter.OnCardSelectListener() {
            @Override
            public void onItemSelected(SvipCard card, boolean fromUser) {
                if (card != null) {
                    if (realAmountView != null) {
                        realAmountView.setText(card.getName());
                    }
                    if (amountView != null) {
                        if (card.isDiscounted()) {
                            amountView.setText(card.getMonthlyAmountText());
                            // The strike flag is ORed into the paint's flags so other flags are
                            // kept; the else branch only hides the view, using INVISIBLE so the
                            // row keeps its height.
                            amountView.getPaint().setFlags(amountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            amountView.setVisibility(View.VISIBLE);
                        } else {
                            amountView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The card-click event is reported only when the adapter passes fromUser as
                    // false.
                    if (!fromUser) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("cardId", card.getSvipId());
                        SvipEventReporter.reportSvipPayClick("svip_payment_card_click", source, params);
                    }
                }
            }
        });
        cardList.setAdapter(cardListAdapter);
    }

    /**
     * Vertical list of payment channels; onOrderCreated reads its current selection.
     */
    private void setupChannelList(View view) {
        RecyclerView paymentChannels = (RecyclerView) view.findViewById(R.id.rv_pay_channel);
        LinearLayoutManager channelLm = new LinearLayoutManager(getContext());
        channelLm.setOrientation(LinearLayoutManager.VERTICAL);
        paymentChannels.setLayoutManager(channelLm);
        channelAdapter = new PayChannelAdapter();
        paymentChannels.setAdapter(channelAdapter);
    }

    /**
     * Runs before initPresenter, so the loading and content layouts exist by the time
     * showLoading(true) is called. The close button and the pay-now row both send taps to onClick.
     */
    private void initViews(View view) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "initView");
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        Button payClose = (Button) view.findViewById(R.id.btn_close);
        TextView cardDesTv = (TextView) view.findViewById(R.id.card_des_tv);
        realAmountView = (TextView) view.findViewById(R.id.real_amount_tv);
        amountView = (TextView) view.findViewById(R.id.amount_tv);
        payClose.setOnClickListener(this);
        LinearLayout layRvPayNow = (LinearLayout) view.findViewById(R.id.rv_pay_now);
        layRvPayNow.setOnClickListener(this);
        setupCardList(view);
        setupChannelList(view);
        setupAgreementText(view);
    }

    /**
     * The buy-now event is reported before any check, so rejected taps are counted too. The checks
     * run in order: double tap, network, a selected card, a verified account. Only when all pass
     * is identity info requested; onIdentityVerified then passes the selected card to
     * presenter.onPayButtonClicked.
     */
    private void payNow() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "payNow");
        //上报点击购买按钮的埋点
        SvipEventReporter.reportSvipPayClick("svip_payment_buynow_click", source, null);
        if (CommonUtils.isDoubleClick()) {
            AppLogger.errorFormatted("SvipPayDialogFragment", "payNow fast click");
            return;
        }
        if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            ToastUtils.showToast(R.string.svip_load_no_net, Toast.LENGTH_SHORT);
            return;
        }
        if (cardListAdapter == null || cardListAdapter.getSelectedItem() == null) {
            AppLogger.errorFormatted("SvipPayDialogFragment", "payNow null selected card");
            return;
        }
        if (!AccountManager2.getInstance().isVerified()) {
            //显示未登录时的toast
            ToastUtils.showToastText(getString(R.string.svip_login_tips), Toast.LENGTH_SHORT);
            return;
        }
        presenter.requestIdentityInfo();
    }

    /**
     * While loading, the spinner is VISIBLE and the content INVISIBLE, so the content keeps its
     * space; afterwards the spinner is GONE and the content is VISIBLE.
     */
    private void showLoading(boolean show) {
        if (loadingLayout == null || contentLayout == null) {
            return;
        }
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The pay dialog is closed first and then the real-name dialog is opened on the current
     * activity.
     */
    @Override // PaymentView
    public void onIdentityUnverified() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "notIdnetied");
        dismissDialog();
        CommonUtils.showRealNameDialog(AppContext.getInstance().getCurrentActivity());
    }

    /**
     * Reports the failed card fetch, shows the no-network message when the device is offline or
     * the generic failure message otherwise, then closes.
     */
    @Override // PaymentView
    public void showSvipCardListError(String errorMsg) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onLoadSvipCardListError " + errorMsg);
        SvipEventReporter.reportSvipPayClick("svip_payment_getcard_fail", source, null);
        ToastUtils.showToast(
                !CommonUtils.isNetworkAvailable(AppContext.getInstance()) ? R.string.svip_load_no_net
                        : R.string.svip_query_card_list_failed, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    /**
     * Stores the source and reports an exposure on every call. If the dialog is already showing,
     * it stays open and reloads its data behind the spinner; otherwise it goes through the
     * overridden show.
     */
    public void showWithSource(FragmentManager manager, String source) {
        this.source = source;
        SvipEventReporter.reportSvipPayClick("svip_payment_exposure", source, null);
        if (getDialog() != null && getDialog().isShowing()) {
            AppLogger.debugFormatted("SvipPayDialogFragment", "has show");
            //如果dialog已经显示，说明之前出现过了，需要重新加载支付信息
            if (presenter != null) {
                ((SvipPayDialogCenterPresenter) presenter).loadInitialData();
                showLoading(true);
            }
        } else {
            show(manager, "SvipPayDialogFragment");
        }
    }

    /**
     * The selected channel replaces the one in PayParams only when a non-empty channel is
     * selected; otherwise PayParams keeps its own. Discount and amount fields go into the report
     * only while a card is selected, with numbers turned into strings. doPay receives the activity
     * before the dialog closes.
     */
    @Override // PaymentView
    public void onOrderCreated(PayParams param) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onCreateOrderSuccess");
        if (channelAdapter != null && !TextUtils.isEmpty(channelAdapter.getSelectedPayChannel())) {
            param.setPayChannel(channelAdapter.getSelectedPayChannel());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", param.getProductId());
        params.put("cardType", "svip");
        params.put("cp_order_id", param.getCpOrderId());
        if (cardListAdapter != null && cardListAdapter.getSelectedItem() != null) {
            params.put("discountId", cardListAdapter.getSelectedItem().getActivityType());
            params.put("discountAmount", String.valueOf(cardListAdapter.getSelectedItem().getDiscount()));
            params.put("benefitId", String.valueOf(cardListAdapter.getSelectedItem().getBenefitTmpId()));
            params.put("amount", String.valueOf(cardListAdapter.getSelectedItem().getAmount()));
            params.put("realAmount", String.valueOf(cardListAdapter.getSelectedItem().getRealAmount()));
        }
        params.put("payChannel", param.getPayChannelTag());
        SvipEventReporter.reportSvipPayClick("svip_payment_order", source, params);
        if (presenter != null) {
            ((SvipPayDialogCenterPresenter) presenter).doPay(getActivity(), param);
        }
        dismissDialog();
    }

    @Override // PaymentView
    public void showIdentityInfoError() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onGetIdentityInfoError");
        ToastUtils.showToast(R.string.get_idnety_info_failed, Toast.LENGTH_SHORT);
    }

    @Override // PaymentView
    public void showCreateOrderError(String errorMsg) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onCreateOrderError" + errorMsg);
        ToastUtils.showToast(
                !CommonUtils.isNetworkAvailable(AppContext.getInstance()) ? R.string.svip_load_no_net
                        : R.string.svip_create_order_failed, Toast.LENGTH_SHORT);
    }

    /**
     * Reads the selection without a null check and relies on payNow having confirmed there is a
     * selected card before identity info was requested.
     */
    @Override // PaymentView
    public void onIdentityVerified() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "hasIdnetied");
        presenter.onPayButtonClicked(getContext(), cardListAdapter.getSelectedItem());
    }

    @Override // PaymentView
    public void showPayChannels(Object data) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onLoadPayChannelListSuccess" + channelAdapter);
        if (channelAdapter != null) {
            channelAdapter.setChannels((List) data);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same message as a failed card-list fetch and closes the dialog.
     */
    @Override
    public void showNonceInitError(String errorMsg) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onInitNonceError " + errorMsg);
        ToastUtils.showToast(R.string.svip_query_card_list_failed, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override // PaymentView
    public void showSvipCardList(Object data) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onLoadPayChannelListSuccess" + cardListAdapter);
        showLoading(false);
        if (cardListAdapter != null) {
            cardListAdapter.setItems((List<SvipCard>) data);
            cardListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The MethodInfo enter and end calls wrap the handling for click instrumentation; ids
        // other than the two handled here fall through without doing anything.
        MethodInfo.onClickEventEnter(v, SvipPayDialogFragment.class);
        int id = v.getId();
        switch (id) {
            case R.id.rv_pay_now:
                payNow();
                break;
            case R.id.btn_close:
                dismissDialog();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog builds the dialog, so the fullscreen
        // theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.svip_dialog_fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        applyDialogWindow(dialog);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls the presenter's detachView once the fragment has left its activity.
        if (presenter != null) {
            ((SvipPayDialogCenterPresenter) presenter).detachView();
        }
    }

    @Override
    public void onLoadNoNet() {
        ToastUtils.showToast(R.string.svip_load_no_net, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    /**
     * Asks the presenter to sync network time each time the dialog starts, which includes the
     * first start after creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppLogger.infoFormatted("SvipPayDialogFragment", "onStart()");
        if (presenter != null) {
            ((SvipPayDialogCenterPresenter) presenter).syncNetTime();
        }
    }

    /**
     * An empty card list is handled like a failed fetch, except that the message is always the
     * generic failure.
     */
    @Override // PaymentView
    public void showSvipCardListEmpty() {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onLoadSvipCardListNoData");
        ToastUtils.showToast(R.string.svip_query_card_list_failed, Toast.LENGTH_SHORT);
        SvipEventReporter.reportSvipPayClick("svip_payment_getcard_fail", source, null);
        dismissDialog();
    }

    /**
     * Removes this fragment in its own transaction before super.show adds it again. Any exception,
     * such as the IllegalStateException from committing after the state is saved, is printed and
     * the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called by the base class to build the content; initViews has to run before
     * initPresenter because showLoading needs the layouts.
     */
    @Override
    public View onCreateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debugFormatted("SvipPayDialogFragment", "onCreateLayoutView");
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.dialog_svip_pay, container);
        initViews(view);
        initPresenter();
        return view;
    }
}
