/*
 * Builds a query-string fragment of device and SDK values taken from SdkConfig2. Every pair,
 * including the first, starts with "&", so the result follows existing parameters rather than
 * opening a query. Most values are UTF-8 URL-encoded, but channelId and serial are inserted raw.
 */
package ad.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.device.DeviceInfo;

public abstract class UrlParams
{
    public static String buildQueryString() throws UnsupportedEncodingException
    {
        return "&channel_id=" + SdkConfig2.channelId +
                "&device=" + urlEncode(SdkConfig2.getDevice()) +
                "&cuid=" + urlEncode(SdkConfig2.getCuid()) +
                "&client_id=" + urlEncode(SdkConfig2.getClientId()) +
                "&device_id=" + urlEncode(SdkConfig2.getDeviceId()) +
                "&os_level=" + urlEncode(SdkConfig2.getOsLevel()) +
                "&sn=" + SdkConfig2.serial +
                "&ovr=" + urlEncode(SdkConfig2.getOsVersion()) +
                "&svr=" + urlEncode(SdkConfig2.sdkVersion) +
                "&os_id=" + urlEncode(SdkConfig2.getAndroidId()) +
                "&net_type=" + urlEncode("" + DeviceInfo.getNetworkKind());
    }

    /**
     * URLEncoder.encode throws NullPointerException on null, so any SdkConfig2 getter returning
     * null makes buildQueryString throw; spaces become "+".
     */
    public static String urlEncode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value, "utf-8");
    }
}
