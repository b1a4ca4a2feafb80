/*
 * Builds the list of installed apps that can be upgraded. Each key of the data object is a package
 * name, and ResponseMapper.parseVersion maps its value to an AppVersionModel. An item is kept only
 * if the package is installed, AbiStatus.isUpgradable accepts the installed versionCode against
 * the server's minimum and version, and AppUtils.isPermissionModelChanged reports no change
 * between the installed and the new target SDK.
 */
package app.parser;

import parser.ResponseMapper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.config2.PagedList;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新列表对象数据转换
 *
 */
public class UpgradeListParser extends BaseParser {

    private PagedList<AppVersionModel> upgradeList;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            upgradeList = new PagedList<>();
            // 过滤出可升级的app
            List<AppVersionModel> upgradeApps = new ArrayList<>();
            Iterator<?> keys = obj.keys();
            while (keys.hasNext()) {
                String title = keys.next().toString();
                AppVersionModel item = ResponseMapper.parseVersion(obj.getJSONObject(title));
                // The key becomes the package name, and the installed-package lookup below uses
                // it.
                item.getVersion().setPackageName(title);
                // A NameNotFoundException from the lookup drops this entry without failing the
                // rest of the parse.
                try {// 判断软件是否可升级
                    item.getAppInfo();
                    PackageInfo packageInfo = cn.dradaria.lorlavio.utils.AppUtils.getPackageInfo(item.getVersion().getPackageName());
                    if (AbiStatus.isUpgradable(packageInfo.versionCode, item.getVersion().getMinVersionCode(), item.getVersion())){
                        if(!AppUtils.isPermissionModelChanged(packageInfo.applicationInfo.targetSdkVersion, item.getVersion().getSdkVersion())){
                            // The installed versionName and versionCode go beside the server values,
                            // so kept items show what is installed now.
                            item.getVersion().setInstalledVersionName(packageInfo.versionName);
                            item.getVersion().setInstalledVersionCode(packageInfo.versionCode);
                            upgradeApps.add(item);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // do not add
                }
            }
            // Only the items are set; the total count is left at PagedList's default and total is
            // not used.
            upgradeList.setItems(upgradeApps);
        }
    }

    @Override
    public Object getItems() {
        return upgradeList;
    }
}
