/*
 * Drives the share screen end to end: share() opens the user centre, starts the share activity
 * with a package name and an app name as extras, and settles it. Each test then reads the rendered
 * dialog, presses a choice, and inspects the outgoing send intent that lastSent() picks from the
 * driver's recorded external intents. A listed app leads to a send intent carrying its download
 * link, while an unknown package sends nothing and only shows a failure toast.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ShareAppActivity;
import cn.dradaria.lorlavio.ui.account.AccountSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing an app (jobs.md J38): ShareAppActivity with the share stand-in's choices. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest extends AccountSteps {

    /**
     * The extra keys must match what the share activity reads. The user centre is opened first so
     * there is a screen on top to start from, and settle() lets the dialog lay out before the
     * caller reads it.
     */
    private static ScreenDriver share(String packageName, String name) {
        ScreenDriver driver = openUserCentre();
        driver.top().startActivity(new Intent(RuntimeEnvironment.getApplication(), ShareAppActivity.class)
                .putExtra("key_app_packagename", packageName).putExtra("key_app_name", name));
        driver.settle();
        return driver;
    }

    /**
     * Scans the recorded external intents from newest to oldest and returns the most recent
     * ACTION_SEND, skipping any other intent the screen fired. It returns null when nothing was
     * sent, which the failure test relies on.
     */
    private static Intent lastSent(ScreenDriver driver) {
        for (int i = driver.externalIntents().size() - 1; i >= 0; i--) {
            if (Intent.ACTION_SEND.equals(driver.externalIntents().get(i).getAction())) {
                return driver.externalIntents().get(i);
            }
        }
        return null;
    }

    @Test
    public void theChoicesShowAndTheChosenAppGetsTheAppsDownloadLink() {
        driver = share("com.example.starracer", "Star Racer");
        String screen = driver.screen();
        // The dialog shows the app name as its title, then the four choices in this order; the
        // indentation comes from the driver's screen dump.
        assertTrue(screen, screen.contains("  [dialog]\n    Star Racer\n    WeChat\n    Weibo\n    QQ\n    More\n"));

        assertTrue(driver.press("QQ"));
        Intent sent = lastSent(driver);
        // Pressing a choice aims the send intent at that choice's package instead of opening a
        // chooser.
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Star Racer", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The host is left open because it depends on the running server's address; the file name
        // ends with the package and its version code 12.
        assertTrue(text, text.startsWith("Share content: Star Racer http://")
                && text.endsWith("/files/apk/com.example.starracer-12.apk"));
    }

    @Test
    public void anAppTheStoreDoesNotHaveIsNotShared() {
        driver = share("com.example.nosuch", "No Such App");
        assertTrue(driver.press("WeChat"));
        // With no record of the app, no intent goes out at all, not even one with an empty link.
        assertEquals(null, lastSent(driver));
        assertEquals("Share failed app", ShadowToast.getTextOfLatestToast());
    }
}
