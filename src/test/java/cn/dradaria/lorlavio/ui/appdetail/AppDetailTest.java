/*
 * Tests the app detail page and the pages it opens, reached either from the home feed or through
 * openDetail's intent on top of the user centre. Tests that comment or favourite log in through
 * AccountSteps. Those that comment first install the package in Robolectric's package manager, so
 * the page treats the app as installed. Assertions read the driver's screen text, where each text
 * is expected as a whole line indented by two spaces, along with the latest toast and what
 * StoreServer recorded or serves back over HTTP. Each openDetail puts a new detail page on top of
 * the current one, so a test can start again on a fresh page after following a link.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ScreenShotPreviewActivity;
import cn.dradaria.lorlavio.ui.account.AccountSteps;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import server.StoreServer;

/**
 * The app detail page (jobs.md J5) and its comments and reports (J20), against the server
 * stand-in's Star Racer (com.example.starracer: version 1.2, three screenshots and a video, age
 * grade 12+, two comments on 1.2 and one on 1.0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the comment list to lay out its rows
public class AppDetailTest extends AccountSteps {
    /**
     * The package that every test here opens.
     */
    private static final String STAR_RACER = "com.example.starracer";

    /** The detail page of the package, as a store link (and the router) opens it. */
    static void openDetail(ScreenDriver driver, String packageName) {
        // The extra's key must match the page's key exactly as spelt. Starting from the top
        // activity keeps the back stack, and settle lets the page load its data.
        driver.top().startActivity(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_detail_pacakge_name", packageName));
        driver.settle();
    }

    /**
     * Opens the user centre and logs in with the shared account; the driver is back on the home
     * screen afterwards.
     */
    private static ScreenDriver loggedIn() {
        ScreenDriver driver = openUserCentre();
        logIn(driver, PHONE, PASSWORD);
        return driver;
    }

    /** The device has the app (as a finished download leaves it): the store lets its users rate it. */
    private static void install(String packageName, int versionCode, String versionName) {
        // Robolectric's installPackage needs applicationInfo with the package name set. The tests
        // install version code 12, named "1.2", which is the version the page shows for this app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static EditText commentEdit(ScreenDriver driver) {
        // comment_edit is a container, and the text field is its edit_input child.
        return driver.top().findViewById(R.id.comment_edit).findViewById(R.id.edit_input);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAppOfTheHomeFeedShowsItsDetailAndAScreenshotOpensFullSize() {
        driver = ScreenDriver.home();
        assertTrue(driver.screen(), driver.pressItem("Star Racer"));
        String screen = driver.screen();
        assertEquals(screen, AppDetailActivity.class, driver.top().getClass());
        for (String text : new String[] {"Star Racer", "App version name: 1.2", "120.4K", "12+",
                "A 3D racing game with online leagues.", "App developer name: North Star Studio",
                "Starter pack", "Weekly fuel", "App install"}) {
            // Each text must be a whole indented line of the dump, so a text that only appears
            // inside a longer line does not count.
            assertTrue(text + "\n" + screen, screen.contains("  " + text + "\n"));
        }
        ViewGroup shots = driver.top().findViewById(R.id.layout_screen_shot);
        // Child 0 is the video and children 1 to 3 are the screenshots.
        assertEquals(4, shots.getChildCount()); // the video, then the three screenshots

        shots.getChildAt(3).performClick();
        driver.settle();
        assertEquals(ScreenShotPreviewActivity.class, driver.top().getClass());
        String[] full = driver.top().getIntent().getStringArrayExtra("screenShots");
        assertEquals(3, full.length);
        // The preview receives all three screenshot URLs; touching child 3 makes the last one,
        // index 2, the one that opens.
        assertTrue(full[2], full[2].endsWith("/files/shot/1001-3.png"));
        assertEquals(2, ((ViewPager) driver.top().findViewById(R.id.screen_shot_pager)).getCurrentItem());
        // The touched screenshot's image has been set in the preview.
        assertNotNull(((ImageView) driver.top().findViewById(R.id.iv_screen)).getDrawable());
    }

    @Test
    public void ageGradePermissionsCampaignsAndRecommendationsComeFromTheServer() {
        driver = openUserCentre();
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Recommended"));
        String screen = driver.screen();
        assertTrue(screen, screen.contains("  Related apps\n  Ember Kingdom\n"));
        assertTrue(screen, screen.contains("  Same developer apps\n"));
        // Pressing the age grade shows its description.
        assertTrue(driver.press("12+"));
        assertTrue(driver.screen(), driver.screen().contains("  Suitable for ages 12 and up; mild fantasy violence.\n"));

        openDetail(driver, STAR_RACER); // the app's campaigns (401), not the others; one opens its page
        assertFalse(driver.screen(), driver.screen().contains("Puzzle week"));
        assertTrue(driver.screen(), driver.press("Summer race cup"));
        assertEquals(CampaignDetailActivity.class, driver.top().getClass());

        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Permissions"));
        assertEquals(PermissionDetailActivity.class, driver.top().getClass());
        // Permission groups and their entries are expected as consecutive lines in this order.
        assertTrue(driver.screen(), driver.screen().contains("  Network\n  full network access\n  Storage\n"));

        openDetail(driver, STAR_RACER); // a related app opens its own detail page
        assertTrue(driver.press("Recommended"));
        assertTrue(driver.pressItem("Ember Kingdom"));
        assertTrue(driver.screen(), driver.screen().contains("  A role-playing game with guilds and sieges.\n"));
    }

    @Test
    public void anUnknownPackageOpensTheNoAppPage() {
        driver = openUserCentre();
        openDetail(driver, "com.example.nosuch");
        // An unknown package leaves the no-app page on top instead of the detail page.
        assertEquals(driver.screen(), NoAppActivity.class, driver.top().getClass());
    }

    @Test
    public void aPostedCommentShowsInTheCommentList() {
        driver = loggedIn();
        // Installed before the page opens, so the page already sees the app as installed when it
        // loads.
        install(STAR_RACER, 12, "1.2");
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Comments"));
        String before = driver.screen();
        assertTrue(before, before.contains("  Lin\n  Current version\n  3days ago\n  The new tracks are great, smooth on my phone.\n"));
        // Before posting, the list holds the server's comments and not the text about to be sent.
        assertFalse(before, before.contains("Great league mode"));

        assertTrue(driver.press("Comment"));
        assertEquals(CommentActivity.class, driver.top().getClass());
        assertTrue(driver.pressId(R.id.star4));
        commentEdit(driver).setText("Great league mode");
        assertTrue(driver.pressId(R.id.comment_confirm));

        assertEquals(driver.screen(), AppDetailActivity.class, driver.top().getClass());
        assertEquals("Comment successful", toast());
        String screen = driver.screen();
        // The new comment shows under the signed-in user's name, marked as just posted.
        assertTrue(screen, screen.contains("  Tester\n  Current version\n  Just now\n  Great league mode\n"));

        // commenting again starts from the user's comment on this version, as the server holds it
        assertTrue(driver.press("Comment"));
        // The form opens filled from the stored comment: its text, four stars checked, and the
        // fifth star not checked.
        assertEquals("Great league mode", commentEdit(driver).getText().toString());
        assertTrue(((CheckBox) driver.top().findViewById(R.id.star4)).isChecked());
        assertFalse(((CheckBox) driver.top().findViewById(R.id.star5)).isChecked());
    }

    /** A keycap (a digit or '#' with U+20E3) is sent escaped and shows again as typed. */
    @Test
    public void aCommentWithAKeycapShowsItAsTyped() {
        driver = loggedIn();
        install(STAR_RACER, 12, "1.2");
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Comments"));
        assertTrue(driver.press("Comment"));
        assertTrue(driver.pressId(R.id.star4));
        // '#' followed by U+20E3, the combining enclosing keycap, which is two characters.
        commentEdit(driver).setText("Lap #\u20e3 is the best");
        assertTrue(driver.pressId(R.id.comment_confirm));

        String screen = driver.screen();
        // After the round trip through the server, both characters show again unchanged.
        assertTrue(screen, screen.contains("  Lap #\u20e3 is the best\n"));
    }

    @Test
    public void aCommentNeedsTheInstalledAppStarsAndText() {
        driver = loggedIn();
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Comment"));
        commentEdit(driver).setText("Nice");
        driver.pressId(R.id.star5);
        driver.pressId(R.id.comment_confirm);
        // Without the app installed the comment is refused, even with stars and text given.
        assertEquals("Comment after install", toast());

        install(STAR_RACER, 12, "1.2");
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Comment"));
        driver.pressId(R.id.comment_confirm);
        // With nothing filled in, the missing stars are reported first.
        assertEquals("No stars select", toast());
        driver.pressId(R.id.star3);
        commentEdit(driver).setText("   ");
        driver.pressId(R.id.comment_confirm);
        // Text made only of spaces counts as no input.
        assertEquals("No input", toast());
        // Every refusal keeps the comment page open.
        assertEquals(CommentActivity.class, driver.top().getClass());
    }

    @Test
    public void aReportNeedsAReasonOrTextAndIsSentWithThem() {
        driver = openUserCentre();
        openDetail(driver, STAR_RACER);
        assertTrue(driver.press("Report"));
        assertEquals(ReportActivity.class, driver.top().getClass());
        assertTrue(driver.press("Ok"));
        assertEquals("String report", toast());
        // The empty report is refused by toast, and nothing reaches the server.
        assertTrue(StoreServer.events("report").isEmpty());

        // The rb_2 choice is sent as ReasonType "3", as the recorded params show.
        assertTrue(driver.pressId(R.id.rb_2));
        ((EditText) driver.top().findViewById(R.id.et_content)).setText("Asks for too many permissions");
        assertTrue(driver.press("Ok"));
        assertEquals("Report successful", toast());
        assertEquals(AppDetailActivity.class, driver.top().getClass());
        List<Map<String, Object>> reports = StoreServer.events("report");
        assertEquals(1, reports.size());
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) reports.get(0).get("params");
        // The recorded params carry the item id the page sends for Star Racer, the reason type and
        // the typed text.
        assertArrayEquals(new Object[] {"100102", "3", "Asks for too many permissions"},
                new Object[] {sent.get("SoftItemId"), sent.get("ReasonType"), sent.get("Reason")});
    }

    @Test
    public void favouritingAsksForALoginThenTogglesTheAppInTheUsersFavourites() throws Exception {
        driver = openUserCentre();
        openDetail(driver, STAR_RACER);
        assertTrue(driver.pressId(R.id.iv_app_detail_favorite));
        // While logged out, the favourite button shows a login prompt.
        assertTrue(driver.screen(), driver.screen().contains("  Collect after login\n"));
        assertTrue(driver.press("Login"));
        type(driver, R.id.user, PHONE);
        type(driver, R.id.password, PASSWORD);
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Log in"));
        // After logging in from the prompt, the flow returns to the detail page.
        assertEquals(driver.screen(), AppDetailActivity.class, driver.top().getClass());

        assertTrue(driver.pressId(R.id.iv_app_detail_favorite));
        assertEquals("Collect success", toast());
        driver.settle();
        // The server's favourites list must contain the package as a JSON PackageName field.
        assertTrue(favourites(), favourites().contains("\"PackageName\":\"" + STAR_RACER + "\""));

        assertTrue(driver.pressId(R.id.iv_app_detail_favorite)); // a second press takes it out again
        assertEquals("Un collect success", toast());
        driver.settle();
        // After removal the package appears nowhere in the server's answer.
        assertFalse(favourites(), favourites().contains(STAR_RACER));
    }

    /** The user's favourites as the server holds them. */
    private static String favourites() throws Exception {
        // Asked directly with the user's token from StoreServer, outside the app, so the answer
        // shows what the server holds.
        try (InputStream in = new URL(StoreServer.baseUrl() + "/api/favoriteList?PageNo=1&PageSize=20&TokenId="
                + StoreServer.tokenOf(PHONE)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
