package contract;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Presenter that loads its page's data on request.
 */
public interface GiftDetailContract extends BasePresenter {

    void getData();
}
