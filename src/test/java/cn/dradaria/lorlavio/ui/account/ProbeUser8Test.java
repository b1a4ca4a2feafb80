package cn.dradaria.lorlavio.ui.account;

import android.content.Intent;
import android.widget.EditText;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import com.zte.quickgame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeUser8Test {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void probe() {
        ScreenDriver d = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        d.press("Privacy agree");
        d.press("Skip");
        d.press("Mine");
        System.out.println("PROBE1\n" + d.screen());
        d.top().findViewById(R.id.head).performClick();
        d.settle();
        System.out.println("PROBE2\n" + d.screen());
        ((EditText) d.top().findViewById(R.id.user)).setText("13800000001");
        ((EditText) d.top().findViewById(R.id.password)).setText("secret123");
        d.top().findViewById(R.id.account_regist_policy_checkbox).performClick();
        d.top().findViewById(R.id.right_button).performClick();
        d.settle();
        System.out.println("PROBE3\n" + d.screen());
        d.top().findViewById(R.id.user_center_sign).performClick();
        d.settle();
        System.out.println("PROBE-SIGN1\n" + d.screen());
        System.out.println("PRESS " + d.press("Sign"));
        System.out.println("PROBE-SIGN2\n" + d.screen());
        d.top().findViewById(R.id.sign_in_btn).performClick();
        d.settle();
        System.out.println("PROBE-SIGN3\n" + d.screen());
        d.top().finish();
        d.settle();
        System.out.println("PROBE-UC\n" + d.screen());
        System.out.println("EVENTS " + server.StoreServer.events("account"));
    }
}
