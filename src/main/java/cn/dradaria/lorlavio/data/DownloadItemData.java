package cn.dradaria.lorlavio.data;

import cn.dradaria.lorlavio.model.InstallationPackage;

/**
 * One row of the download manager list: the package and the section it is listed in (title,
 * number of rows, and type ITEM_DOWNLOADING or ITEM_FINISHED).
 */
public class DownloadItemData {
    public static final int ITEM_DOWNLOADING = 0;
    public static final int ITEM_FINISHED = 1;

    private InstallationPackage downloadInfo;
    private String title;
    private int count;
    private int type;

    public InstallationPackage getInstallationPackage() {
        return downloadInfo;
    }

    public InstallationPackage getPackage() {
        return downloadInfo;
    }

    public void setDownloadInfo(InstallationPackage downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getSectionTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSectionCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getItemType() {
        return type;
    }

    public int getSectionId() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
