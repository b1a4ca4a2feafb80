/*
 * Each test reaches the About page through "Mine" and "Setting" and checks the JS-bridge web view
 * there. Robolectric runs no JavaScript, so the bridge methods are called directly. The first test
 * registers an installed package and compares the app statuses the bridge reports. The second
 * caches a package under the bridge's source, leaves the page, changes the package and checks that
 * the page loaded nothing more. The third sends the page's client a foreign link and then opens
 * that foreign URL directly in the web view activity.
 */
package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.view.NeoJsBridgeWebView;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StoreServer;

/**
 * The store's web pages (jobs.md J43) load in the JS-bridge web view; a page's script calls the
 * bridge object ("lorlaVioJSBridge"), here called directly as Robolectric runs no JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends EntrySteps {
    /**
     * Registers a package with the shadow package manager; it is called before home(), so the
     * package is already installed when the app starts and the page asks.
     */
    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void theAboutPageAsksTheAppForAnAppsStatus() {
        install("com.example.starracer", 10);
        home();
        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("Setting"));
        assertTrue(driver.screen(), driver.press("About"));
        assertEquals(driver.screen(), WebViewActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("About"));
        NeoJsBridgeWebView page = driver.top().findViewById(R.id.webview);
        assertEquals(StoreServer.baseUrl() + "/h5/about", shadowOf(page).getLastLoadedUrl());
        // The interface registered under "lorlaVioJSBridge" is the web view itself, which
        // assertSame confirms.
        NeoJsBridgeWebView bridge = (NeoJsBridgeWebView) shadowOf(page).getJavascriptInterface("lorlaVioJSBridge");
        assertSame(page, bridge);

        // Star Racer 1.0 (code 10) is installed; the stand-in offers 1.2 (code 12)
        assertEquals(1, bridge.lorlaVioGetAppStatus(100102, "com.example.starracer", 12));
        // The result follows the installed code against the asked one: asking 12 over installed 10
        // returns 1, asking the same 10 returns 7, and a package not installed returns 0.
        assertEquals(7, bridge.lorlaVioGetAppStatus(100101, "com.example.starracer", 10));
        assertEquals(0, bridge.lorlaVioGetAppStatus(100301, "com.example.puzzlegarden", 3));
        // The manifest's version name, 1.0, is what the bridge reports.
        assertEquals("1.0", bridge.getVersionName());
    }

    @Test
    public void aLeftPageIsNoLongerToldOfTheAppsItAskedAbout() {
        home();
        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("Setting"));
        assertTrue(driver.screen(), driver.press("About"));
        NeoJsBridgeWebView page = driver.top().findViewById(R.id.webview);
        // the package the bridge finds for Puzzle Garden 3 (its own source)
        InstallationPackage app = new InstallationPackage();
        app.setPackageName("com.example.puzzlegarden");
        app.setVersionCode(3);
        app.setSource("NeoBridgeWebView");
        // The package is cached before the status call, so the bridge finds this very object for
        // Puzzle Garden 3.
        InstallationPackageManager.getInstance().addToCache(app);
        assertEquals(0, page.lorlaVioGetAppStatus(100301, "com.example.puzzlegarden", 3));

        driver.top().finish();
        driver.settle();
        // The package is resumed only after the page has finished and the driver has settled.
        app.resume(false, false);
        // The last loaded URL is still the About page, which shows that no later loadUrl reached
        // the page that was left.
        assertEquals(StoreServer.baseUrl() + "/h5/about", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aStorePagesLinkToAnotherSiteOpensOutsideAndThatSiteGetsNoBridge() {
        home();
        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("Setting"));
        assertTrue(driver.screen(), driver.press("About"));
        NeoJsBridgeWebView page = driver.top().findViewById(R.id.webview);
        // The client is called as a page navigation would call it, with a link to a host other
        // than the store's.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pages.example/win");
        driver.settle();
        // The web view stays on the About page instead of following the link.
        assertEquals(StoreServer.baseUrl() + "/h5/about", shadowOf(page).getLastLoadedUrl());
        List<Intent> outside = driver.externalIntents();
        // The newest outside intent carries the foreign URL, so the link opened outside the app.
        assertEquals("https://pages.example/win", outside.get(outside.size() - 1).getDataString());

        // Opening the foreign URL directly in the web view activity loads it, but registers no
        // bridge for it.
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://pages.example/win"));
        page = driver.top().findViewById(R.id.webview);
        assertEquals("https://pages.example/win", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(page).getJavascriptInterface("lorlaVioJSBridge"));
    }
}
