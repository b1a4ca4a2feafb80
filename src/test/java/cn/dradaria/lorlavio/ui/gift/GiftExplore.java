package cn.dradaria.lorlavio.ui.gift;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftExplore {
    @Test
    public void run() throws Exception {
        TestServer.start();
        try {
            ScreenDriver d = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
            d.press("Privacy agree");
            d.press("Skip");
            for (String step : System.getProperty("steps", "").split("\\|")) {
                if (step.isEmpty()) continue;
                String arg = step.substring(step.indexOf(':') + 1);
                if (step.startsWith("start:")) {
                    d.top().startActivity(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg));
                    d.settle();
                } else if (step.startsWith("uri:")) {
                    d.top().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg)));
                    d.settle();
                } else if (step.startsWith("type:")) {
                    String[] kv = arg.split("=", 2);
                    int id = d.top().getResources().getIdentifier(kv[0], "id", "com.zte.quickgame");
                    ((TextView) d.top().findViewById(id)).setText(kv[1]);
                } else if (step.startsWith("check:")) {
                    int id = d.top().getResources().getIdentifier(arg, "id", "com.zte.quickgame");
                    View v = d.top().findViewById(id);
                    if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(true); else v.performClick();
                    d.settle();
                } else if (step.startsWith("settle:")) {
                    d.settle(Long.parseLong(arg));
                } else {
                    System.out.println("-- press \"" + step + "\"" + (d.press(step) ? "" : ": not found"));
                }
                System.out.println("## " + step);
                System.out.println(d.screen());
            }
            for (Intent external : d.externalIntents()) System.out.println("[outside] " + external);
        } finally {
            TestServer.stop();
        }
    }
}
