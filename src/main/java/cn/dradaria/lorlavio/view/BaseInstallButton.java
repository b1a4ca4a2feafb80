package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AppDownloadState;

import install.InstallPresenter;

import state.ButtonState;

/**
 * Base of the install buttons. It holds the presenter (as {@link #buttonState}) and the hook the
 * clicks carry, and redraws through {@link #updateState} when the presenter reports a change.
 *
 * <p>Set-up runs from the constructor through init, initViews and readAttributes, in this order:
 * each one calls the next by default, so a subclass overrides the one it needs and calls super.
 * The hook is kept under the three names the subclasses read it by.</p>
 */
public abstract class BaseInstallButton extends FrameLayout implements InstallButtonView {

    protected Context context;

    /** The presenter behind this button; null until one is set. */
    protected ButtonState buttonState;

    protected InstallPresenter presenter;

    protected Hook installInfo;
    protected Hook clickData;
    protected Hook itemData;

    public BaseInstallButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseInstallButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        readAttributes(attrs);
    }

    protected void readAttributes(AttributeSet attrs) {
    }

    /**
     * Draws the state. Implementations ignore calls whose state is not the current
     * {@link #buttonState}, so a recycled button is not repainted by its previous presenter.
     */
    public abstract void updateState(ButtonState state, AppDownloadState downloadState,
                                     InstallationPackage packageInfo, boolean isAward, boolean animate);

    @Override
    public void update(ButtonState presenter, AppDownloadState downloadState, InstallationPackage packageInfo,
                       boolean isAward, boolean animate) {
        updateState(presenter, downloadState, packageInfo, isAward, animate);
    }

    /**
     * Binds the presenter: this button becomes its view, the presenter starts listening to its
     * package (init) and the button is drawn at once. A replaced presenter stops listening (clear).
     */
    @Override
    public void setInstallPresenter(InstallPresenter presenter) {
        if (this.presenter != null && this.presenter != presenter) {
            this.presenter.clear();
        }
        this.presenter = presenter;
        this.buttonState = presenter;
        if (presenter != null) {
            presenter.setView(this);
            presenter.init();
            presenter.updateButton(false);
        }
    }

    @Override
    public void setHook(Hook hook) {
        this.installInfo = hook;
        this.clickData = hook;
        this.itemData = hook;
    }
}
