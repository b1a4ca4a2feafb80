package cn.dradaria.lorlavio.ui.account;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.model.AccountManager2;

import org.junit.After;
import org.junit.Before;

/**
 * What the account and user-centre tests share (not a test): the server stand-in with no user
 * signed in, the driver closed at the end, and the steps: the user centre from the start, typing,
 * logging in.
 */
public abstract class AccountSteps {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret123";

    protected ScreenDriver driver;

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        forgetUser();
    }

    @After
    public void finish() {
        if (driver != null) {
            driver.finishAll();
        }
        forgetUser();
        TestServer.stop();
    }

    /** The start: the home screen, then the "Mine" tab (the user centre). */
    public static ScreenDriver openUserCentre() {
        ScreenDriver driver = ScreenDriver.home();
        assertTrue(driver.screen(), driver.press("Mine"));
        return driver;
    }

    public static void type(ScreenDriver driver, int id, String text) {
        ((EditText) driver.top().findViewById(id)).setText(text);
    }

    /**
     * From the logged-out user centre: "Log in", the account and password, the agreement, "Log in";
     * returns once the login page has closed (the store's answer comes over the network).
     */
    public static void logIn(ScreenDriver driver, String account, String password) {
        assertTrue(driver.screen(), driver.press("Log in"));
        type(driver, com.zte.quickgame.R.id.user, account);
        type(driver, com.zte.quickgame.R.id.password, password);
        assertTrue(driver.screen(), driver.press("I agree"));
        assertTrue(driver.screen(), driver.press("Log in"));
        for (int i = 0; i < 20 && driver.top() instanceof LoginActivity; i++) {
            driver.settle();
        }
    }

    /**
     * The signed-in user is kept in memory by a process-wide singleton that outlives a test: a
     * test starts and ends as a new process would, with the user read from the (fresh) preferences.
     */
    public static void forgetUser() {
        AccountManager2.getInstance().clear();
    }
}
