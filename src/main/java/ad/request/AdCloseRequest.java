package ad.request;

/**
 * One ad close or error report: the ad's campaign and slot, the reason code (the close mode or
 * error status) and a message. ErrorReportJson turns it into the request body.
 */
public class AdCloseRequest {

    public String campaignId;
    public String adSlotId;
    public int reason;
    public String message;

    public AdCloseRequest(String campaignId, String adSlotId, int reason, String message) {
        this.campaignId = campaignId;
        this.adSlotId = adSlotId;
        this.reason = reason;
        this.message = message;
    }
}
