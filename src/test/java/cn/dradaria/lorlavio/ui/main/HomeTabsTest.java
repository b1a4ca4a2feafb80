package cn.dradaria.lorlavio.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppOrGameSonClassifyActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.SubjectDetailActivity;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.ui.rank.RankActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import com.zte.quickgame.R;

import app.util2.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tabs against the server stand-in: the recommend feed and a topic's page, the rank tab's
 * lists and rank types, a category's app list, and the rank page a link opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class HomeTabsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** From the launcher through consent and the first-run page to the home screen. */
    private static ScreenDriver home() {
        ScreenDriver driver = ScreenDriver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertTrue(driver.screen(), driver.press("Skip"));
        assertEquals(HomeActivity.class, driver.top().getClass());
        return driver;
    }

    /** The texts shown in order, one a line, as ScreenDriver prints them. */
    private static void assertInOrder(String screen, String... texts) {
        int from = 0;
        for (String text : texts) {
            int at = screen.indexOf("  " + text + "\n", from);
            assertTrue(text + " after index " + from + " in\n" + screen, at >= 0);
            from = at + text.length();
        }
    }

    /** The app names (tv_*name views) on the pager's current page. */
    private static List<String> currentPageApps(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        String tag = "android:switcher:" + pagerId + ":" + pager.getCurrentItem();
        Fragment page = find(((FragmentActivity) activity).getSupportFragmentManager(), tag);
        List<String> names = new ArrayList<>();
        collectNames(page.getView(), names);
        return names;
    }

    private static Fragment find(FragmentManager fm, String tag) {
        for (Fragment f : fm.getFragments()) {
            if (tag.equals(f.getTag())) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), tag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void collectNames(View view, List<String> names) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID
                && view.getResources().getResourceEntryName(view.getId()).matches("tv_.*name")
                && ((TextView) view).getText().length() > 0) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    @Test
    public void homeFeedShowsTheStandInsTopicsAndATopicOpensItsPage() {
        ScreenDriver driver = home();
        // the hot-recommend topic, then the game recommend slot's topics
        assertInOrder(driver.screen(), "Recommended games", "Ember Kingdom", "Star Racer",
                "Cloud Farm", "Must-have games", "Star Racer", "Neon Drift", "Racer Kids", "Puzzle Garden",
                "Block Tower", "Weekend racing", "Star Racer", "Neon Drift", "Coming soon",
                "Sky Legends pre-registration", "Ember Kingdom winter expansion");
        // "Weekend racing" lists two of its three apps: its "More" opens the topic's page
        assertTrue(driver.screen(), driver.press("More"));
        assertEquals(SubjectDetailActivity.class, driver.top().getClass());
        assertInOrder(driver.screen(), "Star Racer", "Neon Drift", "Racer Kids", "Weekend racing");
    }

    @Test
    public void rankTabListsAppsInRankOrderAndSwitchesRankType() {
        ScreenDriver driver = home();
        assertTrue(driver.press("Rank"));
        // the first tab: the "Popular" rank, games only
        assertEquals(Arrays.asList("Ember Kingdom", "Puzzle Garden", "Star Racer", "Cloud Farm", "Neon Drift",
                "Block Tower", "Racer Kids", "Tap Chef"), currentPageApps(driver.top(), R.id.rank_viewpager));
        // the second tab: the "Top rated" rank (6)
        assertTrue(driver.press("New"));
        assertEquals(Arrays.asList("Puzzle Garden", "Ember Kingdom", "Star Racer", "Cloud Farm"),
                currentPageApps(driver.top(), R.id.rank_viewpager));
    }

    @Test
    public void categoryOpensItsAppList() {
        ScreenDriver driver = home();
        assertTrue(driver.press("Category"));
        assertInOrder(driver.screen(), "Games", "Racing", "Star Racer", "Neon Drift", "Racer Kids", "More",
                "Puzzle", "Puzzle Garden", "Block Tower", "More");
        assertTrue(driver.press("More"));
        assertEquals(AppOrGameSonClassifyActivity.class, driver.top().getClass());
        assertEquals(Arrays.asList("Star Racer", "Neon Drift", "Racer Kids"),
                currentPageApps(driver.top(), R.id.viewpager));
    }

    /** A rank link (VIEW, feature "rank"): an empty rank shows the empty view; a bad type ends it. */
    @Test
    public void rankLinkShowsTheEmptyViewForAnEmptyRankAndRefusesABadType() {
        // what agreeing in the consent dialog stores (no store request goes out before it)
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        // rank 7 holds games only, so its app list (appType 0) is empty
        ScreenDriver driver = ScreenDriver.launch(rankLink("0", "7"));
        assertEquals(RankActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  No data\n"));

        driver = ScreenDriver.launch(rankLink("games", "7"));
        assertEquals(null, driver.top());
    }

    private static Intent rankLink(String appType, String rankType) {
        return new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("feature", "rank").putExtra("appType", appType).putExtra("rankType", rankType);
    }
}
