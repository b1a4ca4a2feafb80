package cn.dradaria.lorlavio.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;

import com.zte.quickgame.R;

import app.config2.InstanceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The personal recommendation page (jobs.md J33) over the home screen: the stand-in's labels are
 * the tags of its apps (apps, then games), the recommended apps its best rated ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UserRecommendTest extends AppTest {

    @Test
    public void thePageShowsLabelsAndAppsAndStoresAVote() {
        driver = ScreenDriver.home();
        driver.top().startActivity(new Intent(driver.top(), UserRecommendActivity.class));
        driver.settle();
        assertEquals(UserRecommendActivity.class, driver.top().getClass());
        String page = driver.screen();
        assertTrue(page, page.contains("  notes\n  productivity\n  racing\n  3D\n"));
        assertTrue(page, page.contains("  Puzzle Garden\n") && page.contains("  Ember Kingdom\n"));

        assertTrue(driver.pressId(R.id.vote_view_like));
        assertEquals(1, InstanceProvider.getInstance().getRecommendVote());
        // taking the vote back stores "no vote" (0); "unlike" stores 2
        assertTrue(driver.pressId(R.id.vote_view_like));
        assertEquals(0, InstanceProvider.getInstance().getRecommendVote());
        assertTrue(driver.pressId(R.id.vote_view_unlike));
        assertEquals(2, InstanceProvider.getInstance().getRecommendVote());
    }
}
