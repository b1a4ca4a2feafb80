/*
 * Declares presenter lookups of a CollectApp, either by list position or by app id.
 */
package cn.dradaria.lorlavio.ui.main;

import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BasePresenter;

public interface CollectAppPresenter extends BasePresenter {

	CollectApp getCollectAppByPosition(int position);

	CollectApp getCollectAppById(String appId);

}
