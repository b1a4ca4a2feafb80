package ad.provider;

import cn.dradaria.share.api.model.ShareContent;

/**
 * Settings holder for one ad provider; construction goes only through the base no-argument
 * constructor.
 */
public class AdProviderSettings extends ShareContent
{
    public AdProviderSettings(String adProviderName, String adKind, String posId, String serverId)
    {
        super();
    }
}
