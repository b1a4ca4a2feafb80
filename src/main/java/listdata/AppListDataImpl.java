/*
 * Serves the rows of an app list. The count and the list come from the CollectApp list. Each text
 * or image field comes from that app's AppInfoBean, except the related apps, which come from the
 * CollectApp itself. Many getters are other names delegating to one base getter, so changing the
 * source in that getter changes every name for it.
 */
package listdata;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import app.config2.AppItem;
import cn.dradaria.lorlavio.model.CollectApp;

import datasource.AppDataSource;

/**
 * AppDataSource over a list of apps; each row's texts come from the app's info bean.
 */
public class AppListDataImpl implements AppDataSource {
    private final List<CollectApp> apps;

    public AppListDataImpl(List<CollectApp> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as 0, but the per-position getters call apps.get directly. They need
        // a non-null list and a position below getCount().
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppInfoBean getItem(int position) {
        return apps.get(position).getAppInfo();
    }

    @Override
    public List<CollectApp> getAppList() {
        return apps;
    }

    @Override
    public String getName(int position) {
        return getItem(position).getAppName();
    }

    @Override
    public String getAppName(int position) {
        return getName(position);
    }

    @Override
    public String getIconUrl(int position) {
        return getItem(position).getIconUrl();
    }

    @Override
    public String getDownloadNumber(int position) {
        return getItem(position).getDownloadCountText();
    }

    @Override
    public String getDownloadCount(int position) {
        return getDownloadNumber(position);
    }

    @Override
    public String getDownloadCountText(int position) {
        return getDownloadNumber(position);
    }

    @Override
    public String getSize(int position) {
        return getItem(position).getSizeText();
    }

    @Override
    public String getSizeText(int position) {
        return getSize(position);
    }

    @Override
    public String getIntro(int position) {
        return getItem(position).getOneWord();
    }

    @Override
    public String getIntroText(int position) {
        return getIntro(position);
    }

    @Override
    public String getIntroIcon(int position) {
        return getItem(position).getOneWordImageUrl();
    }

    @Override
    public String getIntroIconUrl(int position) {
        return getIntroIcon(position);
    }

    @Override
    public String getIntroExtra(int position) {
        // The extra value is the app's soft colour string, which getIntroColor also returns.
        return getItem(position).getSoftColor();
    }

    @Override
    public String getIntroColor(int position) {
        return getIntroExtra(position);
    }

    @Override
    public List<AppItem> getQuickApps(int position) {
        return apps.get(position).getRelatedApps();
    }

    @Override
    public void clear() {
        // Empties the very list passed to the constructor, so the caller's list is cleared too.
        if (apps != null) {
            apps.clear();
        }
    }
}
