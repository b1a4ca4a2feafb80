/*
 * Shows a single appointment button and forwards every tap to an AppointPresenter. Its label, text
 * color, background and clickability follow the ReserveState that the presenter pushes in through
 * updateState. The presenter is attached and initialised when the view enters a window or is
 * replaced through setPresenter. It is cleared when the view leaves the window, but the reference
 * is kept, so a later reattach initialises it again. Style values come from XML attributes and can
 * be swapped by applyDetailStyle or applyInstallStyle, while fromDetail picks the detail-page or
 * list-page look for APPOINTED and FINISHED.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AttrStyleables;
import cn.dradaria.lorlavio.presenter.AppointPresenter;
import cn.dradaria.lorlavio.presenter.ReserveState;

import views.AppointView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.PreferenceUtils;

import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;
import dialog.DialogContentView;

@Instrumented
public class AppointButton extends RelativeLayout implements AppointView {

    protected View contentView;
    protected TextView appointText;
    private Context context;
    private LinearLayout rootLayout;
    /**
     * Color for every state drawn with the configurable style; the list-page looks for APPOINTED
     * and FINISHED use a fixed white instead.
     */
    private int textColor;
    private Drawable backgroundDrawable;
    /**
     * When true, APPOINTED and FINISHED show the to-home label in the normal style instead of a
     * status look; it only affects the next updateState call.
     */
    private boolean fromDetail;

    private AppointPresenter presenter;

    public AppointButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the layout is inflated, so textColor and backgroundDrawable
        // exist before any state is drawn.
        initAttributes(attrs);
        initView(context);
    }

    /**
     * Runs both on window attach and in setPresenter, so a presenter set before attachment gets
     * attachView and init twice; init always follows attachView so the presenter can reach this
     * view.
     */
    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
            presenter.init();
        }
    }

    @Override
    public void showLoginDialog(String msg) {
        CommonUtils.showLoginDialog(context, msg);
    }

    @Override
    public void showCancelAppointDialog(DialogClickListener dialogClickListener, DialogCancelListener dialogCancelListener) {
        CommonUtils.showDialogWithTitle(context, AppContext.getInstance().getString(R.string.cancel_appoint_dialog_title), AppContext.getInstance().getString(R.string.cancel_appoint_dialog_content)
                , AppContext.getInstance().getString(R.string.close), AppContext.getInstance().getString(R.string.sure), true, dialogClickListener, dialogCancelListener, null);
    }

    @Override
    public void showAppointSuccessDialog() {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        // Inflated without a parent; the layout supplies the opt-out checkbox and the footer close
        // button used below.
        View dialogContentView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.appoint_dialog, null);
        final CheckBox checkBox = dialogContentView.findViewById(R.id.agreement_checked);
        Dialog2 dialog2 = new Dialog2.Builder(context).setContent(new DialogContentView(dialogContentView)).setGravity(Dialog2.DialogGravity.CENTER)
                .setMargin(margin, margin, margin, margin)
                .setCancelable(true).setBackgroundResource(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        // Only the footer close button is handled; other clicks leave the dialog
                        // open.
                        if (view.getId() == R.id.footer_close_button) {
                            // A checked box writes false under the "appoint" preference key; an
                            // unchecked box leaves the stored value unchanged.
                            if (checkBox.isChecked()) {
                                PreferenceUtils.putBoolean(context, "appoint", false);
                            }
                            ToastUtils.show(R.string.appoint_success_tips, 0);
                            dialog.dismiss();
                        }
                    }
                }).create();
        dialog2.show();
    }

    @Override
    public void updateState(ReserveState status) {
        // Every handled state ends with the view clickable except FINISHED off the detail page,
        // and unknown values return without touching the view. Example: FINISHED with fromDetail
        // true breaks out and reaches the final setClickable(true).
        switch (status) {
            case APPOINT:
                appointText.setVisibility(VISIBLE);
                appointText.setText(R.string.appoint);
                appointText.setTextColor(textColor);
                rootLayout.setBackground(backgroundDrawable);
                break;
            case APPOINTED:
                AppLogger.infoFormatted("张三", "isFromDetail:" + fromDetail);
                if (fromDetail) {
                    appointText.setVisibility(VISIBLE);
                    appointText.setText(R.string.to_home);
                    appointText.setTextColor(textColor);
                    rootLayout.setBackground(backgroundDrawable);
                    // Returns early, so this branch sets clickability itself rather than through
                    // the shared call at the end.
                    setClickable(true);
                    return;
                } else {
                    appointText.setVisibility(VISIBLE);
                    appointText.setText(R.string.appointed);
                    // Fixed white text and the appointed background mark the reserved state
                    // whatever style was configured.
                    appointText.setTextColor(getResources().getColor(R.color.color_white_100));
                    rootLayout.setBackgroundResource(R.drawable.ns_button_appointed);
                }
                break;
            case FINISHED:
                if (fromDetail) {
                    appointText.setVisibility(VISIBLE);
                    appointText.setText(R.string.to_home);
                    appointText.setTextColor(textColor);
                    rootLayout.setBackground(backgroundDrawable);
                } else {
                    appointText.setVisibility(VISIBLE);
                    appointText.setText(R.string.activity_status_end);
                    appointText.setTextColor(getResources().getColor(R.color.color_white_100));
                    rootLayout.setBackgroundResource(R.drawable.ns_button_appointed);
                    // Finished on a list page is the only state that disables taps.
                    setClickable(false);
                    return;
                }
                break;
            default:
                return;
        }
        setClickable(true);
    }

    @Override
    public boolean getFromDetail() {
        return fromDetail;
    }

    public void initAttributes(AttributeSet attrs) {
        // Index 1 of the styleable is read as the text color and index 0 as the background. A
        // missing background falls back to the default appoint drawable, and a missing color falls
        // back to the default appoint color.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrStyleables.AppointButtonParams);
        textColor = typedArray.getColor(1, getContext().getResources().getColor(R.color.color_button_appoint));
        backgroundDrawable = typedArray.getDrawable(0);
        if (backgroundDrawable == null) {
            backgroundDrawable = getResources().getDrawable(R.drawable.ns_button_appoint);
        }
        typedArray.recycle();
    }

    protected void initView(Context context) {
        DarkModeUtils.setForceDarkAllowed(this, false);
        this.context = context;
        contentView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.layout_appoint_button, this,true);
        appointText = contentView.findViewById(R.id.tv_appoint);
        rootLayout = contentView.findViewById(R.id.layout_root);
        // Taps anywhere on the button go to the presenter; with no presenter set they do nothing.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AppointButton.class);
                if (presenter != null) {
                    presenter.onAppointClick();
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Only replaces the stored style values; the visible button changes on the next updateState
     * call. The same holds for applyInstallStyle.
     */
    public void applyDetailStyle() {
        backgroundDrawable = getContext().getDrawable(R.drawable.ns_button_detail_appoint);
        textColor = getContext().getResources().getColor(R.color.ns_button_install_color_colorful_text);
    }

    public void applyInstallStyle() {
        backgroundDrawable = getContext().getDrawable(R.drawable.ns_button_install_colorful_bg_selector);
        textColor = getContext().getResources().getColor(R.color.ns_button_install_color_colorful_text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the presenter but keeps the reference, so attaching the view again re-runs
        // attachView and init on the same presenter.
        if (presenter != null) {
            presenter.clear();
        }
    }

    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setPresenter(AppointPresenter presenter) {
        // Clears the old presenter even when the same instance is passed again. The new one is
        // attached at once, even if the view is not yet in a window.
        if (this.presenter != null) {
            this.presenter.clear();
        }
        this.presenter = presenter;
        attachPresenter();
    }
}
