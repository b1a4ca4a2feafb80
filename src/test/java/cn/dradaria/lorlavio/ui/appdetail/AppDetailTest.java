package cn.dradaria.lorlavio.ui.appdetail;

import android.content.Intent;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.ShareAppActivity;
import cn.dradaria.lorlavio.TestServer;

import com.zte.quickgame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static ScreenDriver home() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cn.dradaria.lorlavio.ui.start.AppStartActivity.class));
        driver.press("Privacy agree");
        driver.press("Skip");
        return driver;
    }

    private static void open(ScreenDriver driver, Intent intent) {
        driver.top().startActivity(intent);
        driver.settle();
    }

    private static void login(ScreenDriver driver) {
        driver.press("Mine");
        driver.top().findViewById(R.id.head).performClick();
        driver.settle();
        ((android.widget.EditText) driver.top().findViewById(R.id.user)).setText("13800000001");
        ((android.widget.EditText) driver.top().findViewById(R.id.password)).setText("secret123");
        driver.top().findViewById(R.id.account_regist_policy_checkbox).performClick();
        driver.top().findViewById(R.id.right_button).performClick();
        driver.settle();
    }

    @Test
    public void explore() {
        ScreenDriver driver = home();
        login(driver);
        System.out.println("HOME\n" + driver.screen());
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
        pi.packageName = "com.example.starracer";
        pi.versionCode = 12;
        pi.versionName = "1.2";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        open(driver, new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_detail_pacakge_name", "com.example.starracer"));
        System.out.println("DETAIL\n" + driver.screen());
        System.out.println("P " + driver.press("Comments"));
        System.out.println("COMMENTS\n" + driver.screen());
        System.out.println("P " + driver.press("Comment"));
        System.out.println("COMMENTACT\n" + driver.screen());
        driver.top().findViewById(R.id.comment_confirm).performClick();
        driver.settle();
        System.out.println("EMPTY\n" + driver.screen());
        driver.top().findViewById(R.id.star4).performClick();
        driver.top().findViewById(R.id.comment_confirm).performClick();
        driver.settle();
        System.out.println("NOTEXT\n" + driver.screen());
        ((android.widget.EditText) driver.top().findViewById(R.id.comment_edit)).setText("Great league mode");
        driver.top().findViewById(R.id.comment_confirm).performClick();
        driver.settle();
        System.out.println("POSTED\n" + driver.screen());
        System.out.println("P " + driver.press("Report"));
        System.out.println("REPORT\n" + driver.screen());
        driver.press("Ok");
        System.out.println("REPORTEMPTY\n" + driver.screen());
        driver.top().findViewById(R.id.rb_2).performClick();
        ((android.widget.EditText) driver.top().findViewById(R.id.et_content)).setText("Asks for too many permissions");
        driver.press("Ok");
        System.out.println("REPORTED\n" + driver.screen() + server.StoreServer.events("report"));
        System.out.println("P " + driver.press("Permissions"));
        System.out.println("PERM\n" + driver.screen());
    }

    @Test
    public void exploreUnknown() {
        ScreenDriver driver = home();
        open(driver, new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_detail_pacakge_name", "com.example.nosuch"));
        System.out.println("UNKNOWN\n" + driver.screen());
    }

    @Test
    public void exploreShare() {
        ScreenDriver driver = home();
        open(driver, new Intent(RuntimeEnvironment.getApplication(), ShareAppActivity.class)
                .putExtra("key_app_packagename", "com.example.starracer").putExtra("key_app_name", "Star Racer"));
        System.out.println("SHAREAPP\n" + driver.screen());
    }
}
