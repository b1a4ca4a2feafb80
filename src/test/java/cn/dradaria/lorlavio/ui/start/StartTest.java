/*
 * Follows the launcher path from AppStartActivity: agreeing to the privacy prompt leads to
 * NewPhoneNecessaryActivity, skipping that page reaches HomeActivity with its four tabs, and
 * cancelling the prompt leaves no activity on top.
 */
package cn.dradaria.lorlavio.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: consent, the first-run page, the home screen; refusing ends the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Builds the same intent a launcher icon tap sends (MAIN action, LAUNCHER category), aimed
     * explicitly at AppStartActivity.
     */
    private static ScreenDriver launch() {
        return ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
    }

    @Test
    public void agreeingLeadsThroughTheFirstRunPageToTheHomeTabs() {
        driver = launch();
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertEquals(NewPhoneNecessaryActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.press("Skip"));
        assertEquals(HomeActivity.class, driver.top().getClass());
        String home = driver.screen();
        for (String tab : new String[] {"Recommend", "Rank", "Category", "Mine"}) {
            assertTrue(home, home.contains("  " + tab + "\n"));
        }
    }

    @Test
    public void refusingEndsTheApp() {
        driver = launch();
        assertTrue(driver.screen(), driver.press("Cancel"));
        // top() is null once every activity has finished, which is how the test sees that the app
        // ended.
        assertNull(driver.screen(), driver.top());
    }
}
