/*
 * Builds the view model for an app detail page from launch arguments. The parcelable under
 * "app_detail" is wrapped in a CollectApp, given its related apps and page extras, prepared, and
 * handed to the view once, in the constructor.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;

public class AppDetailPresenter extends BasePresenter2
{
    private CollectApp appDetail = null;

    public AppDetailPresenter(contract.AppDetailView2 view, Bundle args)
    {
        // If the key is missing or holds null, setAppDetail is never called and appDetail stays
        // null.
        if (args.containsKey("app_detail"))
        {
            AppInfoBean appInfoBean = args.getParcelable("app_detail");
             if (appInfoBean != null)
             {
                 appDetail = new CollectApp(appInfoBean);
                 appDetail.attachRelatedApps(appDetail.getAppInfo().getRelatedApps());
                 appDetail.putExtra("pageType", "AppDetail");
                 appDetail.putExtra("gameIsDetail", 1);
                 // prepare() is called only after the related apps and both extras are attached.
                 appDetail.prepare();

                 vo.AppDetailVo appDetailVo = new vo.AppDetailVo(appDetail);
                 view.setAppDetail(appDetailVo);
             }
        }
    }

}
