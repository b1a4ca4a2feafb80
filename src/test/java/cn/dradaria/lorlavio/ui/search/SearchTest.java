package cn.dradaria.lorlavio.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.deeplink.DeeplinkDelegate;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import com.zte.quickgame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.StoreServer;

/**
 * Search (jobs.md J4) against the server stand-in's catalogue: "Race" matches Star Racer and
 * Racer Kids; the hot game words are Star Racer, Ember Kingdom, Puzzle Garden and racing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough for the lists to lay out every row
public class SearchTest extends AppTest {

    /**
     * Content URI of the search-history provider; setUp deletes through it, and the history tests
     * query it to prove that clearing left zero rows.
     */
    private static final Uri HISTORY = Uri.parse("content://com.zte.quickgame/history");

    @Before
    public void setUp() throws Exception {
        // Every test opens screens that load hot words, hints or results from the server, so the
        // server starts before anything else.
        TestServer.start();
        // the database helper is a process-wide singleton: start without an earlier test's words
        RuntimeEnvironment.getApplication().getContentResolver().delete(HISTORY, null, null);
    }

    /** Presses the home search bar once it shows one of the stand-in's default words. */
    private static void openSearchFromHome(ScreenDriver driver) {
        // The home bar first reads "Search" and later shows a word from the server; the loop
        // advances the main looper one second at a time, at most ten times, until the text
        // changes.
        TextView hint = driver.top().findViewById(R.id.txt_search);
        for (int i = 0; i < 10 && hint.getText().toString().equals("Search"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the hint's turn
            driver.settle();
        }
        // The assertion accepts either of two texts the bar may show by then, and the press uses
        // whichever is shown, so both paths open SearchActivity.
        String shown = hint.getText().toString();
        assertTrue(shown, shown.equals("Search: Star Racer") || shown.equals("Relaxing puzzles"));
        assertTrue(driver.press(shown));
        assertEquals(SearchActivity.class, driver.top().getClass());
    }

    /**
     * The fragment currently in R.id.content_view tells which stage of search is showing:
     * HotWordAndHistoryFragment, RealTimeSearchFragment or SearchResultFragment.
     */
    private static Fragment page(ScreenDriver driver) {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    /**
     * Counts occurrences by splitting with limit -1, which keeps trailing empty pieces: "a X b X"
     * split on "X" gives three pieces, so the count is 2. The text is used as a regular
     * expression, so callers pass texts without special characters.
     */
    private static int count(String screen, String text) {
        return screen.split(text, -1).length - 1;
    }

    @Test
    public void homeSearchBarShowsHotWordsThenSuggestionsThenTheMatchingApps() {
        driver = ScreenDriver.home();
        openSearchFromHome(driver);
        String hot = driver.screen();
        // All four hot words must appear, each on its own row.
        for (String word : new String[] {"Star Racer", "Ember Kingdom", "Puzzle Garden", "racing"}) {
            assertTrue(hot, hot.contains("  " + word + "\n"));
        }

        // Typing moves the page from hot words to live suggestions.
        assertTrue(driver.type("Race"));
        assertTrue(page(driver) instanceof RealTimeSearchFragment);
        String suggestions = driver.screen();
        assertEquals(suggestions, 2, count(suggestions, "  Star Racer\n")); // the app row and the word
        assertEquals(suggestions, 2, count(suggestions, "  Racer Kids\n"));
        // A catalogue title that does not contain "Race" is left out of the suggestions.
        assertFalse(suggestions, suggestions.contains("Neon Drift"));

        // Pressing Search turns the suggestions into a result list; each result row carries one
        // "Download number" label, so a count of 2 means exactly the two matches.
        assertTrue(driver.press("Search"));
        assertTrue(page(driver) instanceof SearchResultFragment);
        String results = driver.screen();
        assertEquals(results, 2, count(results, "Download number"));
        assertTrue(results, results.contains("  Star Racer\n") && results.contains("  Racer Kids\n"));

        assertTrue(driver.press("Racer Kids")); // a result opens its app's detail page
        assertEquals(AppDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  Simple, friendly racing with big buttons.\n"));
    }

    @Test
    public void anAppsHotWordOpensItsDetailPage() {
        driver = ScreenDriver.home();
        openSearchFromHome(driver);
        // A hot word tied to an app skips the result list and opens that app's detail page
        // directly.
        assertTrue(driver.press("Ember Kingdom"));
        assertEquals(AppDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  A role-playing game with guilds and sieges.\n"));
    }

    @Test
    public void aSearchIsKeptInHistoryShownNextTimeAndCleared() {
        driver = ScreenDriver.home();
        openSearchFromHome(driver);
        // A fresh history has no "Clear record" row, which setUp's delete guarantees.
        assertFalse(driver.screen(), driver.screen().contains("Clear record"));
        driver.type("Puzzle");
        driver.press("Search");
        driver.type("Race");
        driver.press("Search");
        // Back from SearchActivity returns to HomeActivity, so the next openSearchFromHome builds
        // a new search screen that reloads the history.
        driver.top().onBackPressed();
        driver.settle();
        assertEquals(HomeActivity.class, driver.top().getClass());

        openSearchFromHome(driver);
        String again = driver.screen();
        // The newest search comes first: "Race" was searched after "Puzzle", so it is listed above
        // it, followed by the clear row.
        assertTrue(again, again.contains("  Race\n  Puzzle\n  Clear record\n"));
        assertTrue(driver.press("Clear record"));
        assertFalse(driver.screen(), driver.screen().contains("  Puzzle\n"));
        // Clearing must empty the provider, not only the list on screen; the cursor is closed
        // after counting.
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(HISTORY, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void tappingTheClearRecordRowBesideItsTextClearsTheHistory() {
        driver = ScreenDriver.home();
        openSearchFromHome(driver);
        driver.type("Puzzle");
        driver.press("Search");
        driver.top().onBackPressed();
        driver.settle();

        openSearchFromHome(driver);
        assertTrue(driver.screen(), driver.screen().contains("  Puzzle\n  Clear record\n"));
        // Presses the row by its id rather than by its text, so the tap lands on the row itself
        // and not on its label.
        assertTrue(driver.pressId(R.id.btn_clear_history));
        assertFalse(driver.screen(), driver.screen().contains("  Puzzle\n"));
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(HISTORY, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void theSearchActionOfOtherAppsOpensSearchAndAnEmptySearchTakesTheHintedKeyword() {
        // Builds another app's search intent, limited to this package, with "Race" as the keyword
        // to search and "Racing games" as the text to display.
        Intent search = new Intent("com.zte.quickgame.Search")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("keyword", "Race").putExtra("displaykeyword", "Racing games");
        driver = ScreenDriver.launch(search);
        // A cold launch asks for privacy consent before the search screen opens.
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertEquals(SearchActivity.class, driver.top().getClass());
        assertTrue(page(driver) instanceof HotWordAndHistoryFragment);

        // Pressing Search with the box left empty searches the supplied keyword "Race", so the
        // results show "Race" and its two matches.
        assertTrue(driver.press("Search"));
        assertTrue(page(driver) instanceof SearchResultFragment);
        String results = driver.screen();
        assertTrue(results, results.contains("  Race\n"));
        assertEquals(results, 2, count(results, "Download number"));
    }

    @Test
    public void aBlankSearchWithoutHintSearchesNothing() {
        // The same action with no extras, so there is no keyword to fall back on.
        driver = ScreenDriver.launch(new Intent("com.zte.quickgame.Search")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        driver.press("Privacy agree");
        // Whitespace counts as empty; with nothing to fall back on, pressing Search leaves the
        // hot-word page in place.
        driver.type("   ");
        assertTrue(driver.press("Search"));
        assertTrue(page(driver) instanceof HotWordAndHistoryFragment);
    }

    /**
     * Opens the search deeplink through DeeplinkDelegate, accepts consent and checks that
     * SearchActivity is on top. The keyword goes into the URI unescaped, so callers pass plain
     * words. The driver field is assigned as well as returned.
     */
    private ScreenDriver deeplink(String keyword) {
        driver = ScreenDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("quickgame://search?keyword=" + keyword))
                .setClass(RuntimeEnvironment.getApplication(), DeeplinkDelegate.class));
        assertTrue(driver.screen(), driver.press("Privacy agree"));
        assertEquals(SearchActivity.class, driver.top().getClass());
        return driver;
    }

    @Test
    public void theSearchDeeplinkSearchesItsKeywordAtOnce() {
        // A keyword in the deeplink skips the hot-word page and shows its results at once.
        ScreenDriver driver = deeplink("Race");
        assertTrue(page(driver) instanceof SearchResultFragment);
        assertEquals(driver.screen(), 2, count(driver.screen(), "Download number"));
    }

    @Test
    public void feedbackOnTheResultsSendsTheKeyword() {
        ScreenDriver driver = deeplink("Race");
        // Feedback followed by Confirm sends exactly one "feedback" event whose params map holds
        // the keyword under "Content", and it shows a success toast.
        assertTrue(driver.screen(), driver.press("Feedback"));
        assertTrue(driver.screen(), driver.press("Confirm"));
        List<Map<String, Object>> sent = StoreServer.events("feedback");
        assertEquals(1, sent.size());
        assertEquals("Race", ((Map<?, ?>) sent.get(0).get("params")).get("Content"));
        assertEquals("Feedback success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeywordThatMatchesNothingShowsTheNoResultView() {
        // A keyword that matches no app shows the no-result text and no result rows at all.
        ScreenDriver driver = deeplink("Zeppelin");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("  Sorry search nothing\n"));
        assertFalse(screen, screen.contains("Download number"));
    }
}
