package ad.provider;

/**
 * Settings holder for one ad provider; construction goes only through the base no-argument
 * constructor.
 */
public class AdProviderSettings extends AdProviderBase
{
    public AdProviderSettings(String adProviderName, String adKind, String posId, String serverId)
    {
        super();
    }
}
