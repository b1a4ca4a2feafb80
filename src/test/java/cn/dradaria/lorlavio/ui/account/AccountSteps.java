package cn.dradaria.lorlavio.ui.account;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.robolectric.RuntimeEnvironment;

/** Steps the account and user-centre tests share: the user centre from the start, typing, logging in. */
public final class AccountSteps {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret123";

    private AccountSteps() {
    }

    /** The start: consent, the first-run page, then the "Mine" tab (the user centre). */
    public static ScreenDriver openUserCentre() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertTrue(driver.screen(), driver.press("Skip"));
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
