package cn.dradaria.lorlavio.presenter;

import android.content.Context;

import cn.dradaria.lorlavio.data.BeautyBean;

/**
 * Presenter of the "everyday best" review list: the paged reviews (ListPresenter) and opening one.
 */
public interface IBeautyListPresenter extends ListPresenter {

    void openBeautyDetail(Context context, BeautyBean beautyBean);
}
