package cn.dradaria.lorlavio.ui.main;

import android.content.Intent;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Home4DebugTest {
    static void dump(android.view.View v, String ind) {
        String extra = v instanceof android.widget.AdapterView ? " adapterCount=" + (((android.widget.AdapterView<?>) v).getAdapter() == null ? -1 : ((android.widget.AdapterView<?>) v).getAdapter().getCount()) : "";
        if (v instanceof android.widget.TextView) extra += " text=" + ((android.widget.TextView) v).getText();
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void run() throws Exception {
        TestServer.start();
        try {
            ScreenDriver d = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
            d.press("Privacy agree");
            d.press("Skip");
            d.settle(5000);
            System.out.println(d.screen());
            dump(d.top().getWindow().getDecorView(), "");
            for (String t : System.getProperty("press", "").split("\\|")) {
                if (t.isEmpty()) continue;
                System.out.println("-- press " + t + " " + d.press(t));
                d.settle(3000);
                System.out.println(d.screen());
            }
        } finally {
            TestServer.stop();
        }
    }
}
