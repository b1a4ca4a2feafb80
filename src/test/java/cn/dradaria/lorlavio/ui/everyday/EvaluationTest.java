/*
 * Finds the banner row in the home recommend feed, taps it, and checks that the evaluation detail
 * screen opens showing its title, subtitle and game name. The very tall screen qualifier lets the
 * feed lay out enough rows that the banner's row has a child view to click.
 */
package cn.dradaria.lorlavio.ui.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.ui.main.GameRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "everyday best" evaluations against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class EvaluationTest extends AppTest {

    @Test
    public void anEvaluationBannerInTheHomeFeedOpensItsDetail() {
        driver = ScreenDriver.home();
        // the banner row (a picture) in the recommend feed: tap it
        ListView feed = null;
        // The feed is reached as the recommend fragment's content view; if more than one such
        // fragment were attached, the last one would win.
        for (Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameRecommendFragment) {
                feed = (ListView) ((GameRecommendFragment) f).getContentView();
            }
        }
        int row = 0;
        // Walks adapter positions from the top and stops at the first Banner item.
        while (!(feed.getItemAtPosition(row) instanceof Banner)) {
            row++;
        }
        // ListView children cover only the visible rows, so the child index is the adapter
        // position minus the first visible position; for example, row 3 with first visible 0 is
        // child 3. The item id comes from the adapter.
        feed.performItemClick(feed.getChildAt(row - feed.getFirstVisiblePosition()), row, feed.getItemIdAtPosition(row));
        driver.settle();

        assertEquals(NeoEverydayBestBeautyDetailActivity.class, driver.top().getClass());
        String screen = driver.screen();
        for (String text : new String[] {"Ember Kingdom, five years on", "Still burning", "Ember Kingdom"}) {
            assertTrue(screen, screen.contains("  " + text + "\n"));
        }
    }
}
