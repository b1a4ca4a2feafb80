/*
 * Lists CollectApp items through BaseListPresenter, using a follow request from FilterSetModel as
 * the data source and passing each list through unchanged, with a page size of 30. openMyGift
 * starts MyGiftActivity for a verified account and otherwise asks the view to show a login dialog.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.FilterSetModel;
import cn.dradaria.lorlavio.ui.gift.MyGiftActivity;
import contract.MyGiftContract;
import app.config2.ObservableDataList;
import views.MyGiftView;

import java.util.List;

public class MyGiftPresenter extends BaseListPresenter<CollectApp, List<CollectApp>>
        implements MyGiftContract{
    private MyGiftView view;
    public MyGiftPresenter(MyGiftView myGiftView) {
        super(myGiftView, null);
        view = myGiftView;
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle extras) {
        // Returns a new request from FilterSetModel on each call; the extras are not used.
        return FilterSetModel.INSTANCE.newFollowRequest();
    }

    @Override
    protected List<CollectApp> wrapList(List<CollectApp> list) {
        return list;
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    public void openMyGift(Context mContext) {
        // An account that is not verified never reaches MyGiftActivity; the view shows the login
        // dialog instead.
        if(AccountManager2.getInstance().isVerified()){
            Intent intent = new Intent();
            intent.setClass(mContext, MyGiftActivity.class);
            mContext.startActivity(intent);
        }else {
            view.showLoginDialog();
        }

    }
}
