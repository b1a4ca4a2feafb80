package datasource;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import app.config2.AppItem;
import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The apps of a list as the list adapters read them: one app per position, and the texts of its
 * row (name, download count, size, one-line intro).
 */
public interface AppDataSource {

    int getCount();

    AppInfoBean getItem(int position);

    List<CollectApp> getAppList();

    String getName(int position);

    String getAppName(int position);

    String getIconUrl(int position);

    String getDownloadNumber(int position);

    String getDownloadCount(int position);

    String getDownloadCountText(int position);

    String getSize(int position);

    String getSizeText(int position);

    String getIntro(int position);

    String getIntroText(int position);

    String getIntroIcon(int position);

    String getIntroIconUrl(int position);

    String getIntroExtra(int position);

    String getIntroColor(int position);

    List<AppItem> getQuickApps(int position);

    void clear();
}
