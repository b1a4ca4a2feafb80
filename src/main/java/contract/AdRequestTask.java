package contract;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Presenter of the personal recommendation page (ui.recommend.UserRecommendActivity): setParams
 * then getData loads the first page again, loadMore the next one; a tapped app opens its detail
 * page.
 */
public interface AdRequestTask extends BasePresenter {

    void setParams(Bundle params);

    void getData();

    boolean loadMore();

    void onAppItemClick(Context context, AppInfoBean app, Hook hook);
}
