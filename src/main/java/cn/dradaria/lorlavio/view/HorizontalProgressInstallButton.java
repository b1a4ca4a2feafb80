/*
 * Renders an install or download button as a rounded root layout holding an inner layout and a
 * text label; the inner layout's background is a level-driven fill that grows from the left as
 * download progress rises. readAttributes inflates the content layout, reads colors, sizes, label
 * resources and three backgrounds (building rounded shapes when the attributes give none), and
 * wires a click handler that forwards to the current button state and then to an optional
 * listener. updateState maps each AppDownloadState to a label, text color, enabled flag and pair
 * of backgrounds. The theme and setter methods only replace stored drawables, colors or resources,
 * so their effect appears on the next updateState call.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.lorlavio.Styleable;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.utils.AppUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import state.ButtonState;

import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;

@Instrumented
public class HorizontalProgressInstallButton extends BaseInstallButton {

    protected LinearLayout rootLayout;
    protected LinearLayout buttonLayout;
    protected ProgressBar progressBar;
    protected TextView installTextView;
    /**
     * State passed to the previous updateState call; the DOWNLOADING branch uses it to skip
     * re-applying backgrounds on repeated progress ticks.
     */
    protected AppDownloadState lastState;
    protected InstallationPackage appInfo;

    private View contentView;
    private int textSize;
    /**
     * Width and height in px given to the progress bar, which every updateState branch keeps
     * hidden.
     */
    private int progressSizePx;
    private int smallTextSize;
    /**
     * When true, updateState uses a normal typeface and never shows the award label, whatever the
     * caller asks.
     */
    private boolean isGamePlace = false;

    /**
     * rootBackground sits behind idle and installed states, rootDownloadingBackground behind
     * active downloads, and buttonDownloadingBackground goes on the inner layout, where its level
     * sets the filled share.
     */
    private Drawable rootDownloadingBackground;
    private Drawable rootBackground;
    private Drawable buttonDownloadingBackground;

    /**
     * Radius in px for shapes built by createRoundDrawable; a change affects only shapes created
     * afterwards.
     */
    private int cornerRadius;
    
    /**
     * Label color for non-download states; download states use white or the colorful progress
     * color instead.
     */
    private int textColor;
    private int installTextRes;
    private int awardTextRes;
    private int openTextRes;
    /**
     * Set by applyColorfulTheme; with device support, progress-state labels then take the colorful
     * progress text color.
     */
    private boolean colorfulTheme;
    private InstallClickListener installClickListener;

    public HorizontalProgressInstallButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressInstallButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorfulTheme = false;
        DarkModeUtils.setForceDarkAllowed(this, false);
    }

    /**
     * Builds the percentage label, e.g. 37 gives "37%".
     */
    private StringBuilder formatPercentText(int percent) {
        StringBuilder sb = new StringBuilder(8);
        return sb.append(percent).append("%");
    }

    /**
     * Builds a solid filled rounded rectangle: the eight radii are the x and y radius of each of
     * the four corners, all equal to cornerRadius, and the null inset means there is no inner
     * hole.
     */
    private ShapeDrawable createRoundDrawable(int color) {
        float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape shape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Calls whose buttonState is not equal to the one this view holds are dropped and change
     * nothing, including lastState.
     */
    @Override
    public void updateState(ButtonState buttonState, AppDownloadState downloadState,
                            InstallationPackage app, boolean needActivityLabel, boolean forceUpdateState) {
        if (!buttonState.equals(this.buttonState)) {
            return;
        }

        // Game-place mode forces the award label off here, before the size and text choices below
        // read the flag.
        if (isGamePlace) {
            installTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            needActivityLabel = false;
        }

        // The award label is drawn 9 px smaller than textSize, e.g. 42 px becomes 33 px; every
        // other case restores the full size, undoing an earlier reduction or applySmallTextSize.
        if (needActivityLabel && downloadState == AppDownloadState.UNINSTALL) {
            installTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 9);
        } else {
            installTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        this.appInfo = app;
        // Enabled by default; only the INSTALL_NEWEST branch can disable the button.
        setEnabled(true);

        // Non-download states show textColor on rootBackground with no inner fill; download states
        // show white or colorful text on rootDownloadingBackground, mostly with the inner fill set
        // to the current progress.
        switch (downloadState) {
            case UNINSTALL:
                installTextView.setText(getInstallText(needActivityLabel));
                installTextView.setTextColor(textColor);
                progressBar.setVisibility(GONE);
                rootLayout.setBackground(rootBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            case INSTALL_NEWEST:
                // "Open" is only clickable when the package has a launchable entry. Every other
                // state is enabled above.
                if (AppUtils.isAppLaunchable(app.getPackageName())) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
                progressBar.setVisibility(GONE);
                installTextView.setText(openTextRes);
                installTextView.setTextColor(textColor);
                rootLayout.setBackground(rootBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            case INSTALL_UPDATE:
            case INSTALL_UPDATE_ILLEGAL:
                progressBar.setVisibility(GONE);
                installTextView.setText(R.string.app_update);
                installTextView.setTextColor(textColor);
                rootLayout.setBackground(rootBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            // With no bytes received yet the connecting label is shown without a fill; otherwise
            // the percentage and fill are shown.
            case DOWNLOAD_CONNECT:
                rootLayout.setBackground(rootDownloadingBackground);
                if (app.getCurrentSize() == 0) {
                    installTextView.setText(R.string.app_connect);
                    progressBar.setVisibility(GONE);
                    buttonLayout.setBackgroundResource(0);
                } else {
                    progressBar.setVisibility(GONE);
                    installTextView.setText(formatPercentText(app.getProgress()));
                    buttonLayout.setBackground(buttonDownloadingBackground);
                    // A drawable level runs 0 to 10000, so progress 37 gives (int)(0.37 * 10000) =
                    // 3700 and, for a ClipDrawable like the one setButtonDownloadingBgColor
                    // builds, the left 37% is drawn.
                    buttonLayout.getBackground().setLevel((int) (app.getProgress() / 100.0 * 10000));
                }
                // The colorful progress color needs both the colorful theme and device support;
                // otherwise the label is white.
                if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                    installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                } else {
                    installTextView.setTextColor(Color.WHITE);
                }
                break;
            case DOWNLOADING:
                int progress = app.getProgress();
                // Backgrounds are set only on entry into DOWNLOADING; later ticks change just the
                // text and level, so a theme applied mid-download shows only after the state
                // changes.
                if (lastState == null || lastState != AppDownloadState.DOWNLOADING) {
                    rootLayout.setBackground(rootDownloadingBackground);
                    buttonLayout.setBackground(buttonDownloadingBackground);
                    progressBar.setVisibility(GONE);
                }
                installTextView.setText(formatPercentText(progress));
                if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                    installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                } else {
                    installTextView.setTextColor(Color.WHITE);
                }
                // Sets the level on the layout's current background, which is the fill drawable
                // set on entry into this state.
                buttonLayout.getBackground().setLevel((int) (progress / 100.0 * 10000));
                break;
            // An idle download with no bytes looks like a fresh install button; with partial data
            // it shows the paused label over the fill.
            case DOWNLOAD_IDL:
                if (app.getCurrentSize() == 0) {
                    installTextView.setText(getInstallText(needActivityLabel));
                    installTextView.setTextColor(textColor);
                    progressBar.setVisibility(GONE);
                    rootLayout.setBackground(rootBackground);
                    buttonLayout.setBackgroundResource(0);
                } else {
                    progressBar.setVisibility(GONE);
                    installTextView.setText(R.string.app_pause);
                    if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                        installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                    } else {
                        installTextView.setTextColor(Color.WHITE);
                    }
                    rootLayout.setBackground(rootDownloadingBackground);
                    buttonLayout.setBackground(buttonDownloadingBackground);
                    buttonLayout.getBackground().setLevel((int) (app.getProgress() / 100.0 * 10000));
                }
                break;
            // Waiting shows the downloading root background but no inner fill, even when part of
            // the package is already present.
            case DOWNLOAD_WAIT:
                progressBar.setVisibility(GONE);
                if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                    installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                } else {
                    installTextView.setTextColor(Color.WHITE);
                }
                installTextView.setText(R.string.app_waiting);
                rootLayout.setBackground(rootDownloadingBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            case DOWNLOAD_PAUSE:
                progressBar.setVisibility(GONE);
                installTextView.setText(R.string.app_pause);
                if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                    installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                } else {
                    installTextView.setTextColor(Color.WHITE);
                }
                rootLayout.setBackground(rootDownloadingBackground);
                buttonLayout.setBackground(buttonDownloadingBackground);
                buttonLayout.getBackground().setLevel((int) (app.getProgress() / 100.0 * 10000));
                break;
            case DOWNLOAD_COMPLETE:
                progressBar.setVisibility(GONE);
                installTextView.setText(R.string.app_install);
                installTextView.setTextColor(textColor);
                rootLayout.setBackground(rootBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            case INSTALLING:
                progressBar.setVisibility(GONE);
                installTextView.setText(R.string.app_installing);
                installTextView.setTextColor(textColor);
                rootLayout.setBackground(rootBackground);
                buttonLayout.setBackgroundResource(0);
                break;
            // Shown the same way as DOWNLOAD_PAUSE: pause label, progress text color, downloading
            // root and fill at the current progress.
            case DOWNLOAD_APPOINT:
                progressBar.setVisibility(GONE);
                installTextView.setText(R.string.app_pause);
                if (colorfulTheme && DeviceUtils.isColorfulTextSupported()) {
                    installTextView.setTextColor(getResources().getColor(R.color.ns_button_install_color_colorful_text_progress));
                } else {
                    installTextView.setTextColor(Color.WHITE);
                }
                rootLayout.setBackground(rootDownloadingBackground);
                buttonLayout.setBackground(buttonDownloadingBackground);
                buttonLayout.getBackground().setLevel((int) (app.getProgress() / 100.0 * 10000));
                break;
            // Any other state leaves the view as it was but is still recorded in lastState below.
            default:
                break;
        }
        // Recorded after the switch so the next call's DOWNLOADING branch compares against this
        // one.
        lastState = downloadState;
    }

    /**
     * Reads the InstallButtonProgress attributes by index, builds fallback backgrounds, inflates
     * the content layout, applies the initial styling and installs the click handler.
     */
    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, Styleable.InstallButtonProgress);
        // Read before the backgrounds because the color fallbacks below build rounded shapes from
        // cornerRadius.
        cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.install_button_radius);
        textColor = attrArray.getColor(4,
                getContext().getResources().getColor(R.color.color_text_btn_install_color));
        textSize = attrArray.getDimensionPixelSize(8,
                getResources().getDimensionPixelSize(R.dimen.ns_14_sp));
        progressSizePx = attrArray.getDimensionPixelSize(3,
                getResources().getDimensionPixelSize(R.dimen.ns_14_sp));
        smallTextSize = attrArray.getDimensionPixelSize(8,
                getResources().getDimensionPixelSize(R.dimen.ns_12_sp));
        installTextRes = attrArray.getResourceId(5, R.string.app_install);
        awardTextRes = attrArray.getResourceId(6, R.string.install_award);
        openTextRes = attrArray.getResourceId(7, R.string.app_open);

        // A drawable given in the attributes wins; when one is missing, a rounded shape of a
        // default color takes its place.
        rootBackground = attrArray.getDrawable(1);
        if (rootBackground == null) {
            setRootBgColor(getResources().getColor(R.color.color_install_btn_bg));
        }
        rootDownloadingBackground = attrArray.getDrawable(2);
        if (rootDownloadingBackground == null) {
            setRootDownloadingBgColor(Color.parseColor("#B2ADB7"));
        }
        // The color fallback is wrapped in a left-gravity horizontal ClipDrawable, so the level
        // set in updateState fills it from the left.
        buttonDownloadingBackground = attrArray.getDrawable(0);
        if (buttonDownloadingBackground == null) {
            setButtonDownloadingBgColor(getResources().getColor(R.color.color_text_btn_install_color));
        }
        // Recycled only after every attribute has been read; the TypedArray must not be used past
        // this point.
        attrArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.layout_install_big, this, true);
        } else {
            contentView = XMLParseInstrumentation.inflate(inflater, R.layout.layout_install_big, this, true);
        }
        rootLayout = contentView.findViewById(R.id.layout_root);
        buttonLayout = contentView.findViewById(R.id.layout_button);
        progressBar = contentView.findViewById(R.id.progress);
        installTextView = contentView.findViewById(R.id.tv_install);
        // Initial styling: full text size, textColor, the idle root background and no inner fill.
        installTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        installTextView.setTextColor(textColor);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(progressSizePx, progressSizePx));
        rootLayout.setBackground(rootBackground);
        buttonLayout.setBackgroundResource(0);
        // A click goes first to the current button state with clickData, then to the optional
        // external listener; the enter and end calls bracket the handler for click
        // instrumentation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HorizontalProgressInstallButton.class);
                if (buttonState != null) {
                    HorizontalProgressInstallButton.this.buttonState.handleClick(clickData);
                }
                if (installClickListener != null) {
                    installClickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Returns the award label when asked, else the install label; both resource ids can be
     * overridden by attributes.
     */
    protected String getInstallText(boolean needAwardLabel) {
        return getResources().getString(needAwardLabel ? awardTextRes : installTextRes);
    }

    /**
     * Chooses drawables by whether CommonUtils reports a platform above P; unlike the other
     * themes, it leaves colorfulTheme and textColor unchanged.
     */
    public void applyGpTheme() {
        if (CommonUtils.isAndroidAboveP()) {
            buttonDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_main_progress_downloading_gp_q);
            rootDownloadingBackground = getContext().getDrawable(R.drawable.gp_btn_install_big_start);
            rootBackground = getContext().getDrawable(R.drawable.ns_button_install_main_bg_gp_selector_q);
        } else {
            buttonDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_main_progress_downloading_gp);
            rootDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_main_progress_bg_gp);
            rootBackground = getContext().getDrawable(R.drawable.ns_button_install_main_bg_gp_selector);
        }
    }

    /**
     * Restores the default drawables and white text and turns the colorful progress color off; as
     * with every theme method, only fields change, so the look updates on the next updateState.
     */
    public void applyDefaultTheme() {
        colorfulTheme = false;
        buttonDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_main_progress_downloading);
        rootDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_main_progress_bg);
        rootBackground = getContext().getDrawable(R.drawable.ns_button_install_main_bg_selector);
        setTextColor(Color.WHITE);
    }

    /**
     * Turns on the colorful progress text color and switches all three backgrounds and the idle
     * text color to the colorful set.
     */
    public void applyColorfulTheme() {
        colorfulTheme = true;
        buttonDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_colorful_progress_downloading);
        rootDownloadingBackground = getContext().getDrawable(R.drawable.ns_button_install_colorful_progress_bg);
        rootBackground = getContext().getDrawable(R.drawable.ns_button_install_colorful_bg_selector);
        setTextColor(getContext().getResources().getColor(R.color.ns_button_install_color_colorful_text));
    }

    /** The default theme under the names some screens use. */
    public void resetToDefaultStyle() {
        applyDefaultTheme();
    }

    public void initView() {
        applyDefaultTheme();
    }

    public void setSmallTextSize() {
        applySmallTextSize();
    }

    /**
     * Shrinks the label now; the next updateState sets the size back to textSize or textSize - 9.
     */
    public void applySmallTextSize() {
        if (installTextView != null) {
            installTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        }
    }

    /**
     * Progress shows only if the inner drawable responds to its level; this variant is a
     * left-anchored horizontal ClipDrawable, while a drawable passed to
     * setButtonDownloadingBgResource must handle levels itself to show the fill.
     */
    public void setButtonDownloadingBgColor(int color) {
        buttonDownloadingBackground = new ClipDrawable(createRoundDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    public void setButtonDownloadingBgResource(int drawableResId) {
        buttonDownloadingBackground = getContext().getDrawable(drawableResId);
    }

    /**
     * Affects only rounded shapes built after this call by the set...BgColor methods; existing
     * drawables keep their radius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Passes the enabled flag on to the inner views so their state-dependent drawables and text
     * colors follow the button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        rootLayout.setEnabled(enabled);
        buttonLayout.setEnabled(enabled);
        installTextView.setEnabled(enabled);
    }

    public void setIsGamePlace(boolean isGamePlace) {
        this.isGamePlace = isGamePlace;
    }

    public void setOnInstallClickListener(InstallClickListener clickListener) {
        installClickListener = clickListener;
    }

    public void setRootBgColor(int color) {
        rootBackground = createRoundDrawable(color);
    }

    public void setRootBgResource(int drawableResId) {
        rootBackground = getContext().getDrawable(drawableResId);
    }

    public void setRootDownloadingBgColor(int color) {
        rootDownloadingBackground = createRoundDrawable(color);
    }

    public void setRootDownloadingBgResource(int drawableResId) {
        rootDownloadingBackground = getContext().getDrawable(drawableResId);
    }

    /**
     * Stored only; applied when updateState next shows a non-download state.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Sets the label at once; the next updateState overwrites it.
     */
    public void setTextInstall(int installTextRes) {
        installTextView.setText(installTextRes);
    }

    /**
     * Read by updateState for the INSTALL_NEWEST label.
     */
    public void setTextOpenResId(int resId) {
        openTextRes = resId;
    }
    
    /**
     * Extra click callback, run after the button state has handled the click.
     */
    public interface InstallClickListener {
        void onClick(View v);
    }
}
