/*
 * Wraps one VersionBean both as a node of the reporting JSON tree and as the source of an
 * InstallationPackage. buildJson writes the ad source value, the app id, the natural-ad flag and,
 * when set, the position, then hands the parent's JSON and the bean's extra JSON to
 * CommonUtils.mergeJson. The built JSON is saved on the bean as its report string when the model
 * is attached to a parent, and also when getAppInfo finds that string empty. getAppInfo reuses a
 * cached package with the same version code, package name and source, or creates and caches one,
 * and then updates that package from the bean.
 */
package cn.dradaria.lorlavio.model;

import android.text.TextUtils;

import cn.dradaria.lorlavio.data.VersionBean;

import com.bonree.sdk.agent.engine.external.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.ads.AdManagerProxy;
import app.config2.JsonSource;
import app.util2.CommonUtils;

@Instrumented
public class AppVersionModel extends BaseModel {

    /**
     * Set once by the constructor and returned as is by every bean getter, so later report JSON
     * reflects any changes callers make to it.
     */
    private VersionBean version;

    public AppVersionModel(VersionBean item) {
        super();
        version = item;
    }
    
    @Override
    protected void attachParent(JsonSource parentData) {
        super.attachParent(parentData);
        // Runs after super.attachParent, so the new parent is already in place when the report
        // string is built and stored on the bean.
        version.setReportJson(toJson().toString());
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("isAd", AdManagerProxy.adSourceValue(version.getSource()));
            json.put("softItemId", version.getAppId());
            json.put("naturalAdFlag", version.getNaturalAdFlag());
            // appIndex is written only when the position has been moved away from UNSET, so an
            // item with no position carries no such key.
            if (position != UNSET) {
                json.put("appIndex", position);
            }

            // A null or empty extra string yields null here. A non-empty string that is not valid
            // JSON throws JSONException, and the method then returns json holding only the fields
            // put so far, with no parent merge.
            JSONObject extraJson = !TextUtils.isEmpty(version.getExtra())
                    ? new JSONObject(version.getExtra()) : null;

            JSONObject parentJson = getParentResource() != null ? getParentResource().getJson() : null;

            return CommonUtils.mergeJson(json, parentJson, extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public InstallationPackage getAppInfo() {

        // The lookup key is version code, package name and source. On a miss, a package is built
        // from the bean's fields and added to the manager's cache, so later calls for the same key
        // find it.
        InstallationPackage app = InstallationPackageManager.getInstance().findPackage(version.getVersionCode(), version.getPackageName(), version.getSource());
        if (app == null) {
            app = new InstallationPackage();
            app.setAppId(version.getAppId());
            app.setPackageName(version.getPackageName());
            app.setVersionName(version.getVersionName());
            app.setVersionCode(version.getVersionCode());
            app.setNeedAddInfo(version.getNeedAddInfo());
            app.setSource(version.getSource());
            app.setExtra(version.getExtra());
            app.setPkgFlag(version.getPkgFlag());

            InstallationPackageManager.getInstance().addToCache(app);
        }

        // Fills the report string lazily when nothing has set it yet, for example when no parent
        // was ever attached, so the update below has a report JSON to carry.
        if (TextUtils.isEmpty(version.getReportJson())) {
            version.setReportJson(toJson().toString());
        }
        // Runs for cached and newly built packages alike, so a cached entry is refreshed from this
        // bean on every call.
        app.updateInstallPackageInfo2(version);
        return app;
    }
    
    /**
     * getVersion, getVersionBean, getBean, getAppModel and getFileInfo all return the same bean
     * field.
     */
    public VersionBean getVersion() {
        return version;
    }

    public VersionBean getVersionBean() {
        return version;
    }

    public VersionBean getBean() {
        return version;
    }

    public VersionBean getAppModel() {
        return version;
    }

    public VersionBean getFileInfo() {
        return version;
    }

    /**
     * getInstallationPackage and getDownloadInfo both run the full cache lookup and update in
     * getAppInfo on every call; no package is stored on this model.
     */
    public InstallationPackage getInstallationPackage() {
        return getAppInfo();
    }

    public InstallationPackage getDownloadInfo() {
        return getAppInfo();
    }

    /** Values attached to this version on the way (ad flags, zone ids), reported with it. */
    public HashMap<String, Object> getExtras() {
        return version.getReportParams();
    }

    /** Links this version's node under the app that offers it. */
    void bind(CollectApp app) {
        attachParent(app);
    }
}
