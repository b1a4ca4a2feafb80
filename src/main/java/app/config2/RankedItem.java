/*
 * Pairs a CollectApp with an int rank, which stays 0 until setRank is called; both fields are
 * plain get and set.
 */
package app.config2;

import cn.dradaria.lorlavio.model.CollectApp;

public class RankedItem {

    private CollectApp appInfo;
    private int rank;

    public int getRank() {
        return rank;
    }

    public CollectApp getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(CollectApp appInfo) {
        this.appInfo = appInfo;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

}
