/*
 * Displays appointment-count text supplied by an AppointPresenter, registering itself through
 * attachCountView instead of attachView. The presenter is attached and initialised on window
 * attach and in setPresenter. It is cleared on detach while the reference is kept for
 * reattachment.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dradaria.lorlavio.presenter.AppointPresenter;

import views.AppointCountView;

public class AppointTextView extends TextView implements AppointCountView {

    private AppointPresenter presenter;

    public AppointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init always follows attachCountView. Because both setPresenter and window attach call this,
     * a presenter set before attachment is initialised twice.
     */
    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachCountView(this);
            presenter.init();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attachPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.clear();
        }
    }

    public void setPresenter(AppointPresenter presenter) {
        // A previous, different presenter is cleared here; on detach, clear runs for the
        // current presenter.
        if (this.presenter != null && this.presenter != presenter) {
            this.presenter.clear();
        }
        this.presenter = presenter;
        attachPresenter();
    }

    @Override
    public void setTextView(Spanned text) {
        setText(text);
    }

}
