package app.ad;

/**
 * One ad slot's network ("DSP") configuration as the server sends it in adslotSdkInfoVOS and
 * AdConfigManager.parseAdSlotConfig reads it: which SDK serves the slot (sdkSource: 2 Baidu, 3 and
 * 5 TT, 4 Kuaishou, otherwise own ads), the network's app and slot ids, the serving window and a
 * backup configuration. Times are in seconds.
 */
public class AdSlotConfig {

    public String adSlotId;
    public String appId;
    public String dspId;
    public String dspAppId;
    public String dspAdSlotId;
    /**
     * Render type of the network's ad: "2" selects express (ready-rendered) ads.
     */
    public String dspAdType;
    public String width;
    public String height;
    public int sdkSource;
    public long sdkStartTime;
    public long sdkEndTime;
    /**
     * Share of requests (0-100) that may use this configuration.
     */
    public int flowRatio = 100;
    /**
     * Seconds between two configuration requests for the slot.
     */
    public long refreshRate;
    public int transparent;
    /**
     * Whether the network may read the device IMEI (passed to the SDK holders).
     */
    public int useImei;

    public String bakAdslotSdkInfo;
    public AdSlotConfig bakSlotConfig;

    /**
     * Set for each report of a request's result.
     */
    public String requestId;
    /**
     * Positions of the delivered ads, e.g. "1,2,3", sent as imp_ids.
     */
    public String impIds;
}
