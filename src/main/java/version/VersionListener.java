/*
 * Extends GiftDetailContract with one callback that is handed a VersionBean.
 */
package version;

import contract.GiftDetailContract;

import cn.dradaria.lorlavio.data.VersionBean;

public interface VersionListener extends GiftDetailContract {
    void onVersionChanged(VersionBean versionBean);
}
