/*
 * Lists gift-offering apps through the base list presenter and sends the welfare button either to
 * the coupon page or to a login prompt. The data source comes from FilterSetModel. Lists pass to
 * the view unchanged, and paging is left to the base class.
 */
package ipresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.presenter.BaseListPresenter;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;

import iview.IGiftCenterView;

/**
 * The gift center: pages of the apps that offer gifts (request_recommend_gift).
 */
public class GiftCenterListPresenter extends BaseListPresenter<CollectApp, List<CollectApp>>
        implements IGiftCenterPresenter {

    private final IGiftCenterView giftView;

    public GiftCenterListPresenter(IGiftCenterView view) {
        // An empty Bundle is passed as the arguments, so createDataSource receives no options.
        super(view, new Bundle());
        this.giftView = view;
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        return FilterSetModel.INSTANCE.newFollowRequest();
    }

    @Override
    protected List<CollectApp> wrapList(List<CollectApp> list) {
        return list;
    }

    @Override
    public boolean loadMore() {
        return super.loadMore();
    }

    @Override
    public void onWelfareClick(Activity activity) {
        // An unverified account gets the view's login dialog instead of the coupon page.
        if (AccountManager2.getInstance().isVerified()) {
            activity.startActivity(new Intent(activity, MyCouponActivity.class));
        } else {
            giftView.showLoginDialog();
        }
    }
}
