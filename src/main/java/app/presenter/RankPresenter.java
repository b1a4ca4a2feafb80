package app.presenter;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Adds no members of its own beyond BasePresenter.
 */
public interface RankPresenter extends BasePresenter {
}
