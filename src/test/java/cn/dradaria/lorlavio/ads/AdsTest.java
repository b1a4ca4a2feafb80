package cn.dradaria.lorlavio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.main.BannerAutoPlayFragment2;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;
import cn.dradaria.lorlavio.ui.start.SplashActivity;

import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.AdManagerImpl;
import com.zendalia.ssp.sdk.normal.NativeAd2;
import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ad.request.AdData;
import app.ad.LockScreenAdManager;
import app.ads.AdBannerItem;
import app.download2.DownloadManager;
import app.util2.PreferenceUtils;
import dynamicmodule.ModuleFacade;
import download2.DownloadReceiver;
import server.StoreServer;
import task.AppTask;

/**
 * The ads (jobs.md J39) against the server stand-in: the SSP module reached through ModuleFacade
 * after consent, the splash slot's app on the next start, the home tab's popup ad, the SSP native
 * ad of the category carousel (the stand-in's download ad of Tune Box) with its trackers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    /** The shown dialog that holds the view with that id, or null. */
    private static Dialog dialogWith(int id) {
        // The shown list can still hold dialogs that were dismissed later, so isShowing keeps only
        // the ones still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        // A null here is what the popup test expects once the popup is closed and the tabs are
        // switched.
        return null;
    }

    /** The start after the first one: consent given, the phone permission granted. */
    private static ScreenDriver startAgain() {
        // Granted before the launch, so the start finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Built like a home screen icon tap: ACTION_MAIN with the launcher category, aimed at
        // AppStartActivity.
        return ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
    }

    /** The tracker calls the stand-in got, as "event slot" (e.g. "imp 100003"). */
    private static List<String> tracks() {
        List<String> out = new ArrayList<>();
        // Only requests to /ssp/track count and other SSP requests are skipped; params e=imp and
        // slot=100003 give "imp 100003".
        for (Map<String, Object> e : StoreServer.events("ssp")) {
            if ("/ssp/track".equals(e.get("path"))) {
                Map<?, ?> p = (Map<?, ?>) e.get("params");
                out.add(p.get("e") + " " + p.get("slot"));
            }
        }
        return out;
    }

    /** The tracker calls once n arrived (the trackers are sent off the main thread), at most 5 s. */
    private static List<String> awaitTracks(int n) throws InterruptedException {
        // Polls every 20 ms until the deadline and then returns whatever arrived. With n = 1 and
        // no call, it waits the full 5 s and returns an empty list, which is how the receiver test
        // proves nothing came.
        long end = System.currentTimeMillis() + 5000;
        while (tracks().size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return tracks();
    }

    /**
     * The store's ad positions on, home, the popup closed, the Category tab: the picture of its
     * carousel's SSP ad page, not yet shown.
     */
    private View categoryAd() {
        StoreServer.setPreference("GameAdPositionSdkAccess", 1);
        driver = ScreenDriver.home();
        // The popup has to be closed before the Category tab can be pressed; if no popup is shown,
        // dialogWith returns null and this line throws.
        dialogWith(R.id.iv_ad_close).findViewById(R.id.iv_ad_close).performClick();
        assertTrue(driver.press("Category"));
        ViewPager pager = driver.top().findViewById(R.id.image_viewpager);
        long end = System.currentTimeMillis() + 5000; // the ad page and its picture come from the stand-in
        do {
            driver.settle();
            // With 4 children only indices 1 and 2 are checked, since 0 and 3 repeat the last and
            // first real pages.
            for (int i = 1; i < pager.getChildCount() - 1; i++) { // the first and last pages are loop copies
                if (pager.getChildAt(i).getTag() instanceof AdBannerItem) {
                    // The index is kept in the pager's tag so that showAdPage can return to this
                    // page.
                    pager.setTag(i);
                    View picture = pager.getChildAt(i).findViewById(R.id.iv_banner_carousel);
                    // A width of 0 means the page is not laid out yet. After the deadline the
                    // picture is returned anyway, still at width 0.
                    while (picture.getWidth() == 0 && System.currentTimeMillis() < end) {
                        driver.settle();
                    }
                    return picture;
                }
            }
        } while (System.currentTimeMillis() < end);
        // The screen dump becomes the failure message when no ad page appeared in time.
        throw new AssertionError(driver.screen());
    }

    /**
     * A finger takes the carousel from its other page to the ad's page (dragging it stops its
     * autoplay), where the SDK then finds the ad on screen; taken there again while the SDK has
     * reported nothing (its first look may come before the page's layout).
     */
    private static void showAdPage(ScreenDriver driver) throws InterruptedException {
        ViewPager pager = driver.top().findViewById(R.id.image_viewpager);
        // A drag state on the carousel fragment stops its autoplay, so the pager stays on the page
        // chosen below.
        carousel(((FragmentActivity) driver.top()).getSupportFragmentManager())
                .onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        int ad = (Integer) pager.getTag();
        // The first pass always runs. Up to two more run only while no tracker call has arrived,
        // and each check can wait up to 5 s.
        for (int i = 0; i < 3 && (i == 0 || awaitTracks(1).isEmpty()); i++) {
            // Leaves the ad page for a neighbour (page 2 if the ad is on 1, else page 1) and jumps
            // back without animation, so the SDK sees the page become current again.
            pager.setCurrentItem(ad == 1 ? 2 : 1, false);
            pager.setCurrentItem(ad, false);
            // One second of main looper time lets the SDK's posted on-screen checks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Depth first through each fragment and its child fragments; returns the first carousel
     * fragment found, or null.
     */
    private static BannerAutoPlayFragment2 carousel(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            BannerAutoPlayFragment2 found = f instanceof BannerAutoPlayFragment2 ? (BannerAutoPlayFragment2) f
                    : carousel(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void afterConsentTheSspModuleRunsTheInTreeAdManager() {
        driver = ScreenDriver.home();
        // The manager must be the SSP module's own implementation and already initialised.
        assertTrue(AdInfFactory.getInstance().getAdManager() instanceof AdManagerImpl);
        assertTrue(AdInfFactory.getInstance().getAdManager().isAdInit());
    }

    /** A module package file, signed with that certificate. */
    private static String modulePackage(String name, Signature cert) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The archive is written to the cache directory, and its signature comes from the shadow
        // package manager's archive info registered below, so the app reads cert when it inspects
        // this path.
        File apk = new File(app.getCacheDir(), name + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{'d', 'e', 'x'});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[]{cert};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk.getPath();
    }

    /** A module package is taken in only when it is signed as the app is. */
    @Test
    public void aModuleSignedByAnotherThanTheAppIsNotInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Signature own = new Signature("cert:store".getBytes());
        // Gives the app's own package the certificate that the module signatures are compared
        // with.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{own};
        // the module manager of a new process
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(ModuleFacade.class, "manager"), "moduleBaseDir", "/tmp");
        ModuleFacade modules = new ModuleFacade(app);
        File dir = app.getDir("modules", 0);

        // Signed by a different certificate: no directory for the module may appear.
        modules.installModule("other", "2", modulePackage("other", new Signature("cert:someone else".getBytes())), null, false);
        assertFalse(new File(dir, "other").exists());
        modules.installModule("own", "2", modulePackage("own", own), null, false);
        // The matching module lands under name/version, so version "2" becomes the subdirectory.
        assertTrue(new File(dir, "own/2/base.apk").exists());
    }

    @Test
    public void theLockScreenAdManagerStartsWithItsListenerAndSlot() {
        driver = ScreenDriver.home();
        LockScreenAdManager manager = AdInfFactory.getInstance().getLockAdManager();
        // A no-op listener and slot 100005; the receiver check below shows the start registered
        // for screen-on broadcasts.
        manager.doStart((resp, holdImg, holdIsDrawable) -> { }, "100005", 1, true);
        assertTrue(manager.started);
        boolean screenOn = false;
        // The |= keeps the result true once any registered filter has ACTION_SCREEN_ON.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            screenOn |= w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(screenOn);
        manager.started = false; // a module upgrade starts it again with the same listener and slot
        // The start without arguments has to reuse the listener and slot kept from doStart.
        manager.start();
        assertTrue(manager.started);
    }

    @Test
    public void theNextStartShowsTheSplashSlotsAppThenHome() {
        driver = ScreenDriver.home();
        // Finishing every activity makes the next launch a fresh start.
        driver.finishAll();
        driver = startAgain();
        assertEquals(SplashActivity.class, driver.top().getClass());
        String splash = driver.screen();
        // The splash shows the splash slot's app and not the other app's name.
        assertTrue(splash, splash.contains("  Ember Kingdom\n") && !splash.contains("Star Racer"));
        // After the splash's time has passed, the app has to be on home.
        driver.settle(6000);
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
    }

    @Test
    public void withoutAnAnswerTheSplashGoesStraightHome() {
        driver = ScreenDriver.home();
        driver.finishAll();
        TestServer.stop();
        driver = startAgain();
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
    }

    @Test
    public void theHomePopupAdShowsUntilItIsClosed() {
        driver = ScreenDriver.home();
        Dialog popup = dialogWith(R.id.iv_ad_popup);
        assertNotNull(driver.screen(), popup);
        popup.findViewById(R.id.iv_ad_close).performClick();
        driver.settle();
        assertFalse(popup.isShowing());
        // Closing stores the shown ad's id 9001 in the popup history preference, and that record
        // keeps the popup from returning when the tabs change.
        assertEquals("9001", PreferenceUtils.getString("ad_popup_history_27", ""));
        assertTrue(driver.press("Category") && driver.press("Recommend"));
        assertNull(dialogWith(R.id.iv_ad_popup));
    }

    @Test
    public void theCarouselsDownloadAdAsksBeforeItDownloads() throws Exception {
        View ad = categoryAd();
        showAdPage(driver);
        // The impression is reported once for slot 100003 when the ad page is on screen.
        assertEquals(List.of("imp 100003"), awaitTracks(1));
        ad.performClick();
        driver.settle();
        // The click opens a confirm dialog first; the download must not start before it is
        // pressed.
        assertTrue(driver.screen(), driver.press("确认"));
        assertEquals(List.of("imp 100003", "clk 100003"), awaitTracks(2));
        AppTask apk = DownloadManager.getInstance(new WeakReference<>(driver.top()))
                .findItemByUrl(StoreServer.baseUrl() + "/files/apk/com.example.tunebox-12.apk");
        assertNotNull(apk);
        assertTrue(apk.getPackageName(), apk.getState() == DownloadManager.STATE_DOWNLOADING
                || apk.getState() == DownloadManager.STATE_DOWNLOADED);
    }

    /** Below Android 13 the download commands (the SSP notification's buttons) reach the receiver only from the app. */
    @Test
    public void belowAndroid13ADownloadCommandIsTakenOnlyFromTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked only while the receiver registers, since registration depends on the
        // version; finally restores it for the rest of the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            // Unregistering first makes register run again under the faked version.
            DownloadReceiver.unregister(app);
            DownloadReceiver.register(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent open = new Intent("com.ssp.download.action.ACTION_DOWNLOAD_OPEN")
                .putExtra("open_tracks_url", StoreServer.baseUrl() + "/ssp/track?e=open&slot=100003");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.tunebox";
        shadowOf(app.getPackageManager()).installPackage(other);
        // Sent from another package's context: after the full 5 s wait, no tracker call may have
        // arrived.
        app.createPackageContext(other.packageName, 0).sendBroadcast(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), awaitTracks(1));
        app.sendBroadcast(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("open 100003"), awaitTracks(1));
    }

    /** A list item bound to another native ad, then taken off and put back, never draws a recycled picture. */
    @Test
    public void aNativeAdPictureBoundAgainOrPutBackIsNotRecycled() {
        driver = ScreenDriver.home();
        ImageView picture = new ImageView(driver.top());
        // The picture takes the id that setClickIds names below, so binding finds it inside the
        // item.
        picture.setId(R.id.iv_banner_carousel);
        FrameLayout item = new FrameLayout(driver.top());
        item.addView(picture);
        ViewGroup list = (ViewGroup) driver.top().getWindow().getDecorView();
        // Attached to the window's decor view, so the item can later be removed and added back.
        list.addView(item);
        NativeAd2 ads = new NativeAd2(driver.top(), "100003");
        for (String name : new String[]{"ad-one", "ad-two"}) {
            AdData data = new AdData();
            data.imageInfo = new AdData.ImageInfo();
            data.imageInfo.urls = new String[]{StoreServer.baseUrl() + "/files/img/" + name + ".png"};
            // AdItem is built by reflection with the NativeAd2 as its enclosing instance and an
            // AdData that holds one image URL.
            NativeAd2.AdItem ad = ReflectionHelpers.callConstructor(NativeAd2.AdItem.class,
                    ClassParameter.from(NativeAd2.class, ads),
                    ClassParameter.from(AdData.class, data));
            ad.setClickIds(R.id.iv_banner_carousel);
            ad.bindClickView(item);
            // Checked right after each bind: binding the second ad must not leave the first ad's
            // bitmap recycled in the picture.
            assertFalse(name, drawsRecycled(picture));
            long end = System.currentTimeMillis() + 5000;
            while (picture.getDrawable() == null && System.currentTimeMillis() < end) {
                driver.settle();
            }
        }
        // Detaching and attaching again must leave a drawable that is not recycled.
        list.removeView(item);
        list.addView(item);
        driver.settle();
        assertTrue(picture.getDrawable() != null && !drawsRecycled(picture));
    }

    /**
     * Only a BitmapDrawable can be checked; any other drawable, or none, counts as not recycled.
     */
    private static boolean drawsRecycled(ImageView picture) {
        return picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled();
    }
}
