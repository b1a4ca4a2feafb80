/*
 * Extends GiftDetailContract with callbacks that receive a VersionBean, show an update dialog in a
 * given Context, toggle loading and cancel.
 */
package version;

import contract.GiftDetailContract;

import android.content.Context;

import cn.dradaria.lorlavio.data.VersionBean;

public interface VersionUpdateCallback extends GiftDetailContract {

    public void onVersionReceived(VersionBean versionBean);

    public void showUpdateDialog(Context context);

    public void setLoading(boolean loading);

    public void onCancel();
}
