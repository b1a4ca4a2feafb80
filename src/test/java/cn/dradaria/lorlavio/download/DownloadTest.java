package cn.dradaria.lorlavio.download;

import android.content.Intent;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_detail_pacakge_name", "com.example.starracer");
        driver.top().startActivity(intent);
        driver.settle();
        System.out.println(driver.screen());
        android.view.View b = driver.top().findViewById(com.zte.quickgame.R.id.btn_install);
        dump(b, "");
        System.out.println("presenter " + ((cn.dradaria.lorlavio.view.BaseInstallButton) b).getInstallPresenter());
        for (android.view.ViewParent p = b.getParent(); p instanceof android.view.View; p = p.getParent()) {
            System.out.println("parent " + p.getClass().getName() + " vis=" + ((android.view.View) p).getVisibility());
        }
    }

    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
            }
        }
    }
}
