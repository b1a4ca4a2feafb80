/*
 * A thin presenter that opens the resource an ExhibitionModel describes through
 * CommonRouteActivityUtils, tagged with the caller's source string. init only defers to the base
 * class.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;

import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

public class RouteCommonPresenter extends BasePresenter2{

    public void openRoute(Context mContext, ExhibitionModel model, String source) {
        CommonRouteActivityUtils.openResourceWithSource(mContext, model, source);
    }
    @Override
    public void init() {
        super.init();
    }
}
