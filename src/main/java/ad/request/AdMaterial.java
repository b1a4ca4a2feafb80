/*
 * Carries one ad's material for display: its id, image url, package, slot type and source url,
 * plus optional description, tag, extras, dimensions and category. Two constructors fill the core
 * fields, the longer one also extraInfo and category; every other field keeps its default until
 * assigned directly.
 */
package ad.request;

import ad.sdk.AdType;

import java.util.Map;

public class AdMaterial {
    public String adId;
    public String imageUrl;
    public String desc = "";
    public Map<String, Object> extras = null;
    public String tag = "";
    public String extraInfo;
    public String category;
    public int[] dimensions;
    String pkg;
    public AdType slotInfo;
    public String sourceUrl;

    //构造方法
    public AdMaterial(String adId, String imageUrl, String pkg, AdType t, String ren) {
        this.adId = adId;
        this.imageUrl = imageUrl;
        this.pkg = pkg;
        this.slotInfo = t;
        this.sourceUrl = ren;
    }

    //构造方法
    public AdMaterial(String adId, String imageUrl, String pkg, AdType t, String ren, String extraInfo, String category) {
        this.adId = adId;
        this.extraInfo = extraInfo;
        this.imageUrl = imageUrl;
        this.category = category;
        this.pkg = pkg;
        this.slotInfo = t;
        this.sourceUrl = ren;
    }



}
