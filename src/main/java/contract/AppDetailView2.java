package contract;

import vo.AppDetailVo;

/**
 * The detail screen for apps that the store does not list: it only shows the app's header.
 */
public interface AppDetailView2 {

    void setAppDetail(AppDetailVo appDetail);
}
