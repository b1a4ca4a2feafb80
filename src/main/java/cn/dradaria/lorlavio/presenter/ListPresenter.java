package cn.dradaria.lorlavio.presenter;

import contract.GiftDetailContract;

/**
 * Presenter of a pull-to-refresh list: getData() loads the first page, loadMore() the next one.
 */
public interface ListPresenter extends GiftDetailContract {

    boolean loadMore();
}
