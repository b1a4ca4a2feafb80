/*
 * Opens the quick-app activity over the home screen with a TopicBean extra and checks what the
 * page lists for the topic id the server answers. openTopic builds the bean, starts the activity,
 * settles, and asserts the activity is on top before handing back the driver. The tests cover
 * listing the apps and launching one, a font colour with an alpha byte, and an id the server
 * doesn't know.
 */
package cn.dradaria.lorlavio.ui.directaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.data.TopicBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick-app page (jobs.md J31), started with its topic ("topic_bean") over the home screen:
 * the stand-in's topic 214 "Quick apps" holds the quick apps Mini Chess (version 3) and Weather Now.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectAccessTest extends AppTest {

    /**
     * The name is the same for every id; as the unknown-topic test shows, only the id decides what
     * the page loads.
     */
    private static ScreenDriver openTopic(int topicId) {
        ScreenDriver driver = ScreenDriver.home();
        TopicBean topic = new TopicBean();
        topic.setTopicId(topicId);
        topic.setTopicName("Quick apps");
        driver.top().startActivity(new Intent(driver.top(), DirectAccessActivity.class).putExtra("topic_bean", topic));
        driver.settle();
        assertEquals(DirectAccessActivity.class, driver.top().getClass());
        return driver;
    }

    @Test
    public void thePageListsTheTopicsQuickAppsAndLaunchesOne() throws Exception {
        driver = openTopic(214);
        String page = driver.screen();
        assertTrue(page, page.contains("  Mini Chess\n  Chess without installing\n")
                && page.contains("  Weather Now\n  Today's weather at a glance\n"));

        // The press reaches Mini Chess's button, as the launch intent's app package below shows.
        assertTrue(driver.press("Fast open"));
        // The launch goes out as an external intent with the hybrid launch action, and the newest
        // one is taken.
        Intent launch = driver.externalIntents().get(driver.externalIntents().size() - 1);
        assertEquals("cn.dradaria.hybrid.action.LAUNCH", launch.getAction());
        assertEquals("com.example.rpk.chess", launch.getStringExtra("EXTRA_APP"));
        // EXTRA_SOURCE is a JSON string whose "extra" object carries the version code as a string
        // and whose type marks the topic page as the origin.
        JSONObject source = new JSONObject(launch.getStringExtra("EXTRA_SOURCE"));
        assertEquals("3", source.getJSONObject("extra").getString("versionCode"));
        assertEquals("lorlaVio_topic", source.getString("type"));
    }

    @Test
    public void aTextColorWithAlphaStillListsTheQuickApps() {
        driver = ScreenDriver.home();
        TopicBean topic = new TopicBean();
        topic.setTopicId(214);
        topic.setTopicName("Quick apps");
        // An eight-digit colour with alpha first; the page must still parse it and list both apps.
        topic.setFontColor("#FFFF6600");
        driver.top().startActivity(new Intent(driver.top(), DirectAccessActivity.class).putExtra("topic_bean", topic));
        driver.settle();
        String page = driver.screen();
        assertTrue(page, page.contains("  Mini Chess\n") && page.contains("  Weather Now\n"));
    }

    @Test
    public void anUnknownTopicShowsTheLoadError() {
        driver = openTopic(99999);
        // An unknown id shows the load error text instead of an empty list.
        assertTrue(driver.screen(), driver.screen().contains("Load failed"));
    }
}
