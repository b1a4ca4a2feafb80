/*
 * Builds statistics maps for app clicks and install-button taps and passes them to
 * DataAccessManager, EventReporter and DownloadReporter. reportAppClick sends an exposure map with
 * the ad flag, soft item id and optional zone keys, then reportSearchStat sends a separate event
 * when the package's download property marks a search origin. handleInstallClick maps the button's
 * download state to a download, update or open report and then records or resets the search state.
 * No state is kept between calls.
 */
package cn.dradaria.lorlavio.presenter;

import android.text.TextUtils;

import app.ads.AdManagerProxy;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.utils.DownloadReporter;
import app.util2.AppLogger;

import java.util.HashMap;

public class InstallButtonStatPresenter {
    /**
     * Merges the download property into a new map and reports only when appParentType is "Search"
     * or "AssociationWord". It copies appIndex into position and softId into resourceId, leaving
     * the original keys in place; any other parent type, or none, reports nothing.
     */
    private void reportSearchStat(AppVersionModel model, InstallationPackage pkg) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("isAd", AdManagerProxy.adSourceValue(model.getVersion().getAdSource()));
        extra.put("softItemId", model.getVersion().getSoftItemId());

        DataAccessManager.mergeParsedExtra(extra, pkg.getDownloadProperty());

        if (extra.containsKey("appParentType")) {
            // The cast throws ClassCastException if the merged value is not a String.
            String parentType = (String) extra.get("appParentType");
            String source;
            if (TextUtils.equals(parentType, "Search")) {
                source = "search";
            } else if (TextUtils.equals(parentType, "AssociationWord")) {
                source = "suggestion";
            } else {
                return;
            }
            if (extra.containsKey("appIndex")) {
                extra.put("position", extra.get("appIndex"));
            }
            if (extra.containsKey("softId")) {
                extra.put("resourceId", extra.get("softId"));
            }
            extra.put("source", source);
            EventReporter.report(extra);
        }
    }

    public void reportAppClick(AppVersionModel item, InstallationPackage installationPackage) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("isAd", AdManagerProxy.adSourceValue(item.getVersion().getAdSource()));
        extra.put("softItemId", item.getVersion().getSoftItemId());
        VersionBean versionBean = item.getVersion();
        // The zone keys are looked up only when the isNorlaRen extra is present.
        Object isTzZoneObj = versionBean.getExtra("isNorlaRen");
        if (isTzZoneObj != null) {
            Object sceneId = versionBean.getExtra("sceneId");
            Object sourceScene = versionBean.getExtra("sourceScene");
            Object norlaRenLocation = versionBean.getExtra("tzLocationId");
            Object norlaRenId = versionBean.getExtra("idList");
            Object isNorlaRenReported = versionBean.getExtra("isNorlaRenReported");
            // The zone keys are added all together or not at all. isNorlaRenReported is the
            // only optional one.
            if (sceneId != null && sourceScene != null && norlaRenLocation != null && norlaRenId != null) {
                extra.put("isNorlaRen", isTzZoneObj);
                extra.put("sceneId", sceneId);
                extra.put("sourceScene", sourceScene);
                extra.put("tzLocationId", norlaRenLocation);
                extra.put("idList", norlaRenId);
                if (isNorlaRenReported != null) {
                    extra.put("isNorlaRenReported", isNorlaRenReported);
                }
            }
        }
        // Each report builds its own map, so the zone keys added above never reach the search
        // event.
        DataAccessManager.reportGameExposure(extra, installationPackage.getDownloadProperty());
        reportSearchStat(item, installationPackage);
    }

    /**
     * appDownloadState must be non-null because the switch reads it; hook and state may be null.
     * Idle or uninstalled states report a download with flag 1, an available update reports flag
     * 0, the newest installed version reports a game open, and any other state reports nothing.
     */
    public void handleInstallClick(InstallationPackage installationPackage, AppVersionModel versionModel, Hook hook, AppDownloadState appDownloadState, Object state) {
        String actionFrom = null;
        if (hook != null) {
            actionFrom = hook.getActionFrom();
            AppLogger.infoFormatted("InstallButtonStat", "onClick-hook:" + hook);
        }
        AppLogger.infoFormatted("InstallButtonStat", "onAppInstallClick-downloadProperty:" + installationPackage.getDownloadProperty());
        AppLogger.infoFormatted("InstallButtonStat", "onAppInstallClick-status:" + appDownloadState);
        switch (appDownloadState) {
            case DOWNLOAD_IDL:
            case UNINSTALL:
                DataAccessManager.reportDownloadAction(installationPackage.getDownloadProperty(), 1, actionFrom, installationPackage.getSource());
                break;
            case INSTALL_UPDATE:
                DataAccessManager.reportDownloadAction(installationPackage.getDownloadProperty(), 0, actionFrom, installationPackage.getSource());
                break;
            case INSTALL_NEWEST:
                VersionBean version = versionModel == null ? null : versionModel.getVersion();
                int appId;
                int position;
                // A missing version or a soft item id of 0 falls back to the package's app id with
                // position -1; otherwise the soft item id and the version's position are sent.
                if (version == null || (appId = version.getSoftItemId()) == 0) {
                    appId = installationPackage.getAppId();
                    position = -1;
                } else {
                    position = version.getPosition();
                }
                DataAccessManager.reportGameOpen(installationPackage.getDownloadProperty(), appId, position);
                break;
            default:
                break;
        }
        // The search state is kept only when the action source starts with the search-result
        // prefix and the state is an Integer; any other tap resets it.
        if (!TextUtils.isEmpty(actionFrom) && actionFrom.startsWith("搜索结果")
                && state != null
                && state instanceof Integer) {
            DownloadReporter.setSearchState(actionFrom, (Integer) state);
        } else {
            DownloadReporter.resetSearchState();
        }
    }
}
