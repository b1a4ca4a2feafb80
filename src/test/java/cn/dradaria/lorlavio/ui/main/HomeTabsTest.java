package cn.dradaria.lorlavio.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppOrGameSonClassifyActivity;
import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.SubjectDetailActivity;
import cn.dradaria.lorlavio.TopicListActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.ui.appdetail.LabelAppListActivity;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListActivity;
import cn.dradaria.lorlavio.ui.rank.MultiRankActivity;
import cn.dradaria.lorlavio.ui.rank.RankActivity;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.zte.quickgame.R;

import app.util2.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tabs against the server stand-in: the recommend feed, a topic's page and the appointment
 * list, the topic list, the rank tab's lists and rank types, a category's app lists, and the rank
 * pages links open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp")
public class HomeTabsTest extends AppTest {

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
        driver = ScreenDriver.home();
        // the hot-recommend topic, then the game recommend slot's topics
        assertInOrder(driver.screen(), "Recommended games", "Ember Kingdom", "Star Racer",
                "Cloud Farm", "Must-have games", "Star Racer", "Neon Drift", "Racer Kids", "Puzzle Garden",
                "Block Tower", "Weekend racing", "Star Racer", "Neon Drift", "Coming soon",
                "Sky Legends pre-registration");
        // "Weekend racing" lists two of its three apps: its "More" opens the topic's page
        assertTrue(driver.screen(), driver.press("More"));
        assertEquals(SubjectDetailActivity.class, driver.top().getClass());
        assertInOrder(driver.screen(), "Star Racer", "Neon Drift", "Racer Kids", "Weekend racing");
    }

    /**
     * The pop-up of the tab shown (here the rank tab's, the stand-in's slot 38: a link) opens its
     * page. (A privacy update the app already knows of takes the recommend tab's first turn.)
     */
    /** The home screen recreated from its saved state shows the recommend feed again. */
    /** A feed app row whose app has no version yet is drawn without its size. */
    @Test
    public void aFeedAppWithoutAVersionIsDrawn() {
        driver = ScreenDriver.home();
        app.topic.TopicRecommendAdapter adapter = new app.topic.TopicRecommendAdapter(driver.top(), "推荐页");
        AppInfoBean app = new AppInfoBean();
        app.setTitle("No version yet");
        adapter.setData(new ArrayList<Object>(List.of(new CollectApp(app))));
        View row = adapter.getView(0, null, new ListView(driver.top()));
        assertEquals("No version yet", ((TextView) row.findViewById(R.id.tv_app_list_name)).getText().toString());
    }

    @Test
    public void aRecreatedHomeScreenShowsTheFeedAgain() {
        driver = ScreenDriver.home();
        driver.recreate();
        assertInOrder(driver.screen(), "Recommended games", "Ember Kingdom", "Star Racer");
    }

    @Test
    public void theRankTabsPopupOpensItsLink() {
        driver = ScreenDriver.home();
        assertTrue(driver.press("Rank"));
        assertTrue(driver.screen(), driver.settleUntil("[dialog]", 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad_popup).performClick();
        driver.settle();
        assertEquals(WebViewActivity.class, driver.top().getClass());
        assertTrue(driver.top().getIntent().getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/h5/vipCenter"));
    }

    /** "Coming soon" shows one of its two appointments: its "More" opens the appointment list. */
    @Test
    public void appointmentTopicsMoreOpensTheAppointmentList() {
        driver = ScreenDriver.home();
        View title = find(driver.top().getWindow().getDecorView(), "Coming soon");
        ((View) title.getParent().getParent()).findViewById(R.id.tv_title_more).performClick();
        driver.settle();
        assertEquals(AppointmentListActivity.class, driver.top().getClass());
        assertInOrder(driver.screen(), "Sky Legends pre-registration", "Appoint number: 1200",
                "Ember Kingdom winter expansion", "Appoint number: 560");
    }

    /** The topic list (the "more topics" page) shows the stand-in's topics; a topic opens its page. */
    @Test
    public void topicListOpensATopic() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class));
        ListView list = ((PullToRefreshListView) driver.top().findViewById(R.id.pull_app_list)).getRefreshableView();
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof TopicModel) {
                topics.add(((TopicModel) list.getItemAtPosition(i)).getTopic().getTitle());
            }
        }
        assertEquals(Arrays.asList("Weekend racing", "Relaxing puzzles"), topics);
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        driver.settle();
        assertEquals(SubjectDetailActivity.class, driver.top().getClass());
        assertInOrder(driver.screen(), "Puzzle Garden", "Block Tower", "Cloud Farm", "Relaxing puzzles");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rankTabListsAppsInRankOrderAndSwitchesRankType() {
        driver = ScreenDriver.home();
        assertTrue(driver.press("Rank"));
        // the tabs: ranks 1, 6, 8 and 7, each titled with its rank's name
        assertInOrder(driver.screen(), "Popular", "Top rated", "Rank type newest", "Top grossing");
        // the first tab: the "Popular" rank, games only
        assertEquals(Arrays.asList("Ember Kingdom", "Puzzle Garden", "Star Racer", "Cloud Farm", "Neon Drift",
                "Block Tower", "Racer Kids", "Tap Chef"), currentPageApps(driver.top(), R.id.rank_viewpager));
        // the second tab: the "Top rated" rank (6)
        assertTrue(driver.press("Top rated"));
        assertEquals(Arrays.asList("Puzzle Garden", "Ember Kingdom", "Star Racer", "Cloud Farm"),
                currentPageApps(driver.top(), R.id.rank_viewpager));
    }

    /** A finger drags the list up from its end and lets go. */
    private static void pullUp(View list) {
        pullUp(list, 40, 120);
    }

    /** A finger drags the list up by ten steps and lets go at upAt; held still until then, the list rests without a fling. */
    private static void pullUp(View list, int step, long upAt) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        if (upAt > 110) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + upAt - 10, MotionEvent.ACTION_MOVE, x, y - 10 * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + upAt, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
    }

    @Test
    public void categoryOpensItsAppList() {
        driver = ScreenDriver.home();
        assertTrue(driver.press("Category"));
        assertInOrder(driver.screen(), "Games", "Racing", "Star Racer", "Neon Drift", "Racer Kids", "More",
                "Puzzle", "Puzzle Garden", "Block Tower", "More", "Role-playing");
        // three sub-categories a page: pulled up at its end, the list shows the fourth
        assertTrue(driver.screen(), !driver.screen().contains("  Casual\n"));
        pullUp(driver.top().findViewById(R.id.list));
        driver.settle();
        assertInOrder(driver.screen(), "Role-playing", "Ember Kingdom", "Casual", "Cloud Farm", "Tap Chef");
        assertTrue(driver.press("More"));
        assertEquals(AppOrGameSonClassifyActivity.class, driver.top().getClass());
        assertEquals(Arrays.asList("Star Racer", "Neon Drift", "Racer Kids"),
                currentPageApps(driver.top(), R.id.viewpager));
        // its sub-category tabs: "Puzzle"
        assertTrue(driver.press("Puzzle"));
        assertEquals(Arrays.asList("Puzzle Garden", "Block Tower"), currentPageApps(driver.top(), R.id.viewpager));
    }

    /** An app's label (on its detail page) opens the apps with that label, most downloaded first. */
    @Test
    public void anAppsLabelOpensItsAppList() {
        driver = ScreenDriver.home();
        assertTrue(driver.press("Category"));
        assertTrue(driver.press("Star Racer"));
        assertTrue(driver.screen(), driver.press("racing"));
        assertEquals(LabelAppListActivity.class, driver.top().getClass());
        assertInOrder(driver.screen(), "racing", "Star Racer", "Neon Drift", "Racer Kids");
    }

    /** A rank link (VIEW, feature "rank"): an empty rank shows the empty view; a bad type ends it. */
    @Test
    public void rankLinkShowsTheEmptyViewForAnEmptyRankAndRefusesABadType() {
        // what agreeing in the consent dialog stores (no store request goes out before it)
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        // rank 7 holds games only, so its app list (appType 0) is empty
        driver = ScreenDriver.launch(rankLink("0", "7"));
        assertEquals(RankActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  No data\n"));

        driver = ScreenDriver.launch(rankLink("games", "7"));
        assertEquals(null, driver.top());
    }

    /** The rows that a drag brings up on a rank list show their icons once the list comes to rest. */
    @Test
    @Config(qualifiers = "h470dp")
    public void rowsADragBringsUpShowTheirIconsWhenTheListRests() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        driver = ScreenDriver.launch(rankLink("2", "1"));
        RecyclerView list = driver.top().findViewById(R.id.recyclerView);
        // a finger drags the list up, holds still and lets go: the list rests without a fling
        pullUp(list, 30, 310);
        driver.settle();
        // the stand-in's icons are 96 px square; the placeholder shown while loading is 24 px
        List<String> withoutIcon = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_app_list_icon);
            if (icon != null && (!(icon.getDrawable() instanceof BitmapDrawable)
                    || ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 96)) {
                withoutIcon.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_list_name)).getText().toString());
            }
        }
        assertEquals(new ArrayList<String>(), withoutIcon);
    }

    /** The all-ranks link (feature "multi_rank") opens on the rank it names: games, "Top rated" (6). */
    @Test
    public void multiRankLinkOpensOnItsRank() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        driver = ScreenDriver.launch(new Intent(Intent.ACTION_VIEW)
                .setClass(RuntimeEnvironment.getApplication(), MultiRankActivity.class)
                .putExtra("feature", "multi_rank").putExtra("appType", "1").putExtra("rankType", "6"));
        assertTrue(driver.screen(), driver.screen().contains("  Rank type game\n"));
        assertEquals(Arrays.asList("Puzzle Garden", "Ember Kingdom", "Star Racer", "Cloud Farm"),
                currentPageApps(driver.top(), R.id.rank_viewpager));
    }

    /** The all-ranks page opened without a rank type shows all ranks. */
    @Test
    public void multiRankWithoutATypeShowsAllRanks() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MultiRankActivity.class));
        assertTrue(driver.screen(), driver.screen().contains("  Rank type all\n"));
    }

    private static Intent rankLink(String appType, String rankType) {
        return new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), RankActivity.class)
                .putExtra("feature", "rank").putExtra("appType", appType).putExtra("rankType", rankType);
    }
}
