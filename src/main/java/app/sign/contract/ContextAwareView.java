/*
 * Presenter contract with four callbacks, each receiving a Context: one to bind it and three for
 * its ready, paused and closed stages.
 */
package app.sign.contract;

import android.content.Context;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface ContextAwareView extends BasePresenter {
    public void bindContext(Context context);

    public void onContextReady(Context context);

    public void onContextPaused(Context context);

    public void onContextClosed(Context context);
}
