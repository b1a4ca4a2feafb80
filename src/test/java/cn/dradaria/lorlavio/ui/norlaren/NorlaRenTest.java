package cn.dradaria.lorlavio.ui.norlaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.util2.AppDiffCallback;

import cn.dradaria.lorlavio.NorlaRenActivity;
import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.main.GameRecommendFragment;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StoreServer;

/**
 * The Tencent game zone (jobs.md J32), opened from the home feed's zone banner (LinkPage 1), as
 * CommonRouteActivityUtils opens it for a zone link. The stand-in's zone: top banner scene 102
 * (Star Racer, Ember Kingdom), editor picks 103 (Sky Legends, Cloud Farm), today's picks 201 (Neon
 * Drift, Puzzle Garden), hot games 202 (Ember Kingdom, Cloud Farm, Tap Chef, Sky Legends, Racer
 * Kids; pages of 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class NorlaRenTest extends AppTest {

    /** Taps the zone's banner (LinkPage 1) in the home feed. */
    private static ScreenDriver openZone(ScreenDriver driver) {
        ListView feed = null;
        for (Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameRecommendFragment) {
                feed = (ListView) ((GameRecommendFragment) f).getContentView();
            }
        }
        int row = 0;
        while (!(feed.getItemAtPosition(row) instanceof Banner && ((Banner) feed.getItemAtPosition(row)).getLinkType() == 1)) {
            row++;
        }
        feed.setSelection(row);
        driver.settle();
        feed.performItemClick(feed.getChildAt(row - feed.getFirstVisiblePosition()), row, feed.getItemIdAtPosition(row));
        driver.settle();
        assertEquals(NorlaRenActivity.class, driver.top().getClass());
        return driver;
    }

    /** A finger drags the list by dy (up < 0: more from the end) and lets go. */
    private static void pull(ScreenDriver driver, int dy) {
        View list = driver.top().findViewById(R.id.tencent_zone_recycler_view);
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int y = dy > 0 ? 10 : list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        driver.settle();
    }

    @Test
    public void theZoneListsItsSectionsAndPagesItsHotGames() {
        driver = openZone(ScreenDriver.home());
        String page = driver.screen();
        for (String game : new String[] {"Star Racer", "Neon Drift", "Puzzle Garden", "Ember Kingdom", "Cloud Farm"}) {
            assertTrue(game + " in " + page, page.contains("  " + game + "\n"));
        }
        assertTrue(page, !page.contains("Tap Chef"));

        pull(driver, -800);
        page = driver.screen();
        assertTrue(page, page.contains("  Tap Chef\n") && page.contains("  Sky Legends\n"));
        assertEquals(page, 1, page.split("  Ember Kingdom\n", -1).length - 1);
        boolean hotGamesReported = false;
        for (Map<String, Object> report : StoreServer.events("tencent")) {
            hotGamesReported |= String.valueOf(report).contains("sceneId=202");
        }
        assertTrue(StoreServer.events("tencent").toString(), hotGamesReported);
    }

    /**
     * DataAccessManager sends each event later on its own thread (held here until the zone has
     * loaded): the editor picks' section report still names both picks, though the page then
     * reports each pick on its own.
     */
    @Test
    public void theEditorPicksReportKeepsItsIdsUntilItIsSent() {
        driver = ScreenDriver.home();
        Looper events = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "DataAccessManager".equals(t.getName())) {
                events = ((HandlerThread) t).getLooper();
            }
        }
        shadowOf(events).pause();
        try {
            openZone(driver);
        } finally {
            shadowOf(events).unPause();
        }
        String report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            driver.settle(50);
            for (Map<String, Object> e : StoreServer.events("analytics")) {
                if (String.valueOf(e).matches("(?s).*name=e_click, .*腾讯聚合页_小编力荐.*")) {
                    report = String.valueOf(e);
                }
            }
        }
        assertTrue(report, report != null && report.contains("idList=,tb1013,tb1006"));
    }

    /** A zone row's card list replaced by other apps in the same states is redrawn. */
    @Test
    public void otherAppsInTheSameStatesAreNotTakenForTheOldOnes() {
        List<String> changes = new ArrayList<>();
        DiffUtil.calculateDiff(new AppDiffCallback(
                List.of(card(1)), List.of(card(2)))).dispatchUpdatesTo(
                new ListUpdateCallback() {
                    public void onInserted(int position, int count) { changes.add("inserted " + position); }
                    public void onRemoved(int position, int count) { changes.add("removed " + position); }
                    public void onMoved(int from, int to) { changes.add("moved " + from); }
                    public void onChanged(int position, int count, Object payload) { changes.add("changed " + position); }
                });
        assertTrue(changes.toString(), !changes.isEmpty());
    }

    private static CollectApp card(int appId) {
        AppInfoBean app = new AppInfoBean();
        app.setAppId(appId);
        app.setVersionBean(new VersionBean());
        return new CollectApp(app);
    }

    @Test
    public void withoutNetworkTheZoneShowsTheNoNetworkView() {
        driver = ScreenDriver.home();
        StoreServer.stop();
        openZone(driver);
        assertTrue(driver.screen(), driver.top().findViewById(R.id.empty_view_layout).isShown()
                && driver.screen().contains("  Load no net\n"));
    }
}
