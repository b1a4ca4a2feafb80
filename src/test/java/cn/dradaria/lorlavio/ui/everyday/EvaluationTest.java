package cn.dradaria.lorlavio.ui.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.ui.main.GameRecommendFragment;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "everyday best" evaluations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class EvaluationTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void anEvaluationBannerInTheHomeFeedOpensItsDetail() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        assertTrue(driver.press("Privacy agree"));
        assertTrue(driver.press("Skip"));
        // the banner row (a picture) in the recommend feed: tap it
        ListView feed = null;
        for (Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameRecommendFragment) {
                feed = (ListView) ((GameRecommendFragment) f).getContentView();
            }
        }
        int row = 0;
        while (!(feed.getItemAtPosition(row) instanceof Banner)) {
            row++;
        }
        feed.performItemClick(feed.getChildAt(row - feed.getFirstVisiblePosition()), row, feed.getItemIdAtPosition(row));
        driver.settle();

        assertEquals(NeoEverydayBestBeautyDetailActivity.class, driver.top().getClass());
        String screen = driver.screen();
        for (String text : new String[] {"Ember Kingdom, five years on", "Still burning", "Ember Kingdom"}) {
            assertTrue(screen, screen.contains("  " + text + "\n"));
        }
    }
}
