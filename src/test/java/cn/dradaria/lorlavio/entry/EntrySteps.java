package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.util2.AppUpdateManager;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Steps the entry tests share (not a test). */
final class EntrySteps {
    private EntrySteps() {
    }

    /**
     * Agrees while the consent dialog or the privacy-update dialog asks (the update dialog's button
     * reads "Privacy agree" once its count-down has run).
     */
    static void agree(ScreenDriver driver) {
        for (int i = 0; i < 3 && driver.settleUntil("Privacy agree", 1500); i++) {
            driver.press("Privacy agree");
        }
    }

    /** The launcher, consent and the first-run page: the home screen. */
    static ScreenDriver home() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertTrue(driver.screen(), driver.press("Skip"));
        agree(driver);
        assertEquals(HomeActivity.class, driver.top().getClass());
        return driver;
    }

    /**
     * The self-upgrade singleton keeps the application of the test that made it (its package
     * manager and files): a test starts it afresh, as a new process would.
     */
    static void resetUpgrade() {
        try {
            Field f = AppUpdateManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
