/*
 * Card section model: a type, a position index and the list of ZoneBannerItem entries shown in it.
 * setItems supplies the list and addItem grows it. getAppInfos, getTitles and joinItemIds each
 * walk the list in order to derive apps, ids or a comma-joined id string. Each returns null when
 * the list is null or empty. The JsonModel hooks are empty, and buildJson returns null.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

import org.json.JSONObject;

public class ZoneCardGroup extends JsonModel {


    int type;

    int index;
    List<ZoneBannerItem> items;

    public ZoneCardGroup() {
    }

    @Override
    protected void loadData(boolean forceReload) {

    }

    @Override
    protected JSONObject buildJson() {
        return this.buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        return null;
    }


   /**
    * With no list set, the item is dropped without error. A list passed to setItems must support
    * add, because an unmodifiable list would throw UnsupportedOperationException.
    */
   public void addItem(ZoneBannerItem item){
       if(items == null){
           return;
       }
       this.items.add(item);
   }


    /**
     * One entry per item in list order. An item without an app contributes a null entry.
     */
    public List<CollectApp> getAppInfos() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<CollectApp> appModels = new ArrayList<>();
        for (ZoneBannerItem info : this.items) {
            appModels.add(info.getAppInfo());
        }
        return appModels;
    }

    /**
     * The titles are the items' ids; no separate title field is read.
     */
    public List<String> getTitles() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        for (ZoneBannerItem info : this.items) {
            titles.add(info.getId());
        }
        return titles;
    }

    /**
     * Example: item ids "7" and "9" give ",7,9", with a leading comma. A null or empty list gives
     * null.
     */
    public String joinItemIds() {
        if (this.items == null || this.items.isEmpty()) {
            return null;
        }
        String ids = "";
        for (ZoneBannerItem info : items) {
            ids += "," + info.getId();
        }
        return ids;
    }

    public List<ZoneBannerItem> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public void setItems(List<ZoneBannerItem> items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

}
