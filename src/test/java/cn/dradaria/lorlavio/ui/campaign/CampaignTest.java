/*
 * Covers campaigns from the welfare page down into a campaign's web page. setUp starts the test
 * server and clears the privacy singleton, then openSummerRaceCup walks the list, accepts the
 * updated consent and returns the page's WebView. Each test either inspects that WebView through
 * Robolectric's shadow or calls the page's script-facing methods directly, as its script would.
 * lucks() counts the rows in the app's luck content provider, where a prize won while logged out
 * is kept until it is reported. The install test changes shared package state, so it undoes that
 * in a finally block for later tests.
 */
package cn.dradaria.lorlavio.ui.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import app.request.PrivacyManager;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.activity.CampaignApplicationActivity;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.main.HomeWealActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.view.NeoJsBridgeWebView;

import com.zte.quickgame.R;

import cn.dradaria.promotion.PromotionImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import server.StoreServer;

/**
 * Campaigns (J15): the welfare page's campaign list, a campaign's page (a web page with the app's
 * script interfaces) and its apps, and the prize ("luck") the page reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for the welfare page to lay out its campaigns
public class CampaignTest extends AppTest {

    /**
     * Runs before each test: the server must be up before any screen loads, and clearing the
     * singleton makes the consent prompt appear again.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // the privacy state is a process-wide singleton: each test starts it as a new process would
        java.lang.reflect.Field f = PrivacyManager.class.getDeclaredField("instance");
        // The field is private, so it is made accessible; it is static, so the set call takes null
        // as its receiver object.
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The campaign's page from the welfare page's list; it asks for the updated
     * consent first. */
    private WebView openSummerRaceCup() {
        driver = ScreenDriver.home();
        driver.top().startActivity(new Intent(driver.top(), HomeWealActivity.class));
        driver.settle();
        String list = driver.screen();
        assertTrue(list, list.contains("  Summer race cup\n  Race weekly, win skins\n") && list.contains("  Puzzle week\n"));
        assertFalse(list, list.contains("Reading month")); // ended
        assertTrue(driver.pressItem("Summer race cup"));
        // The consent prompt can come after a network round trip, so the driver settles for up to
        // three seconds until its text shows.
        assertTrue(driver.screen(), driver.settleUntil("Privacy agree", 3000));
        assertTrue(driver.press("Privacy agree"));
        // The campaign detail stays on top only after the user agrees.
        assertEquals(CampaignDetailActivity.class, driver.top().getClass());
        return driver.top().findViewById(R.id.webview);
    }

    private static int lucks() {
        // Queries the whole table with no projection or selection, and the row count is the number
        // of prizes still kept on the device. The try-with-resources closes the cursor when the
        // method returns.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.zte.quickgame/luck"), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aCampaignOpensItsPageWithItsApps() {
        ShadowWebView page = Shadows.shadowOf(openSummerRaceCup());
        // The URL carries campaign id 401 twice, under Id and under ActivityId, plus type and
        // state; the host comes from the running server through baseUrl().
        assertEquals(StoreServer.baseUrl() + "/h5/campaign?Id=401&ActivityId=401&type=1&state=2", page.getLastLoadedUrl());
        // Each of the three names must be registered as a script interface, or the page's script
        // calls under that name would find nothing.
        for (String bridge : new String[] {"activityClient", "lorlaVioJSBridge", "neoJSBridge"}) {
            assertNotNull(bridge, page.getJavascriptInterface(bridge));
        }
        // "More" leads from the campaign page to the list of its apps.
        assertTrue(driver.screen(), driver.press("More"));
        assertEquals(CampaignApplicationActivity.class, driver.top().getClass());
        String apps = driver.screen();
        assertTrue(apps, apps.contains("  Star Racer\n") && apps.contains("  Neon Drift\n") && apps.contains("  Racer Kids\n"));
    }

    @Test
    public void thePageOpensAnAppLinkButNotAPageItNamesByClass() {
        PromotionImpl bridge = (PromotionImpl) Shadows.shadowOf(openSummerRaceCup()).getJavascriptInterface("neoJSBridge");
        // An intent URI with the app's own scheme and FUNCTION_TYPE=activity is resolved and
        // started, which lands on the search screen.
        bridge.startNativeOperation("intent://search?keyword=Race#Intent;scheme=quickgame;S.FUNCTION_TYPE=activity;end", null);
        driver.settle();
        assertEquals(driver.screen(), SearchActivity.class, driver.top().getClass());
        // This URI names an internal activity by explicit component. The bridge does not start it,
        // so the search screen stays on top.
        bridge.startNativeOperation("intent:#Intent;component=com.zte.quickgame/cn.dradaria.lorlavio.ui.manage.ManageActivity;"
                + "S.FUNCTION_TYPE=activity;end", null);
        driver.settle();
        assertEquals(driver.screen(), SearchActivity.class, driver.top().getClass());
    }

    @Test
    public void aPrizeWonLoggedOutIsKeptUntilTheUserLogsIn() {
        NeoJsBridgeWebView page = (NeoJsBridgeWebView) openSummerRaceCup();
        // Reports prize 401 for the package while no user is logged in.
        page.luckReport(401, 1, "com.example.starracer"); // as the page's script calls it
        driver.settle();
        // The prize is stored in the provider and nothing has reached the server's report events
        // yet.
        assertEquals(1, lucks());
        assertTrue(StoreServer.events("report").isEmpty());
        assertTrue(driver.screen(), driver.press("Login"));
        ((android.widget.EditText) driver.top().findViewById(R.id.user)).setText("13800000001");
        ((android.widget.EditText) driver.top().findViewById(R.id.password)).setText("secret123");
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Log in"));
        // Logging in sends the kept prize, and the driver waits up to five seconds for the success
        // text.
        assertTrue(driver.settleUntil("Luck success", 5000));
        assertEquals(CampaignDetailActivity.class, driver.top().getClass());
        // The stored row is removed once the report goes through, and the report names LuckId 401
        // against the receive path.
        assertEquals(0, lucks());
        String sent = StoreServer.events("report").toString();
        assertTrue(sent, sent.contains("LuckId=401") && sent.contains("path=/api/receive"));
    }

    @Test
    public void anInstalledGameOpensAtTheDeepLinkThePageGives() {
        NeoJsBridgeWebView page = (NeoJsBridgeWebView) openSummerRaceCup();
        // the page shows Star Racer 1.2 (code 12); the user installs it
        page.lorlaVioGetAppStatus(100102, "com.example.starracer", 12);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.starracer";
        installed.versionCode = 12;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // The shadow package manager doesn't notify the app itself, so the added broadcast is sent
        // by hand for the app to refresh its install state.
        driver.top().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starracer")));
        driver.settle();
        try {
            assertEquals(7, page.lorlaVioGetAppStatus(100102, "com.example.starracer", 12));
            // as the page's install task asks for it with its deep link
            String deeplink = Base64.encodeToString("starracer://season".getBytes(), Base64.NO_WRAP);
            // For an app already installed at this version, the call opens the app at the decoded
            // deep link instead of downloading.
            page.downloadApp(401, 100102, "Star Racer", "com.example.starracer", 12, "", 0, deeplink, 1, 0);
            driver.settle();
            Intent opened = driver.externalIntents().isEmpty() ? null
                    : driver.externalIntents().get(driver.externalIntents().size() - 1);
            // Only the newest external intent is checked. A missing intent compares as null, so
            // the assertion reports a mismatch instead of throwing.
            assertEquals("starracer://season", opened == null ? null : opened.getDataString());
        } finally {
            // the app keeps install states for the whole run: the user removes the game again
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.starracer");
            // Both the removal and its broadcast are needed so that the app's kept install state
            // matches the package manager again.
            driver.top().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.starracer")));
            driver.settle();
        }
    }
}
