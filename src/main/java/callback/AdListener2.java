package callback;

import java.util.List;

import com.zendalia.ssp.sdk.normal.SearchAdLoader;

/**
 * Result of a search ad request (SearchAdLoader.loadAds).
 */
public interface AdListener2 {

    void onAdError(String msg, int statusCode);

    void onAdReach(List<SearchAdLoader.AdViewHolder> resp);
}
