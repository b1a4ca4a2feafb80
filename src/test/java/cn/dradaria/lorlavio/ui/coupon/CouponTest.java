package cn.dradaria.lorlavio.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.main.HomeWealActivity;
import cn.dradaria.lorlavio.ui.svip.SvipTest;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons and welfare (J19): the welfare page's flash-sale coupons, grabbing one, the user's
 * coupons and the home banner of coupons that expire soon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for the welfare page to lay out its blocks
public class CouponTest extends AppTest {

    /** The flash-sale cards' action buttons (an icon each), in the cards' order. */
    private static void actions(View view, List<View> found) {
        if (view.getId() == R.id.btn_action_gif) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                actions(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void back() {
        driver.top().finish();
        driver.settle();
    }

    @Test
    public void aGrabbedCouponIsTheUsersAndItsNearEndShowsOnTheHomeBanner() {
        driver = SvipTest.loggedIn();
        driver.top().startActivity(new Intent(driver.top(), HomeWealActivity.class));
        driver.settle();
        String sale = driver.screen();
        assertTrue(sale, sale.contains("  5 off 30\n") && sale.contains("  1 off 2\n")
                && sale.contains("  10 off 50 in Ember Kingdom\n  ¥1050\n  Coupon seckill count down last horizontal: "));
        List<View> cards = new ArrayList<>();
        actions(driver.top().getWindow().getDecorView(), cards);
        assertEquals(3, cards.size());
        // "1 off 2" is sold out: its card takes no tap
        assertFalse(cards.get(1).hasOnClickListeners());
        cards.get(2).performClick();
        driver.settle();
        assertTrue(driver.screen(), driver.screen().contains("  10 off 50 in Ember Kingdom\n  ¥1050\n  Coupon seckill expire\n"
                + "  Summer race cup\n") && driver.screen().contains("[toast] Coupon seckill successful"));
        back();
        assertTrue(driver.press("My coupons"));
        assertEquals(MyCouponActivity.class, driver.top().getClass());
        String mine = driver.screen();
        assertTrue(mine, mine.contains("  10 off 50 in Ember Kingdom\n") && !mine.contains("1 off 2") && !mine.contains("5 off 30"));
        back();

        // the coupon ends within three days: the next login learns it, and the home page shows it
        assertTrue(driver.press("Setting"));
        assertTrue(driver.press("Log out"));
        assertTrue(driver.press("Confirm"));
        SvipTest.logIn(driver);
        // the login's coupon check answers over the network; the home page shows what it stored
        String amount = "amount-" + AccountManager2.getInstance().getUserId();
        for (int i = 0; i < 20 && PreferenceUtils.getInt(driver.top(), amount, 0) == 0; i++) {
            driver.settle(200);
        }
        assertEquals(1, PreferenceUtils.getInt(driver.top(), amount, 0));
        assertTrue(driver.press("My coupons"));
        driver.top().finish();
        // shown when the home page comes back, for eight seconds
        assertTrue(driver.screen(), driver.settleUntil("  Expiring coupon: 1\n  View coupons\n", 3000));
        assertEquals(HomeActivity.class, driver.top().getClass());
    }
}
