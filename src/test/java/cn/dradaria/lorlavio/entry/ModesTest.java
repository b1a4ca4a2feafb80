package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.main.basic_mode.BasicModeHomeActivity;
import cn.dradaria.lorlavio.ui.main.minors_mode.MinorsModeHomeActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The basic mode the user picks and the minors mode of the device (jobs.md J36): a single app
 * list, the stand-in's basic-mode topic (903: Pocket Notes, Quick Scan, ...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the list to lay out its rows
public class ModesTest extends EntrySteps {
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class);
    }

    private void assertList(Class<?> page) {
        assertEquals(driver.screen(), page, driver.top().getClass());
        driver.press("Cancel"); // the self-upgrade offer these homes check for
        driver.settleUntil("Quick Scan", 5000); // the topic, then its first page
        String screen = driver.screen();
        assertTrue(screen, screen.contains("Pocket Notes") && screen.contains("Quick Scan"));
    }

    @Test
    public void basicModeShowsItsHomeAndListUntilTheUserSwitchesBack() {
        home();
        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("Setting"));
        assertTrue(driver.press("User mode"));
        assertTrue(driver.press("Use basic mode"));
        assertList(BasicModeHomeActivity.class);

        assertTrue(driver.press("Switch mode"));
        assertTrue(driver.screen(), driver.press("Use full mode"));
        driver.settleUntil("Recommend", 8000); // the splash shows its seconds, then the full home
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
    }

    @Test
    public void aDeviceInMinorsModeOpensTheMinorsHome() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "minors_mode", 1);
        driver = ScreenDriver.launch(launcher());
        agree();
        assertList(MinorsModeHomeActivity.class);
    }
}
