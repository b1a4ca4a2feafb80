package cn.dradaria.lorlavio.ui.usercenter;

import static cn.dradaria.lorlavio.ui.account.AccountSteps.PASSWORD;
import static cn.dradaria.lorlavio.ui.account.AccountSteps.PHONE;
import static cn.dradaria.lorlavio.ui.account.AccountSteps.logIn;
import static cn.dradaria.lorlavio.ui.account.AccountSteps.forgetUser;
import static cn.dradaria.lorlavio.ui.account.AccountSteps.openUserCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.view.NubiaSwitch;

import com.zte.quickgame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page: a switch kept in the "preference" preferences, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private ScreenDriver driver;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        forgetUser();
    }

    @After
    public void tearDown() {
        if (driver != null) {
            driver.finishAll();
        }
        forgetUser();
        TestServer.stop();
    }

    private boolean saveDataOn() {
        return ((NubiaSwitch) driver.top().findViewById(R.id.save_data_switch)).isChecked();
    }

    @Test
    public void aSwitchSurvivesARestartOfThePage() {
        driver = openUserCentre();
        assertTrue(driver.press("Setting"));
        assertEquals(SettingActivity.class, driver.top().getClass());
        assertFalse(saveDataOn());
        assertTrue(driver.press("Save data"));
        assertTrue(saveDataOn());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .getBoolean("isSaveTraffic", false));

        driver.top().finish();
        driver.settle();
        assertTrue(driver.press("Setting"));
        assertTrue("the switch is read back on", saveDataOn());
    }

    @Test
    public void loggingOutReturnsTheUserCentreToItsLoggedOutState() {
        driver = openUserCentre();
        assertFalse("no logout row while logged out", driver.press("Setting") && driver.press("Log out"));
        driver.top().finish();
        driver.settle();
        logIn(driver, PHONE, PASSWORD);
        assertTrue(AccountManager2.getInstance().isVerified());

        assertTrue(driver.press("Setting"));
        assertTrue(driver.press("Log out"));
        assertTrue(driver.screen(), driver.press("Confirm"));
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
        assertFalse(AccountManager2.getInstance().isVerified());
        assertEquals("Log in", ((TextView) driver.top().findViewById(R.id.account_id)).getText().toString());
    }
}
