package mvp;

import android.app.Activity;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Presenter of the sticky-header app list: a topic's apps by section, or the necessary apps with
 * an install-all header.
 */
public interface StickyPresenter extends BasePresenter {

    /**
     * Loads the necessary apps (the new-phone essentials when isNewStart).
     */
    void loadData(boolean isNewStart);

    /** Loads the given topic's apps by section. */
    void loadTopic(TopicBean topic);

    /** How many of the apps are not installed at their newest version. */
    int getInstallableCount(List<CollectApp> apps);

    /** Downloads every app of the list that is not installed at its newest version. */
    void installAll(List<CollectApp> apps);

    void openAppDetail(AppInfoBean app, Activity activity);
}
