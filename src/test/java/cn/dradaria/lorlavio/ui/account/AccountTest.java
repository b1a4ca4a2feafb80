/*
 * Walks the login, registration and password-reset screens through ScreenDriver against
 * TestServer's accounts. AccountSteps starts the server and clears the signed-in user around each
 * test. Steps press labelled controls and type into fields by id. Because answers come over the
 * network, the tests wait with settle loops, with settleUntil on the expected text, or with
 * waitFor on the expected activity. SMS codes are read from StoreServer's record of what it
 * issued, and wrong codes are chosen so they differ from the issued one. AccountManager2's state
 * is the last check of whether a login took hold.
 */
package cn.dradaria.lorlavio.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * Login (J21) against the server stand-in's accounts: by password from the user centre, a new
 * phone registered with the SMS code the stand-in issued, and the password reset by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountSteps {
    /**
     * Reads the user centre's account field from the top activity; it shows "Log in" while nobody
     * is signed in.
     */
    private String nameShown() {
        return ((TextView) driver.top().findViewById(R.id.account_id)).getText().toString();
    }

    /** The next page opens once the network has answered. */
    private void waitFor(Class<?> page) {
        // Settles up to 20 times; if the page never comes, the assertion fails with the screen
        // dump.
        for (int i = 0; i < 20 && driver.top().getClass() != page; i++) {
            driver.settle();
        }
        assertEquals(driver.screen(), page, driver.top().getClass());
    }

    @Test
    public void loggingInFromTheUserCentreShowsTheUsersName() {
        driver = openUserCentre();
        assertEquals("Log in", nameShown());
        // logIn returns once LoginActivity is no longer on top, so the user centre is checked
        // next.
        logIn(driver, PHONE, PASSWORD);
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
        assertEquals("Tester", nameShown());
        assertTrue(AccountManager2.getInstance().isVerified());
    }

    @Test
    public void registeringWithTheSmsCodeLogsTheNewUserIn() {
        driver = openUserCentre();
        Application app = RuntimeEnvironment.getApplication();
        // Registration is opened from the application context rather than an activity, which is
        // why the new-task flag is set.
        app.startActivity(new Intent(app, SmsRegistActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.settle();
        type(driver, R.id.phone_number, "13900001234");
        assertTrue(driver.screen(), driver.press("Get code"));
        // Asking for a code is a network round trip; settleUntil waits up to 5 s for the success
        // text.
        assertTrue(driver.settleUntil("Get code success", 5000));
        // The code is read back from the server's record for this number, so the test types
        // exactly the one issued.
        String code = StoreServer.lastSmsCode("13900001234");
        assertNotNull(code);
        type(driver, R.id.phone_password, "newpass1");
        type(driver, R.id.sms_code, code);
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Register"));
        // Waiting for the new user's name also waits out the registration round trip.
        assertTrue(driver.screen(), driver.settleUntil("user1234", 5000));
        assertEquals(HomeActivity.class, driver.top().getClass());
        assertEquals("user1234", nameShown());
    }

    @Test
    public void registrationRefusesAMissingNumberAndAWrongCode() {
        // Opened directly with no number typed, so the first press reaches the empty-number check.
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), SmsRegistActivity.class));
        assertTrue(driver.press("Get code"));
        assertEquals("Phone empty", ShadowToast.getTextOfLatestToast());

        type(driver, R.id.phone_number, "13900005678");
        assertTrue(driver.press("Get code"));
        assertTrue(driver.settleUntil("Get code success", 5000));
        // The wrong code always differs from the issued one: if the server issued 000000, 111111
        // is typed, otherwise 000000.
        String wrong = "000000".equals(StoreServer.lastSmsCode("13900005678")) ? "111111" : "000000";
        type(driver, R.id.phone_password, "newpass1");
        type(driver, R.id.sms_code, wrong);
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Register"));
        assertTrue(driver.screen(), driver.settleUntil("Registration failed", 5000));
        assertEquals(SmsRegistActivity.class, driver.top().getClass());
        // A refused registration leaves nobody signed in.
        assertFalse(AccountManager2.getInstance().isVerified());
    }

    @Test
    public void aPasswordResetBySmsCodeLetsTheUserLogInWithTheNewPasswordOnly() {
        driver = openUserCentre();
        assertTrue(driver.press("Log in"));
        assertTrue(driver.screen(), driver.press("Forgot password"));
        type(driver, R.id.phone_number, PHONE);
        assertTrue(driver.press("Get code"));
        assertTrue(driver.settleUntil("Get code success", 5000));
        type(driver, R.id.sms_code, StoreServer.lastSmsCode(PHONE));
        assertTrue(driver.press("OK"));
        // Checking the code is a network round trip, so the test waits for the next page to open.
        waitFor(SmsVerifyActivity.class);
        type(driver, R.id.phone_new_password, "changed99");
        type(driver, R.id.phone_confirm_password, "changed99");
        assertTrue(driver.press("OK"));
        assertTrue(driver.screen(), driver.settleUntil("Reset password success", 5000));
        // After the reset the flow is back on the login page, where the next steps go on.
        assertEquals(LoginActivity.class, driver.top().getClass());

        type(driver, R.id.user, PHONE);
        type(driver, R.id.password, PASSWORD);
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Log in"));
        // The old password must be refused first. The same page is then reused with only the
        // password retyped, since the agreement is already ticked.
        assertTrue("the old password is refused", driver.settleUntil("Now system account login invalid", 5000));
        assertFalse(AccountManager2.getInstance().isVerified());
        type(driver, R.id.password, "changed99");
        assertTrue(driver.press("Log in"));
        // Success is read from AccountManager2, polled for up to 20 settles.
        for (int i = 0; i < 20 && !AccountManager2.getInstance().isVerified(); i++) {
            driver.settle();
        }
        assertEquals("Tester", AccountManager2.getInstance().getNickname());
    }

    @Test
    public void aWrongCodeStopsTheResetAtItsFirstPage() {
        // The page takes the number from its "phone" extra, so none is typed.
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), FindPwdBySmsActivity.class)
                .putExtra("phone", PHONE));
        assertTrue(driver.press("Get code"));
        assertTrue(driver.settleUntil("Get code success", 5000));
        // Same rule as in registration: 654321 if the server issued 123456, otherwise 123456.
        type(driver, R.id.sms_code, "123456".equals(StoreServer.lastSmsCode(PHONE)) ? "654321" : "123456");
        assertTrue(driver.press("OK"));
        assertTrue(driver.screen(), driver.settleUntil("Check SMS failed", 5000));
        assertEquals(FindPwdBySmsActivity.class, driver.top().getClass());
    }

    @Test
    public void theLoginLinkSignsInOnTheStoresDevicesOnlyAndThenOpensItsRedirect() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("quickgame://login?redirect=" + Uri.encode("quickgame://search?keyword=Race")));
        driver = ScreenDriver.launch(link);
        assertTrue(driver.press("Privacy agree"));
        assertEquals("Login not allowed", ShadowToast.getTextOfLatestToast());
        // After the refusal toast the app finishes, leaving no activity on top.
        assertNull("the app ends", driver.top());

        // ShadowBuild changes Build.MANUFACTURER for the rest of this test; Robolectric resets it
        // before the next one.
        ShadowBuild.setManufacturer("nubia");
        driver = ScreenDriver.launch(link);
        // Answers up to three privacy prompts, waiting up to 1.5 s for each; the loop ends when no
        // prompt appears in time.
        for (int i = 0; i < 3 && driver.settleUntil("Privacy agree", 1500); i++) {
            driver.press("Privacy agree"); // the consent, then the privacy update once its count-down has run
        }
        assertTrue(driver.screen(), driver.press("Account login"));
        type(driver, R.id.user, PHONE);
        type(driver, R.id.password, PASSWORD);
        assertTrue(driver.press("I agree"));
        assertTrue(driver.press("Log in"));
        // After login the link's redirect opens search with the keyword Race, whose results
        // include Racer Kids.
        assertTrue(driver.screen(), driver.settleUntil("Racer Kids", 5000));
        assertEquals(SearchActivity.class, driver.top().getClass());
        assertTrue(AccountManager2.getInstance().isVerified());
    }
}
