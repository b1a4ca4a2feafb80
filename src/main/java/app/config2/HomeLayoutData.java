/*
 * Collects the home page's four sections (two banner groups and two card groups) and counts how
 * many have been filled. Each setter adds one to count only when its slot was still null, so
 * replacing a section does not count it twice. incrementCount raises the count on its own.
 * getAllItems flattens the sections for display: the banner, the first group and the second banner
 * appear as whole objects, followed by each item of appGroup separately.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

public class HomeLayoutData {
    /***
     * 已设置的模块数量
     */
    private int count;
    private ZoneBannerGroup banner;

    private ZoneCardGroup firstGroup;

    private ZoneBannerGroup secondBanner;

    private ZoneCardGroup appGroup;


    public HomeLayoutData() {
        banner = null;
        firstGroup = null;
        secondBanner = null;
        appGroup = null;
        count = 0;
    }

    /**
     * appGroup must already be set. Each item is passed to appGroup.addItem, which silently drops
     * it if appGroup has no item list.
     */
    public void addGroupItems(ZoneCardGroup group) {
        for (ZoneBannerItem info : group.items) {
            this.appGroup.addItem(info);
        }
    }

    public void incrementCount() {
        this.count++;
    }

    public ZoneCardGroup getFirstGroup() {
        return firstGroup;
    }

    public int getCount() {
        return count;
    }

    public ZoneBannerGroup getSecondBanner() {
        return secondBanner;
    }

    public ZoneCardGroup getAppGroup() {
        return appGroup;
    }

    public ZoneBannerGroup getBanner() {
        return banner;
    }

    public List<Object> getAllItems() {
        List<Object> list = new ArrayList<>();
        if (this.banner != null) {
            list.add(banner);
        }
        if (this.firstGroup != null) {
            list.add(firstGroup);
        }
        if (this.secondBanner != null) {
            list.add(secondBanner);
        }
        if (this.appGroup != null) {
            // appGroup's item list must be non-null here, since addAll needs a collection.
            list.addAll(appGroup.getItems());
        }
        return list;
    }

    /**
     * Example: the first setFirstGroup(a) moves count from 0 to 1, and a later setFirstGroup(b)
     * leaves it at 1. Setting null empties the slot, so the next non-null set counts again.
     */
    public void setFirstGroup(ZoneCardGroup firstGroup) {
        if (this.firstGroup == null) {
            this.count++;
        }
        this.firstGroup = firstGroup;
    }

    public void setSecondBanner(ZoneBannerGroup secondBanner) {
        if (this.secondBanner == null) {
            this.count++;
        }
        this.secondBanner = secondBanner;
    }

    public void setAppGroup(ZoneCardGroup appGroup) {
        if (this.appGroup == null) {
            this.count++;
        }
        this.appGroup = appGroup;
    }

    public void setBanner(ZoneBannerGroup banner) {
        if (this.banner == null) {
            this.count++;
        }
        this.banner = banner;
    }
}
