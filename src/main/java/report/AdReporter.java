package report;

import ad.sdk.AdType;

/**
 * Timing and identity of one ad request, filled in by the request processors for error reports.
 */
public class AdReporter {

    public long requestTime;
    public long returnTime;
    public String requestId;
    public String reqTag;
    public String requestMode;
    public AdType slotInfo;
}
