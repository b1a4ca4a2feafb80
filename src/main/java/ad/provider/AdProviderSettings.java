package ad.provider;

import cn.dradaria.share.api.model.ShareContent;

/**
 * Settings holder for one ad provider; the four values are the share content's title, text, link
 * and image.
 */
public class AdProviderSettings extends ShareContent
{
    public AdProviderSettings(String adProviderName, String adKind, String posId, String serverId)
    {
        super(adProviderName, adKind, posId, serverId);
    }
}
