/*
 * Opens the settings page from the user centre that AccountSteps provides. The first test checks
 * that the save-data switch and the download thread mode are written to the "preference"
 * SharedPreferences and read back when the page opens again. The second logs in, logs out through
 * the settings page's confirm dialog and checks that the user centre shows "Log in" again.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.account.AccountSteps;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.view.NubiaSwitch;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page: a switch and the download thread mode kept in the "preference" preferences, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AccountSteps {

    /**
     * Reads the switch state from the settings activity on top; it is called only while
     * SettingActivity is showing.
     */
    private boolean saveDataOn() {
        return ((NubiaSwitch) driver.top().findViewById(R.id.save_data_switch)).isChecked();
    }

    private String threadMode() {
        return ((TextView) driver.top().findViewById(R.id.tv_download_thread_num)).getText().toString();
    }

    @Test
    public void aSwitchAndTheDownloadThreadModeSurviveARestartOfThePage() {
        driver = openUserCentre();
        assertTrue(driver.press("Setting"));
        assertEquals(SettingActivity.class, driver.top().getClass());
        // The switch starts off on a fresh install.
        assertFalse(saveDataOn());
        assertTrue(driver.press("Save data"));
        assertTrue(saveDataOn());
        SharedPreferences preference = RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
        // The switch state is stored under "isSaveTraffic" at once, with no need to leave the
        // page.
        assertTrue(preference.getBoolean("isSaveTraffic", false));
        assertEquals("1 thread", threadMode());
        assertTrue(driver.press("Download threads"));
        // Choosing mode 2 stores 2 under "download_thread_mode"; the default of 1 read here
        // matches the initial "1 thread" label.
        assertTrue(driver.screen(), driver.pressId(R.id.item_mode_2));
        assertEquals("2 threads", threadMode());
        assertEquals(2, preference.getInt("download_thread_mode", 1));

        // Finishing and reopening builds a new SettingActivity, so the switch and label must come
        // back from the preferences.
        driver.top().finish();
        driver.settle();
        assertTrue(driver.press("Setting"));
        assertTrue("the switch is read back on", saveDataOn());
        assertEquals("2 threads", threadMode());
    }

    @Test
    public void loggingOutReturnsTheUserCentreToItsLoggedOutState() {
        driver = openUserCentre();
        // With &&, "Log out" is pressed only if "Setting" opened the page, so the assertion holds
        // as long as no logout row shows while logged out.
        assertFalse("no logout row while logged out", driver.press("Setting") && driver.press("Log out"));
        driver.top().finish();
        driver.settle();
        logIn(driver, PHONE, PASSWORD);
        assertTrue(AccountManager2.getInstance().isVerified());

        assertTrue(driver.press("Setting"));
        assertTrue(driver.press("Log out"));
        // Confirming in the dialog logs out and returns to HomeActivity.
        assertTrue(driver.screen(), driver.press("Confirm"));
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
        assertFalse(AccountManager2.getInstance().isVerified());
        assertEquals("Log in", ((TextView) driver.top().findViewById(R.id.account_id)).getText().toString());
    }
}
