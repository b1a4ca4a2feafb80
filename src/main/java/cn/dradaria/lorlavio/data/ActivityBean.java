package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The activity (ActivityVO) a version takes part in: its page, display type and status, and
 * whether taking part is reported (IsNeedReport, 1 = yes).
 */
public class ActivityBean implements Serializable {
    private int id;
    private String name;
    private String webUrl;
    private int type;
    private int status;
    private int needReport;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getStyleType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int isNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }
}
