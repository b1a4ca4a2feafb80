package mvp;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

import views.DataLoadView;

/**
 * The sticky-header app list (StickyFragment) as StickyPresenter reports to it: the sections of a
 * topic (DataLoadView) and, for the necessary-installation entry, the install-all header.
 */
public interface StickyView extends DataLoadView {

    /** The install-all header's title and apps. */
    void onHeaderDataLoaded(String title, List<CollectApp> apps);

    /** The install states may have changed (a download or install went on). */
    void refresh();
}
