package cn.dradaria.lorlavio.ui.search;

import android.content.Intent;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void explore() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cn.dradaria.lorlavio.ui.start.AppStartActivity.class));
        driver.press("Privacy agree");
        driver.press("Skip");
        for (int i = 0; i < 6; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            driver.settle();
        }
        System.out.println(driver.screen());
        System.out.println(driver.press("Search: Star Racer") || driver.press("Relaxing puzzles"));
        System.out.println(driver.screen());
        android.widget.EditText e = driver.top().findViewById(com.zte.quickgame.R.id.search_name);
        e.setText("Racer");
        driver.settle();
        System.out.println(driver.screen());
        driver.press("Search");
        System.out.println(driver.screen());
        e.setText("");
        driver.settle();
        System.out.println(driver.screen());
        driver.press("Clear record");
        System.out.println(driver.screen());
    }
}
