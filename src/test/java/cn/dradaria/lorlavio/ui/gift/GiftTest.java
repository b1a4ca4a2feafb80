/*
 * Robolectric tests drive the gift screens through a ScreenDriver against StoreServer, checking
 * the screen text, the clipboard and the server's recorded "gift" events. The logged-in test goes
 * from the welfare page to the gift centre, then to one app's gift list, claims and copies a code,
 * checks my gifts, then returns to see the lowered count. Two logged-out tests open links and
 * check that a login prompt appears and that no gift request goes out.
 */
package cn.dradaria.lorlavio.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ui.account.LoginActivity;
import cn.dradaria.lorlavio.ui.main.HomeWealActivity;
import cn.dradaria.lorlavio.ui.svip.SvipTest;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StoreServer;

/**
 * Gifts (J14): the gift centre of the welfare page, an app's gift list (also from its link),
 * claiming a code the stand-in hands out, and the user's own gifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the lists to lay out every row
public class GiftTest extends AppTest {

    /**
     * Finishing the top activity and settling shows the one beneath; two calls lead from my gifts
     * past the gift list back to the gift centre.
     */
    private void back() {
        driver.top().finish();
        driver.settle();
    }

    /** Opens the link as another app sends it; the link page asks for the (updated) consent first. */
    private static void open(ScreenDriver d, String link) {
        d.top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        d.settle();
        // The consent dialog can come back after a press, so up to three rounds each wait 1500 ms
        // for it and stop once it no longer shows.
        for (int i = 0; i < 3 && d.settleUntil("Privacy agree", 1500); i++) {
            d.press("Privacy agree");
        }
    }

    @Test
    public void aClaimedCodeIsTheStandInsAndListsUnderMyGifts() {
        // The claim needs a logged-in user, so this driver comes from SvipTest.loggedIn() rather
        // than from the home screen.
        driver = SvipTest.loggedIn();
        driver.top().startActivity(new Intent(driver.top(), HomeWealActivity.class));
        driver.settle();
        assertTrue(driver.pressId(R.id.tv_more_relate)); // the welfare page's gift block: the gift centre
        String centre = driver.screen();
        // Each shown text is its own line indented by two spaces, so one contains check matches
        // consecutive lines of a single row.
        assertTrue(centre, centre.contains("  Star Racer\n  Gift number: 2\n") && centre.contains("  Puzzle Garden\n  Gift number: 1\n"));
        assertTrue(driver.press("Star Racer"));
        String list = driver.screen();
        assertTrue(list, list.contains("  Starter pack\n  500 coins and a blue car\n  Surplus quantity: 5\n  Exchange\n")
                && list.contains("  Weekly fuel\n"));
        assertTrue(driver.press("Exchange"));
        assertTrue(driver.screen(), driver.screen().contains("Coupon snSR-START-0001"));
        assertTrue(driver.press("Copy"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds only the code, without the "Coupon sn" text shown before it.
        assertEquals("SR-START-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // claimed: a second press asks the stand-in nothing
        assertTrue(driver.press("Exchanged gift"));
        // Exactly one gift event shows that the second press on "Exchanged gift" reached no
        // server.
        assertEquals(1, StoreServer.events("gift").size());

        assertTrue(driver.pressId(R.id.search_button_layout)); // the list's "my gifts"
        assertEquals(MyGiftActivity.class, driver.top().getClass());
        String mine = driver.screen();
        assertTrue(mine, mine.contains("  Starter pack\n") && !mine.contains("Weekly fuel"));
        back();
        back();
        assertTrue(driver.press("Star Racer"));
        // The one claim has lowered the surplus from 5 to 4, and the row keeps its claimed label.
        assertTrue(driver.screen(), driver.screen().contains("  Starter pack\n  500 coins and a blue car\n"
                + "  Surplus quantity: 4\n  Exchanged gift\n"));
    }

    @Test
    public void aClaimWithoutLoginAsksToLogInAndSendsNothing() {
        driver = ScreenDriver.home();
        open(driver, "quickgame://appgiftlist?packageName=com.example.starracer");
        assertTrue(driver.press("Exchange"));
        assertTrue(driver.screen(), driver.screen().contains("  Exchange after login\n  Cancel\n  Login\n"));
        // The claim ends at the login prompt, so the server has recorded no gift event.
        assertTrue(StoreServer.events("gift").isEmpty());
        assertFalse(driver.screen(), driver.screen().contains("Exchanged gift"));
    }

    @Test
    public void theMyGiftsLinkWithoutLoginOpensTheLoginPageFromItsPrompt() {
        driver = ScreenDriver.home();
        open(driver, "quickgame://my_gifts");
        assertTrue(driver.screen(), driver.press("Login"));
        assertEquals(LoginActivity.class, driver.top().getClass());
    }
}
