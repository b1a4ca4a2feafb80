package cn.dradaria.lorlavio.ui.search;

import android.content.Intent;
import android.net.Uri;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchExplore {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void third() {
        Intent i = new Intent("com.zte.quickgame.Search").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra("keyword", "Racer");
        ScreenDriver driver = ScreenDriver.launch(i);
        System.out.println(driver.screen());
        System.out.println(driver.press("Privacy agree"));
        System.out.println(driver.screen());
        android.widget.EditText e = driver.top().findViewById(com.zte.quickgame.R.id.search_name);
        System.out.println("HINT " + e.getHint());
        driver.press("Search");
        System.out.println(driver.screen());
        e.setText("zzzz");
        driver.press("Search");
        System.out.println(driver.screen());
    }

    @Test
    public void deeplink() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("quickgame://search?keyword=Racer"))
                .setClass(RuntimeEnvironment.getApplication(), cn.dradaria.lorlavio.deeplink.DeeplinkDelegate.class);
        ScreenDriver driver = ScreenDriver.launch(i);
        System.out.println(driver.screen());
        System.out.println(driver.press("Privacy agree"));
        System.out.println(driver.screen());
    }
}
