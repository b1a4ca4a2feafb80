/*
 * View contract for a recommendation screen: it receives a list of integer ids and shows or hides
 * loading.
 */
package app.search.view;

import android.content.Context;

import cn.dradaria.lorlavio.presenter.BasePresenter;

import java.util.List;

public interface SearchRecommendView extends BasePresenter {
    void showRecommendIds(List<Integer> datas);

    void showLoading(Context applicationContext);

    void hideLoading();
}
