/*
 * Gift-detail contract plus calls to show and hide a loading indicator.
 */
package cn.dradaria.lorlavio.presenter;

import contract.GiftDetailContract;

public interface ListPageView extends GiftDetailContract {
    void showLoading();
    void hideLoading();
}
