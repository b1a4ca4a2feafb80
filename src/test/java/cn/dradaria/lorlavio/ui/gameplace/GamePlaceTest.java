/*
 * Starts the game place screens directly, accepts the privacy prompt, and checks each screen's
 * lists against the server's data. start() targets GamePlaceActivity when the intent names no
 * component, and otherwise launches the named class. texts() and collect() gather the visible,
 * non-empty texts under a view in tree order, leaving out the install label, so lists can be
 * compared exactly. The tests go from the home lists and banner into a game page, into category
 * and ranking lists and the download manager, through search, and into an article whose reading
 * time is reported when it closes.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StoreServer;

/**
 * The game place (jobs.md J29), started as the game launcher starts it, against the server
 * stand-in: the hot game recommendation is the topic "Recommended games" (Ember Kingdom, Star
 * Racer, Cloud Farm), the ranking the "Popular" games, the banner Neon Drift, the category entries
 * the stand-in's category topics; the hot game words Star Racer, Ember Kingdom, Puzzle Garden and
 * racing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GamePlaceTest extends AppTest {

    private static ScreenDriver start(Intent intent) {
        // setClass overwrites the component, so a given component's name is first turned back into
        // a Class; with no component, the main game place activity is the target.
        ScreenDriver driver = ScreenDriver.launch(intent.setClass(RuntimeEnvironment.getApplication(), intent.getComponent() == null
                ? GamePlaceActivity.class : classOf(intent)));
        // Accepts the privacy prompt first, because the screens wait on it; the refusal test
        // launches without this helper.
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        return driver;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The texts shown inside the view with that id, in order. */
    private static List<String> texts(ScreenDriver driver, int id) {
        List<String> out = new ArrayList<>();
        collect(driver.top().findViewById(id), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden or gone views and everything under them are skipped, so only what the user can
        // see is counted.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts and the "App install" button label are left out, which leaves the names in
        // screen order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !"App install".equals(((TextView) view).getText().toString())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void back(ScreenDriver driver) {
        driver.top().onBackPressed();
        driver.settle();
    }

    @Test
    public void theGamePlaceShowsItsBannerAndListsAndOpensAGamesPage() {
        driver = start(new Intent());
        assertEquals(GamePlaceActivity.class, driver.top().getClass());
        // The hot block lists the three games of the recommended topic, in topic order.
        assertEquals(List.of("Ember Kingdom", "Star Racer", "Cloud Farm"), texts(driver, R.id.fragment_recommend_hot));
        assertEquals(List.of("Ember Kingdom", "Puzzle Garden", "Star Racer", "Cloud Farm", "Neon Drift", "Block Tower",
                "Racer Kids", "Tap Chef"), texts(driver, R.id.fragment_rank_pop));
        assertTrue(texts(driver, R.id.fragment_guess_you_like).containsAll(List.of("Puzzle Garden", "Pocket Notes")));

        ViewPager banner = driver.top().findViewById(R.id.image_viewpager);
        // Clicks the banner page showing now, which opens Neon Drift's game page.
        banner.getChildAt(banner.getCurrentItem()).performClick();
        driver.settle();
        assertEquals(GamePlaceAppDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  Neon Drift\n"));
        back(driver);

        assertTrue(driver.press("Cloud Farm"));
        assertEquals(GamePlaceAppDetailActivity.class, driver.top().getClass());
        String page = driver.screen();
        assertTrue(page, page.contains("  Cloud Farm\n") && page.contains("Game detail"));
    }

    /** A game's page reports its page view when it opens, and again with the page the server loads. */
    @Test
    public void aGamesPageReportsItsViewAgainWithTheLoadedPage() {
        driver = start(new Intent());
        assertTrue(driver.press("Cloud Farm"));
        // The page reports once on open and once more after its page loads, and the second report
        // comes later. So the loop settles in 50 ms steps for up to 100 rounds, recounts the
        // matching events from scratch each round, and stops as soon as it sees two.
        int views = 0;
        for (int i = 0; i < 100 && views < 2; i++) {
            driver.settle(50);
            views = 0;
            for (Map<String, Object> e : StoreServer.events("analytics")) {
                // Counts an event whose printed map has name e_game_click and pageType=AppDetail.
                // (?s) lets .* cross line breaks, and [^}]* keeps both keys inside the same map.
                views += String.valueOf(e).matches("(?s).*name=e_game_click, [^}]*pageType=AppDetail.*") ? 1 : 0;
            }
        }
        // The count must be exactly two, so both a missing report and an extra one fail.
        assertEquals(StoreServer.events("analytics").toString(), 2, views);
    }

    @Test
    public void theCategoryEntriesAndTheSectionTitlesOpenTheirLists() {
        driver = start(new Intent());
        assertTrue(driver.press("Puzzle"));
        assertEquals(GamePlaceAppListActivity.class, driver.top().getClass());
        // The Puzzle category's list holds just its two games, under the category's title.
        assertEquals(List.of("Puzzle Garden", "Block Tower"), texts(driver, R.id.fragment_id));
        assertTrue(driver.screen().contains("  Puzzle corner\n"));
        back(driver);

        assertTrue(driver.press("Rank top"));
        assertEquals(GamePlaceAppListActivity.class, driver.top().getClass());
        // The ranking list opens with the top-ranked game first.
        assertEquals("Ember Kingdom", texts(driver, R.id.fragment_id).get(0));
        back(driver);

        // The right-hand title bar icon opens the download manager.
        assertTrue(driver.pressId(R.id.iv_right_01));
        assertEquals(GamePlaceDownloadManagerActivity.class, driver.top().getClass());
        // no download yet: the page shows its empty state
        assertTrue(driver.screen(), driver.top().findViewById(R.id.empty).isShown());
    }

    @Test
    public void refusingThePrivacyPromptClosesTheGamePlace() {
        // Launched without start(), so the prompt is still showing and can be refused.
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), GamePlaceActivity.class));
        assertTrue(driver.press("Cancel"));
        // Refusing finishes the activity and leaves none on top.
        assertEquals(null, driver.top());
    }

    private static void search(ScreenDriver driver, String keyword) {
        EditText field = driver.top().findViewById(R.id.et_search);
        field.setText(keyword);
        // Sends the search action the way the keyboard's search key would, which starts the query
        // without any button press.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.settle();
    }

    @Test
    public void theSearchShowsTheHotGameWordsAndTheMatchingGames() {
        driver = start(new Intent(RuntimeEnvironment.getApplication(), GamePlaceSearchActivity.class));
        assertEquals(List.of("Star Racer", "Ember Kingdom", "Puzzle Garden", "racing"), texts(driver, R.id.layout_game_word));

        search(driver, "Race");
        List<String> results = texts(driver, R.id.ll_search_result);
        assertTrue(results.toString(), results.containsAll(List.of("Star Racer", "Racer Kids")));
        // Counts result rows by their "Download number" label. Splitting with limit -1 keeps
        // trailing empty pieces, so the piece count minus one equals the number of occurrences,
        // here two.
        assertEquals(driver.screen(), 2, driver.screen().split("Download number", -1).length - 1);
        assertTrue(driver.press("Racer Kids"));
        assertEquals(GamePlaceAppDetailActivity.class, driver.top().getClass());
    }

    @Test
    public void aHotWordThatMatchesNoGameShowsTheNoResultView() {
        driver = start(new Intent(RuntimeEnvironment.getApplication(), GamePlaceSearchActivity.class));
        // "racing" is one of the hot words shown on open, and pressing it searches for it.
        assertTrue(driver.press("racing"));
        // No game matches, so the result area shows its empty message.
        assertTrue(driver.screen(), texts(driver, R.id.ll_search_result).contains("Sorry search nothing"));
    }

    @Test
    public void anArticleShowsTheCmsContentAndReportsItsReadingTime() {
        // The article item is a HashMap, which is Serializable, passed as an extra with only its
        // articleId set.
        HashMap<String, Object> article = new HashMap<>();
        article.put("articleId", "n1");
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), GPHjDataDetailActivity.class)
                .putExtra("articleItem", article));
        WebView content = driver.top().findViewById(R.id.detail_content);
        // The content is loaded as data with a base URL, so the HTML is read from the shadow's
        // last such call rather than from a loaded URL.
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Star Racer season 3 starts") && html.contains("Six new tracks"));
        assertFalse(driver.top().findViewById(R.id.empty).isShown());

        // Leaving the article is what sends its reading time, so the report is checked only after
        // going back.
        back(driver);
        List<Map<String, Object>> reports = StoreServer.events("cms");
        assertEquals(1, reports.size());
        // The report's params carry the reading-time event and the article id as JSON text.
        String sent = String.valueOf(reports.get(0).get("params"));
        assertTrue(sent, sent.contains("ARTICLE_READ_TIME") && sent.contains("\"articleId\":\"n1\""));
    }

    @Test
    public void anUnknownArticleShowsTheEmptyStateAndReportsNothing() {
        HashMap<String, Object> article = new HashMap<>();
        article.put("articleId", "n9");
        driver = ScreenDriver.launch(new Intent(RuntimeEnvironment.getApplication(), GPHjDataDetailActivity.class)
                .putExtra("articleItem", article));
        // An id the server has no article for shows the empty view.
        assertTrue(driver.screen(), driver.top().findViewById(R.id.empty).isShown());
        back(driver);
        // With nothing loaded, leaving sends no reading-time report.
        assertTrue(StoreServer.events("cms").isEmpty());
    }
}
