package cn.dradaria.lorlavio.ui.svip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.SvipDetailActivity;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.view.NeoJsBridgeWebView;

import com.zte.quickgame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StoreServer;

/**
 * SVIP membership (J17): the user-center card, the SVIP page's gift centre, the pay dialog and the
 * SVIP gift. The membership comes from the stand-in's paid orders only.
 */
@RunWith(RobolectricTestRunner.class)
public class SvipTest {

    private ScreenDriver d;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (d != null) {
            d.finishAll(); // nothing of this run answers a later test's events
        }
        TestServer.stop();
    }

    /** From the start command to the "Mine" tab, logged in as the stand-in's test user. */
    public static ScreenDriver loggedIn() {
        ScreenDriver d = ScreenDriver.home();
        logIn(d);
        return d;
    }

    /** Logs the stand-in's test user in from the "Mine" tab's head picture. */
    public static void logIn(ScreenDriver d) {
        d.press("Mine");
        d.top().findViewById(R.id.head).performClick();
        d.settle();
        ((EditText) d.top().findViewById(R.id.user)).setText("13800000001");
        ((EditText) d.top().findViewById(R.id.password)).setText("secret123");
        d.top().findViewById(R.id.account_regist_policy_checkbox).performClick();
        d.top().findViewById(R.id.right_button).performClick();
        d.settle();
    }

    /**
     * The SVIP page (an H5 page) from the user-center card's button: its script opens the native
     * parts through the JS bridge.
     */
    static NeoJsBridgeWebView svipPage(ScreenDriver d, String button) {
        assertTrue(d.screen(), d.press(button));
        assertEquals(SvipDetailActivity.class, d.top().getClass());
        return d.top().findViewById(R.id.webview);
    }

    /** Chooses the card in the open pay dialog and pays; the stand-in leaves the order unpaid. */
    static String buy(ScreenDriver d, String card) {
        assertTrue(d.screen(), d.press(card));
        assertTrue(d.screen(), d.press("Pay now"));
        assertEquals("SVIP pay failed", ShadowToast.getTextOfLatestToast());
        List<String> orders = StoreServer.orderIds();
        String order = orders.get(orders.size() - 1);
        assertEquals("UNPAID", StoreServer.orderStatus(order));
        return order;
    }

    private static boolean dialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rv_card_list) != null) {
                return true;
            }
        }
        return false;
    }

    private static void back(ScreenDriver d) {
        d.top().finish();
        d.settle();
    }

    @Test
    public void svipStaysNotJoinedUntilTheStandInMarksTheOrderPaid() {
        d = loggedIn();
        String mine = d.screen();
        // not joined: the join card with the members' coupon value of the default card
        assertTrue(mine, mine.contains("  Join now\n") && mine.contains("  30\n") && !mine.contains("Renew now"));
        svipPage(d, "Join now").showSvipGameGiftList();
        d.settle();
        assertEquals(SvipGiftCenterActivity.class, d.top().getClass());
        String centre = d.screen();
        assertTrue(centre, centre.contains("  Ember Kingdom\n") && centre.contains("  Join now\n"));
        assertTrue(d.press("Ember Kingdom"));
        String gifts = d.screen();
        assertTrue(gifts, gifts.contains("  SVIP chest\n") && gifts.contains("  Join SVIP to claim\n"));
        assertFalse(gifts, gifts.contains("  Exchange\n"));
        back(d);

        assertTrue(d.press("Join now"));
        String dialog = d.screen();
        for (String card : new String[] {"SVIP 1 month", "SVIP 3 months", "SVIP 12 months"}) {
            assertTrue(dialog, dialog.contains("    " + card + "\n"));
        }
        String order = buy(d, "SVIP 3 months");
        assertTrue(StoreServer.events("order").toString(), StoreServer.events("order").toString().contains("product_id=3"));
        assertFalse(dialogShown());
        assertTrue(d.screen(), d.screen().contains("  Join now\n"));

        assertTrue(StoreServer.markPaid(order));
        assertTrue(d.press("Ember Kingdom"));
        assertEquals(GiftListActivity.class, d.top().getClass());
        assertFalse(d.screen(), d.screen().contains("Join SVIP to claim"));
        assertTrue(d.screen(), d.press("Exchange"));
        assertTrue(d.screen(), d.screen().contains("EK-SVIP-0001"));
        back(d);
        back(d);
        back(d);
        assertEquals(HomeActivity.class, d.top().getClass());
        String member = d.screen();
        assertTrue(member, member.contains("  Renew now\n") && member.contains("Coupons available this month: 30"));
        assertFalse(member, member.contains("  Join now\n"));
    }

    @Test
    public void anExpiredMembershipLocksTheSvipGiftAgain() {
        d = loggedIn();
        svipPage(d, "Join now").showSvipPayDialog();
        d.settle();
        assertTrue(StoreServer.markPaid(buy(d, "SVIP 1 month")));
        StoreServer.shiftTime(31L * 24 * 3600 * 1000);
        back(d);
        String mine = d.screen();
        assertTrue(mine, mine.contains("  SVIP expired\n") && mine.contains("  Renew now\n"));
        svipPage(d, "Renew now").showSvipGameGiftList();
        d.settle();
        // an expired member is offered the renewal, and the SVIP gift is not claimable
        assertTrue(d.screen(), d.screen().contains("  Renew now\n"));
        assertTrue(d.press("Ember Kingdom"));
        assertTrue(d.screen(), d.screen().contains("  Join SVIP to claim\n"));
    }
}
