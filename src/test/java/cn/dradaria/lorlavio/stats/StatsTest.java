/*
 * Drives the app through ScreenDriver and checks what reached StoreServer or the disk: the
 * analytics events recorded under "analytics", the crash log file, and the ad SDK's stored switch.
 * Each check polls, settling the driver for 50 ms between up to 100 tries, because delivery is
 * asynchronous. The first test stops the server in the middle of the run to show that events made
 * while it is down are stored and sent later.
 */
package cn.dradaria.lorlavio.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.StorageUtil;
import com.zendalia.ssp.base.utils.SdkUtils;
import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import server.StoreServer;

/** Analytics events to the stand-in, kept while it is down; the crash trace in the log file; the hotfix switch. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends AppTest {

    @Test
    public void pageEventsReachTheServerAndWaitInTheDatabaseWhileItIsDown() throws Exception {
        TestServer.start();
        driver = ScreenDriver.home();
        assertTrue(driver.press("Rank"));
        // On failure the message lists every analytics event recorded so far.
        assertTrue(StoreServer.events("analytics").toString(), sent("e_game_exposure", "packageName=com.example.starracer"));

        TestServer.stop();
        // down and up bound the time during which only the stopped server could have missed
        // events; settle gives the Category page time to make its events.
        long down = System.currentTimeMillis();
        assertTrue(driver.press("Category"));
        driver.settle(500);

        // An event made while the server was down can only arrive through the database.
        long up = System.currentTimeMillis();
        TestServer.start();
        // Pressing Rank again after the restart makes the app send once more.
        assertTrue(driver.press("Rank"));
        boolean keptOneArrived = false;
        for (int i = 0; i < 100 && !keptOneArrived; i++) {
            driver.settle(50);
            for (Map<String, Object> e : StoreServer.events("analytics")) {
                // Every time=<digits> value in an event's params is checked. With down = 1000 and
                // up = 1600, time=1200 counts as made during the outage, while time=1600 does not.
                Matcher time = Pattern.compile("time=(\\d+)").matcher(String.valueOf(e.get("params")));
                while (time.find()) {
                    // |= keeps the flag once it is set, and the outer loop stops on its next
                    // check.
                    keptOneArrived |= Long.parseLong(time.group(1)) >= down && Long.parseLong(time.group(1)) < up;
                }
            }
        }
        assertTrue(StoreServer.events("analytics").toString(), keptOneArrived);
    }

    @Test
    public void anUncaughtExceptionWritesItsTraceToTheLogFile() throws Exception {
        TestServer.start();
        driver = ScreenDriver.home();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler must be the app's own crash handler, so calling it directly takes
        // the same path as a real uncaught exception.
        assertEquals("cn.dradaria.lorlavio.AppContext$CrashHandler", handler.getClass().getName());
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("trace of StatsTest"));
        File log = new File(StorageUtil.getFilesPath(RuntimeEnvironment.getApplication(), "/log"), "log.txt");
        // The file is polled until it holds the message, since it may be written after the handler
        // returns.
        for (int i = 0; i < 100 && !(log.exists() && read(log).contains("trace of StatsTest")); i++) {
            driver.settle(50);
        }
        // The failure message shows the log's content or names the missing file. The check expects
        // the exception's class and message joined as a stack trace prints them.
        assertTrue(log.exists() ? read(log) : "no " + log, log.exists() && read(log).contains("IllegalStateException: trace of StatsTest"));
    }

    @Test
    public void theHotfixSwitchIsReadFromTheServerAtTheStart() throws Exception {
        TestServer.start();
        driver = ScreenDriver.home();
        SharedPreferences prefs = SdkUtils.getSpInfo();
        // The key is polled until it has been written at all.
        for (int i = 0; i < 100 && !prefs.contains("dex_update_switch"); i++) {
            driver.settle(50);
        }
        // The ad SDK asks once a process (its context and flags are statics); the stand-in's switch
        // is off (status 0), and a switch never read would count as on.
        assertFalse(prefs.getBoolean("dex_update_switch", true));
    }

    /**
     * Returns true as soon as one recorded event's params contain both name=<name> and prop. It
     * returns false after 100 tries with 50 ms of settling between them.
     */
    private boolean sent(String name, String prop) {
        for (int i = 0; i < 100; i++) {
            for (Map<String, Object> e : StoreServer.events("analytics")) {
                String params = String.valueOf(e.get("params"));
                if (params.contains("name=" + name) && params.contains(prop)) {
                    return true;
                }
            }
            driver.settle(50);
        }
        return false;
    }

    /**
     * Reads the whole file and decodes it as UTF-8.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
