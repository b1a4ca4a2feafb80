package cn.dradaria.lorlavio;

import android.content.Intent;

import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not a test; it asserts nothing): launches the launcher activity through the
 * manifest and AppContext against the server stand-in, prints each screen, and presses the texts
 * given in the system property "press" (separated by '|') in order, printing the screen after each;
 * an item "type:TEXT" types TEXT into the focused text field instead.
 *
 * mvn -q test -Dtest=AppLauncher -Dpress='Agree|Mine'
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        TestServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class);
            ScreenDriver driver = ScreenDriver.launch(launch);
            System.out.println(driver.screen());
            String press = System.getProperty("press", "");
            for (String text : press.split("\\|")) {
                if (text.isEmpty()) {
                    continue;
                }
                if (text.startsWith("type:")) {
                    String typed = text.substring(5);
                    System.out.println("-- type \"" + typed + "\"" + (driver.type(typed) ? "" : ": no visible text field"));
                    System.out.println(driver.screen());
                    continue;
                }
                System.out.println("-- press \"" + text + "\"" + (driver.press(text) ? "" : ": no visible view shows this text"));
                System.out.println(driver.screen());
            }
            for (Intent external : driver.externalIntents()) {
                System.out.println("[sent outside the app] " + external);
            }
        } finally {
            TestServer.stop();
        }
    }
}
