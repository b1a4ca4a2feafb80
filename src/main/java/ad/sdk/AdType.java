package ad.sdk;

/**
 * Ad formats, each with a display label and a numeric id. The ids do not follow declaration order:
 * LOCKAD is 7 and REWARDVIDEO is 6.
 */
public enum AdType
{
    BANNER("横幅广告", 1),
    SPLASH("开屏广告", 2),
    INSERT("插屏广告", 3),
    NATIVE("原生广告", 4),
    API("API广告", 5),
    LOCKAD("锁屏广告", 7),
    SEARCH("搜索广告", 101),
    REWARDVIDEO("激励视频", 6);

    private String label;

    private int typeId;

    AdType(String label, int typeId)
    {
        this.label = label;
        this.typeId = typeId;
    }

    /**
     * Linear scan that matches by id, not ordinal; any unmatched id returns null, so callers must
     * check.
     */
    public static AdType fromId(int id)
    {
        for (AdType type : values())
        {
            if (type.getId() == id)
            {
                return type;
            }
        }
        return null;
    }

    public String getLabel()
    {
        return label;
    }

    public int getId()
    {
        return typeId;
    }
}
