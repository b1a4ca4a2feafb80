package cn.dradaria.lorlavio.base;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * A page that can load its content again on request, e.g. when the sort of a category pager
 * changes (AppOrGameSonClassifyActivity refreshes every such page).
 */
public abstract class BaseRefreshFragment<T extends BasePresenter> extends BaseFragment<T> {

    /** Loads the content again from its first page. */
    public abstract void refresh();
}
