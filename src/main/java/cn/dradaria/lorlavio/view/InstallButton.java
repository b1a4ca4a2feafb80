/*
 * Shows one app's download and install state on a circular progress button and passes its clicks
 * to the bound button state. initViews reads the text sizes from the view's attributes, inflates
 * the layout and loads the default text colours. Each updateState call then restyles the button
 * from the download state, the package info and the award flag, using the private colour, size and
 * text helpers. Colours set through the setters are kept in fields and used by the helpers on the
 * next update; a zero colour counts as no override.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.common.ColorResolver;
import state.ButtonState;
import cn.dradaria.lorlavio.AttrStyleables;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.circular.CircularProgressButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class InstallButton extends BaseInstallButton {
    /**
     * Inner circular progress button found in the inflated layout; every visual change in
     * updateState goes through it, and subclasses use it directly.
     */
    protected CircularProgressButton circularButton;
    /**
     * Text colours loaded from resources in initViews. The matching setters ignore zero, so they
     * can replace a colour but never clear it.
     */
    protected int normalTextColor;
    protected int awardTextColor;
    protected int openTextColor;
    protected int waitTextColor;
    private View rootView;
    /**
     * Pixel sizes read in initViews; they stay 0 when the view is created without attributes.
     */
    private int textSize;
    private int awardTextSize;
    /**
     * A value of 0 means no override, and the getters then fall back to resource colours. Their
     * setters accept 0, so passing 0 restores the defaults.
     */
    private int strokeColor;
    private int bgColor;
    /**
     * When set, the award look is switched off in updateState and a separate idle background
     * colour is used.
     */
    private boolean isGamePlace = false;
    private int indicatorColor;

    public InstallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the explicit indicator colour when one is set. Otherwise it picks the award colour only
     * for an award app that is not yet installed, and the normal colour in every other case.
     */
    private int getIndicatorColor(boolean isAward, InstallStatus appStatus) {
        if (indicatorColor != 0) {
            return indicatorColor;
        }
        return (isAward && appStatus == InstallStatus.STATUS_NO_INSTALLED) ?
                ColorResolver.getColor(getContext(), R.color.color_circular_btn_indicator_award) :
                ColorResolver.getColor(getContext(), R.color.color_circular_btn_indicator_normal);
    }

    /**
     * An explicit background colour wins. Otherwise award apps that are already installed, either
     * newest or with an update, get the open background and all other award states get the award
     * background. Non-award buttons choose between the game-place and the plain install
     * background.
     */
    private int getBackgroundColor(boolean isAward, AppDownloadState downloadState) {
        if (bgColor != 0) {
            return bgColor;
        }
        int bgColor;
        if (isAward) {
            if (downloadState == AppDownloadState.INSTALL_NEWEST || AppDownloadState.INSTALL_UPDATE == downloadState
                    || AppDownloadState.INSTALL_UPDATE_ILLEGAL == downloadState) {
                bgColor = getResources().getColor(R.color.color_open_btn_bg);
            } else {
                bgColor = getResources().getColor(R.color.color_award_btn_bg);
            }
        } else {
            if (isGamePlace) {
                bgColor = getResources().getColor(R.color.color_gp_install_button_bg_color);
            } else {
                bgColor = getResources().getColor(R.color.color_install_btn_bg);
            }
        }
        return bgColor;
    }

    /**
     * The award text colour applies only while the app is not installed; for example, an installed
     * award app still gets normalTextColor.
     */
    private int getTextColor(boolean isAward, InstallStatus appStatus) {
        int textColor = normalTextColor;
        return isAward && appStatus == InstallStatus.STATUS_NO_INSTALLED ?
                awardTextColor : textColor;
    }

    private String getButtonText(boolean isAward) {
        String buttonText = getContext().getString(R.string.app_install);
        return isAward ? (getContext().getString(R.string.install_award)) : buttonText;
    }

    /**
     * Returns awardTextSize only for an uninstalled award app, and the plain textSize otherwise.
     */
    private float getTextSize(boolean isAward, InstallStatus appStatus) {
        float textSize = this.textSize;
        if (isAward && appStatus == InstallStatus.STATUS_NO_INSTALLED) {
            textSize = awardTextSize;
        }
        return textSize;
    }

    /**
     * An explicit stroke colour wins. Otherwise an uninstalled award app reuses awardTextColor as
     * its stroke, and everything else gets the standard stroke resource.
     */
    private int getStrokeColor(boolean isAward, InstallStatus appStatus) {
        if (strokeColor != 0) {
            return strokeColor;
        }
        return (isAward && appStatus == InstallStatus.STATUS_NO_INSTALLED) ? awardTextColor :
                getResources().getColor(R.color.color_button_stroke_color);
    }

    /**
     * Restyles the button for one state change. Shared colours are applied first, then the switch
     * sets the stroke, progress, label and enabled flag for the download state. States that are
     * not matched keep only the shared reset.
     */
    @Override
    public void updateState(ButtonState state, final AppDownloadState downloadState, InstallationPackage packageInfo,
            boolean isAward, boolean animate) {
        // Updates that come from a state object other than the one currently bound are dropped, so
        // a stale presenter cannot overwrite the button.
        if (!state.equals(this.buttonState)) {
            return;
        }
        // On a game-place button the award look is never shown, whatever the caller passes.
        if (isGamePlace) {
            isAward = false;
        }
        // The button is re-enabled, its text size reset and its text cleared on every call. This
        // stops a disabled or labelled look from an earlier state carrying over; states that set
        // no text show none.
        circularButton.setEnabled(true);
        InstallStatus appStatus = packageInfo.getAppStatus();
        circularButton.setIdleBackgroundColor(getBackgroundColor(isAward, downloadState));
        circularButton.setColorIndicatorBackground(getIndicatorColor(isAward, appStatus));
        circularButton.setColorIndicator(getIndicatorColor(isAward, appStatus));
        circularButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        circularButton.setText("");
        switch (downloadState) {
            case DOWNLOAD_IDL:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                // A zero current size means nothing has been downloaded yet, so the install label
                // is shown. A partly downloaded package shows its progress instead.
                if (packageInfo.getCurrentSize() == 0) {
                    circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                    circularButton.setText(getButtonText(isAward));
                    circularButton.setTextColor(getTextColor(isAward, appStatus));
                    circularButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(isAward, appStatus));
                } else {
                    circularButton.setProgress(packageInfo.getProgress(),
                            CircularProgressButton.ProgressState.PROGRESS, animate);
                }
                break;
            // While waiting, the button is disabled with the muted stroke and text colours.
            case DOWNLOAD_WAIT:
                circularButton.setTextColor(waitTextColor);
                circularButton.setColorStroke(getResources().getColor(R.color.color_button_stroke_disable));
                circularButton.setEnabled(false);
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_waiting);
                break;
            case DOWNLOADING:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                circularButton.setProgress(packageInfo.getProgress(),
                        CircularProgressButton.ProgressState.PROGRESS, animate);
                break;
            case DOWNLOAD_CONNECT:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                circularButton.setProgress(packageInfo.getProgress(),
                        CircularProgressButton.ProgressState.CONNECTING, animate);
                break;
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_APPOINT:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                circularButton.setProgress(packageInfo.getProgress(),
                        CircularProgressButton.ProgressState.PAUSE, animate);
                break;
            case DOWNLOAD_COMPLETE:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                // The completed download is drawn with progress 101 in the COMPLETE state and
                // labelled for install.
                circularButton.setProgress(101, CircularProgressButton.ProgressState.COMPLETE, animate);
                circularButton.setText(R.string.app_install);
                circularButton.setTextColor(normalTextColor);
                break;
            case INSTALL_NEWEST:
                // An installed app that cannot be launched still reads "open" but is disabled and
                // muted, so a click cannot try to start it.
                if (AppUtils.isAppLaunchable(packageInfo.getPackageName())) {
                    circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                    circularButton.setTextColor(openTextColor);
                } else {
                    circularButton.setColorStroke(getResources().getColor(R.color.color_button_stroke_disable));
                    circularButton.setEnabled(false);
                    circularButton.setTextColor(waitTextColor);
                }
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_open);
                break;
            case INSTALL_UPDATE:
            case INSTALL_UPDATE_ILLEGAL:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_update);
                circularButton.setTextColor(normalTextColor);
                break;
            // During installation the button is disabled with the muted look, like the waiting
            // state.
            case INSTALLING:
                circularButton.setTextColor(waitTextColor);
                circularButton.setColorStroke(getResources().getColor(R.color.color_button_stroke_disable));
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(R.string.app_installing);
                circularButton.setEnabled(false);
                break;
            // Uninstalled apps get the same install or award label, colour and size as an idle
            // button with no download.
            case UNINSTALL:
                circularButton.setColorStroke(getStrokeColor(isAward, appStatus));
                circularButton.setProgress(-1, CircularProgressButton.ProgressState.IDLE, animate);
                circularButton.setText(getButtonText(isAward));
                circularButton.setTextColor(getTextColor(isAward, appStatus));
                circularButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(isAward, appStatus));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrStyleables.InstallButton);
            // Both sizes come from the same styled attribute. When it is missing, the fallback is
            // 14sp converted to pixels; for example, with a scaled density of 3 that is 42 px.
            textSize = ta.getDimensionPixelSize(0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                            context.getResources().getDisplayMetrics()));
            // The award fallback is 14sp when the device prefers large text and 12sp otherwise,
            // which is 36 px at a scaled density of 3.
            awardTextSize = ta.getDimensionPixelSize(0,
                    (int) (DeviceUtils.prefersLargeText() ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                            context.getResources().getDisplayMetrics()) :
                            TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                                            context.getResources().getDisplayMetrics())));
            // The TypedArray is recycled once both values are read and must not be used after
            // this.
            ta.recycle();
        }

        // The layout is inflated straight into this view, and rootView is the root it returns.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = !(inflater instanceof LayoutInflater) ?
                inflater.inflate(R.layout.layout_install_button, this, true) :
                XMLParseInstrumentation.inflate(inflater, R.layout.layout_install_button, this, true);
        // Forced dark mode is turned off for the inflated tree, so the explicit colours chosen
        // here are drawn as set.
        DarkModeUtils.setForceDarkAllowed(rootView, false);
        circularButton = rootView.findViewById(R.id.circularButton);
        // Clicks are forwarded with the current install info only while a button state is bound;
        // with none bound the click does nothing.
        circularButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InstallButton.class);
                if (buttonState != null) {
                    buttonState.onButtonClick(installInfo);
                }
                MethodInfo.onClickEventEnd();
            }
        });
        // Defaults are loaded after inflation; the colour setters may replace them later.
        openTextColor = getResources().getColor(R.color.color_text_btn_open_color);
        normalTextColor = getResources().getColor(R.color.color_text_btn_install_color);
        awardTextColor = getResources().getColor(R.color.color_text_btn_award_color);
        waitTextColor = getResources().getColor(R.color.color_293156_30);
    }

    public CircularProgressButton getCircularProgressButton() {
        return circularButton;
    }

    /**
     * Any dimension that is not given exactly, whether wrap_content or at-most, is forced to the
     * fixed install-button size from resources. An exact size from the parent is kept as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getMode(heightMeasureSpec);

        int newWidthMeasureSpec = widthMeasureSpec;
        if (widthSize != MeasureSpec.EXACTLY) {
            int width = getResources().getDimensionPixelOffset(R.dimen.install_button_width);
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        int newHeightMeasureSpec = heightMeasureSpec;
        if (heightSize != MeasureSpec.EXACTLY) {
            int height = getResources().getDimensionPixelOffset(R.dimen.install_button_height);
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    public void setAwardTextColor(int color) {
        if (color != 0) {
            this.awardTextColor = color;
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Stores the colour for later updates and also applies it at once to both indicator layers if
     * the button has been inflated.
     */
    public void setColorIndicator(int color) {
        indicatorColor = color;
        if (circularButton != null) {
            circularButton.setColorIndicator(color);
            circularButton.setColorIndicatorBackground(color);
        }
    }

    public void setIsGamePlace(boolean place) {
        this.isGamePlace = place;
    }

    public void setNormalTextColor(int color) {
        if (color != 0) {
            this.normalTextColor = color;
        }
    }

    public void setOpenTextColor(int color) {
        if (color != 0) {
            this.openTextColor = color;
        }
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setWaitTextColor(int color) {
        if (color != 0) {
            this.waitTextColor = color;
        }
    }
}
