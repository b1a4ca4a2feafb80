package cn.dradaria.lorlavio.data;

import cn.dradaria.lorlavio.model.CollectApp;

import java.io.Serializable;
import java.util.List;

/**
 * One ranking of the rank page: its type and filter, its first places and the rest.
 */
public class RankBean implements Serializable {
    private int rankType;
    private int filterType;
    private List<CollectApp> topItems;
    private List<CollectApp> items;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public List<CollectApp> getTopItems() {
        return topItems;
    }

    public void setTopItems(List<CollectApp> topItems) {
        this.topItems = topItems;
    }

    public List<CollectApp> getItems() {
        return items;
    }

    public void setItems(List<CollectApp> items) {
        this.items = items;
    }
}
