/*
 * Presenter contract for list pages that also takes the hosting Activity.
 */
package guide.presenter;

import android.app.Activity;

import cn.dradaria.lorlavio.presenter.ListPageView;

public interface GuidePresenter extends ListPageView {
    void setActivity(Activity activity);
}
