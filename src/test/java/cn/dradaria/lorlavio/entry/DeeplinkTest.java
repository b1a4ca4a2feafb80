package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.deeplink.DeeplinkDelegate;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.rank.MultiRankActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * Links of the app's scheme (jobs.md J35) as another app or page sends them: Android picks the
 * page by the manifest's filters; a feature of the route table goes through the deeplink delegate,
 * any other host through the third-party proxy, which treats it as an app link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the lists to lay out every row
public class DeeplinkTest extends EntrySteps {
    /**
     * No component is set, so Android resolves the page from the manifest's filters for the link;
     * agree() follows because the consent dialog comes up before the page does.
     */
    private void open(String link) {
        driver = ScreenDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        agree();
    }

    @Test
    public void aSearchLinkOpensTheSearchWithItsResults() {
        open("quickgame://search?keyword=Race");
        // The screen dump is the failure message, so a wrong page shows what was on it.
        assertEquals(driver.screen(), SearchActivity.class, driver.top().getClass());
        String screen = driver.screen();
        // The keyword "Race" must bring up both titles that contain "Racer".
        assertTrue(screen, screen.contains("Star Racer") && screen.contains("Racer Kids"));
    }

    @Test
    public void aRankLinkOpensTheRanksOfItsTypes() {
        open("quickgame://multi_rank?appType=1&rankType=2");
        assertEquals(driver.screen(), MultiRankActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Ember Kingdom"));
    }

    /**
     * "share" is not a feature of the route table, so the link is handled as an app link and its
     * id, a package name, opens that app's detail page.
     */
    @Test
    public void anUnknownFeatureIsTakenAsAnAppLink() {
        open("quickgame://share?id=com.example.starracer");
        assertEquals(driver.screen(), AppDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("A 3D racing game with online leagues."));
    }

    private String campaignPageOf(String page) {
        // Uri.encode escapes the page's own "?" and "&", so "…campaign?Id=401&ActivityId=401"
        // stays one linkUrl value instead of splitting into extra parameters of the outer link.
        open("quickgame://campaign?linkUrl=" + Uri.encode(page));
        assertEquals(driver.screen(), CampaignDetailActivity.class, driver.top().getClass());
        // Returns null when the web view loaded nothing.
        return Shadows.shadowOf((android.webkit.WebView) driver.top().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aCampaignLinkOpensTheStoresOwnCampaignPageOnly() {
        String own = StoreServer.baseUrl() + "/h5/campaign?Id=401&ActivityId=401&type=1&state=2";
        // A page on the store's own server is loaded exactly as given.
        assertEquals(own, campaignPageOf(own));
        String other = campaignPageOf("https://pages.example/campaign?Id=401&ActivityId=401");
        // String.valueOf turns a null URL into "null", so the check also passes when nothing was
        // loaded at all.
        assertFalse(other, String.valueOf(other).contains("pages.example"));
    }

    @Test
    public void aViewIntentWithoutALinkIsTurnedDown() {
        // The delegate is targeted directly, with no data, so it receives no link to route.
        driver = ScreenDriver.launch(new Intent(Intent.ACTION_VIEW)
                .setClass(RuntimeEnvironment.getApplication(), DeeplinkDelegate.class));
        agree();
        driver.settle();
        // The delegate must have finished itself rather than staying on top.
        assertTrue(driver.screen(), !(driver.top() instanceof DeeplinkDelegate));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deeplink_not_support_hint),
                ShadowToast.getTextOfLatestToast());
    }
}
