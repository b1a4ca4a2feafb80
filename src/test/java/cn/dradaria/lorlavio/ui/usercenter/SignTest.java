/*
 * Tests the daily sign-in from the user centre. Logged out, "Sign" asks for a login first; logged
 * in, it opens SignActivity, whose sign button adds 5 points, disables itself and reads "Has
 * signed", and the user centre then shows the total. A second press on the same day only reopens
 * the page, and the total stays at 5. The other test checks that the points mall WebView loads the
 * server's mall page with the user's id in the query.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.account.AccountSteps;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StoreServer;

/** The daily sign-in from the user centre adds the day's points once a day; the points mall opens the user's mall page. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends AccountSteps {

    /**
     * Casts the view to TextView, so the id passed in must name a text view on the top activity.
     */
    private String text(int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    @Test
    public void signingInAddsTheDaysPointsOnceADay() {
        driver = openUserCentre();
        assertTrue(driver.press("Sign"));
        assertTrue("logged out, the sign-in asks for a login first", driver.screen().contains("  Sign after login\n"));
        assertTrue(driver.press("Cancel"));
        logIn(driver, PHONE, PASSWORD);

        assertTrue(driver.press("Sign"));
        assertEquals(driver.screen(), SignActivity.class, driver.top().getClass());
        assertTrue(driver.press("Sign"));
        // settleUntil keeps settling until the success text shows or the 5000 limit runs out.
        assertTrue(driver.screen(), driver.settleUntil("Sign succeeded get score: 5", 5000));
        assertEquals("Has signed", text(R.id.sign_in_btn));
        assertFalse(driver.top().findViewById(R.id.sign_in_btn).isEnabled());
        // Polls for at most 20 settles until the points label shows 5.
        for (int i = 0; i < 20 && !"5".equals(text(R.id.integral_tv)); i++) {
            driver.settle(); // the page reloads the points 3 s after the sign-in
        }
        assertEquals("5", text(R.id.integral_tv));

        driver.top().finish();
        driver.settle();
        // Back in the user centre, the total appears in exactly this format.
        assertEquals("Points available：5积分", text(R.id.account_score));
        assertTrue("the second sign-in of the day only reopens the page", driver.press("Has signed"));
        assertEquals("Has signed", text(R.id.sign_in_btn));
        assertFalse(driver.top().findViewById(R.id.sign_in_btn).isEnabled());
        // The disabled button still takes the press, but nothing is added: the total is still 5
        // after returning.
        assertTrue(driver.pressId(R.id.sign_in_btn));
        driver.top().finish();
        driver.settle();
        assertEquals("Points available：5积分", text(R.id.account_score));
    }

    @Test
    public void thePointsMallShowsTheMallPageTheStoreNamesForTheUser() {
        driver = openUserCentre();
        logIn(driver, PHONE, PASSWORD);
        assertTrue(driver.press("Points mall"));
        assertEquals(ScoreMarketActivity.class, driver.top().getClass());
        WebView page = (WebView) driver.top().findViewById(R.id.webview);
        // The expected URL is the server's base URL, the /h5/mall path and the logged-in user's id
        // as UserId; the shadow reports the URL the WebView loaded last.
        assertEquals(StoreServer.baseUrl() + "/h5/mall?UserId=" + AccountManager2.getInstance().getUserId(),
                shadowOf(page).getLastLoadedUrl());
    }
}
