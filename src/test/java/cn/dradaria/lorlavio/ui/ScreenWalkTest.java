package cn.dradaria.lorlavio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ways in from the start on a phone of 360 by 740 dp, drawn with native graphics: each control
 * on the way is touched as a finger does, and the walk fails on one that is 0 px, off the screen or
 * not reached by the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTest {

    @Test
    public void eachWayInFromTheStartIsReachedByTouch() {
        driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        driver.touch("Privacy agree");
        driver.touch("Skip");
        assertOn("HomeActivity");
        for (String tab : new String[] {"Rank", "Category", "Mine"}) {
            closeAd();
            driver.touch(tab);
        }
        closeAd();
        driver.touch("Setting");
        assertOn("SettingActivity");
        back();
        closeAd();
        driver.touch("Recommend");
        driver.touch("Ember Kingdom");
        assertOn("AppDetailActivity");
        assertTrue(driver.screen(), driver.screen().contains("Ember Kingdom"));
        back();
        driver.touch("Search");
        assertOn("SearchActivity");
        driver.type("Race");
        driver.touch("Search");
        assertTrue(driver.screen(), driver.screen().contains("Racer Kids"));
    }

    private void assertOn(String activity) {
        assertEquals(driver.screen(), activity, driver.top().getClass().getSimpleName());
    }

    /** A page's popup ad covers it until its close control is touched. */
    private void closeAd() {
        if (driver.screen().contains("[dialog]")) {
            driver.touch("Ad close");
        }
    }

    private void back() {
        driver.top().onBackPressed();
        driver.settle();
    }
}
