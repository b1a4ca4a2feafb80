package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;

import app.util2.AppUpdateManager;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import java.lang.reflect.Field;

/** What the entry tests share: the server stand-in, the driver and the steps (not a test). */
abstract class EntrySteps extends AppTest {
    @Override
    public void startServer() throws Exception {
        fresh(AppUpdateManager.class, InstallationPackageManager.class);
        super.startServer();
    }

    /**
     * Agrees while the consent dialog or the privacy-update dialog asks (the update dialog's button
     * reads "Privacy agree" once its count-down has run).
     */
    void agree() {
        for (int i = 0; i < 3 && driver.settleUntil("Privacy agree", 1500); i++) {
            driver.press("Privacy agree");
        }
    }

    /** The launcher, consent and the first-run page: the home screen. */
    void home() {
        driver = ScreenDriver.home();
        agree();
        assertEquals(driver.screen(), HomeActivity.class, driver.top().getClass());
    }

    /**
     * A process-wide singleton keeps what an earlier test's application made of it (the packages
     * in memory and their install states, its package manager and files): a test starts it afresh,
     * as a new process would.
     */
    static void fresh(Class<?>... singletons) {
        try {
            for (Class<?> type : singletons) {
                Field f = type.getDeclaredField("instance");
                f.setAccessible(true);
                synchronized (type) {
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
