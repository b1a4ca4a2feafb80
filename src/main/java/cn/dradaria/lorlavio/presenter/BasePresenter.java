package cn.dradaria.lorlavio.presenter;

/**
 * Contract of every presenter: a page calls init() when it starts using the presenter, refresh()
 * to reload, and clear() once when it is destroyed.
 */
public interface BasePresenter {

    void init();

    void refresh(String tag);

    void clear();
}
