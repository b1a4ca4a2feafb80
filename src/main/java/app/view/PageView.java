/*
 * Declares a BasePresenter extension that opens pages by integer code and refreshes.
 */
package app.view;

import android.content.Context;

import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface PageView extends BasePresenter {
    void openPage(Context context,int pageCode);

    void refresh2();
}
