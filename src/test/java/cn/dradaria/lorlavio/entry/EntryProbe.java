package cn.dradaria.lorlavio.entry;

import android.content.Intent;
import android.net.Uri;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.push.RedirectActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scratch probe (ENTRY11), not a test. */
@RunWith(RobolectricTestRunner.class)
public class EntryProbe {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        if (Boolean.getBoolean("log")) { org.robolectric.shadows.ShadowLog.stream = System.out; org.robolectric.shadows.ShadowLog.setLoggable("neoGameCenter", android.util.Log.VERBOSE); }
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static void dump(ScreenDriver d, String what) {
        System.out.println("##### " + what + "\n" + d.screen());
        for (Intent i : d.externalIntents()) {
            System.out.println("[external] " + i);
        }
    }

    @Test
    public void push() {
        String content = System.getProperty("content", "{\"ResourceId\":1001,\"ResourceType\":1}");
        ScreenDriver d = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), RedirectActivity.class)
                .putExtra("content", content));
        dump(d, "push start");
        d.press("Privacy agree");
        d.settle(6000);
        dump(d, "after agree");
    }

    @Test
    public void deeplink() {
        String uri = System.getProperty("uri", "quickgame://search?keyword=Star");
        ScreenDriver d = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        d.press("Privacy agree");
        d.press("Skip");
        dump(d, "home");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ScreenDriver d2 = ScreenDriver.launch(view);
        d2.settle(6000);
        dump(d2, "deeplink " + uri);
    }
}
