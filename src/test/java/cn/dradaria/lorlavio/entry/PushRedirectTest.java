package cn.dradaria.lorlavio.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.dradaria.lorlavio.ActivitySubjectDetailCategory;
import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.push.RedirectActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StoreServer;

/**
 * A push message (jobs.md J34): its "content" names a resource of the stand-in by id and type; the
 * redirect page fetches it and opens its page over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRedirectTest extends EntrySteps {
    private static Intent push(Class<? extends Activity> entry, int id, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), entry)
                .putExtra("content", "{\"ResourceId\":" + id + ",\"ResourceType\":" + type + "}");
    }

    @Test
    public void anAppPushOpensTheAppsDetailOverTheHome() {
        // the notification opens the launcher with the content, which hands it on
        driver = ScreenDriver.launch(push(AppStartActivity.class, 1001, 1));
        agree();
        assertEquals(driver.screen(), AppDetailActivity.class, driver.top().getClass());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("A 3D racing game with online leagues."));
        assertTrue(screen, screen.contains("App version name: 1.2"));
        List<Activity> stack = driver.activities();
        assertEquals(HomeActivity.class, stack.get(stack.size() - 2).getClass());
    }

    @Test
    public void aLinkPushOpensTheLinkedPageInTheWebView() {
        driver = ScreenDriver.launch(push(RedirectActivity.class, 501, 4));
        agree();
        assertEquals(driver.screen(), WebViewActivity.class, driver.top().getClass());
        WebView page = driver.top().findViewById(R.id.webview);
        assertEquals(StoreServer.baseUrl() + "/h5/mall", shadowOf(page).getLastLoadedUrl());
    }

    /** A topic of type 9 (apps in sections) opens the category topic page, which lists them. */
    @Test
    public void aTypeNineTopicPushOpensItsSectionsApps() {
        driver = ScreenDriver.launch(push(RedirectActivity.class, 220, 3));
        agree();
        assertEquals(driver.screen(), ActivitySubjectDetailCategory.class, driver.top().getClass());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("  Role-playing\n") && screen.contains("  Ember Kingdom\n"));
    }

    @Test
    public void aResourceTheServerLacksOrTheRedirectCannotShowOpensNothing() {
        driver = ScreenDriver.launch(push(RedirectActivity.class, 99999, 1));
        agree();
        assertNull(driver.screen(), driver.top());
        assertEquals("Fail require data", ShadowToast.getTextOfLatestToast());

        // a category (type 2) is a resource the server knows but no push page shows
        driver = ScreenDriver.launch(push(RedirectActivity.class, 1, 2));
        agree();
        assertNull(driver.screen(), driver.top());
        assertEquals("Deeplink not support", ShadowToast.getTextOfLatestToast());
    }
}
