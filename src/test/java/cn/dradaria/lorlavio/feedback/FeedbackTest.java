/*
 * One test walks the feedback flow from the user centre: it picks "Problem type 1" to reach the
 * input page, submits an empty text and then a three-character one, and checks that each is
 * refused with a toast and that nothing reaches the server. A longer text with a contact is then
 * accepted, the app returns to the feedback page, and the single recorded "feedback" event carries
 * the content and type.
 */
package cn.dradaria.lorlavio.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dradaria.lorlavio.ui.account.AccountSteps;

import com.zte.quickgame.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** Feedback from the user centre: a text is sent to the stand-in; an empty or too short one is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountSteps {

    @Test
    public void aFeedbackTextIsSentAndAnEmptyOneRefused() {
        driver = openUserCentre();
        assertTrue(driver.press("Feedback"));
        assertTrue(driver.screen(), driver.press("Problem type 1"));
        assertEquals(FeedbackInputActivity.class, driver.top().getClass());

        assertTrue(driver.press("Submit"));
        assertEquals("Question cannot empty", ShadowToast.getTextOfLatestToast());
        type(driver, R.id.question, "abc");
        assertTrue(driver.press("Submit"));
        // "abc", at three characters, is refused as too short.
        assertEquals("Content length out of limit", ShadowToast.getTextOfLatestToast());
        // Neither refused submission reached the server.
        assertTrue(StoreServer.events("feedback").isEmpty());

        type(driver, R.id.question, "The download stops at 50%");
        type(driver, R.id.contact, "13812345678");
        assertTrue(driver.press("Submit"));
        assertEquals("Feedback success", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackActivity.class, driver.top().getClass());
        // The server records each request under "feedback", so exactly one event means only the
        // accepted submission was sent.
        List<Map<String, Object>> sent = StoreServer.events("feedback");
        assertEquals(1, sent.size());
        Map<?, ?> params = (Map<?, ?>) sent.get(0).get("params");
        assertEquals("The download stops at 50%", params.get("Content"));
        // String.valueOf lets the check pass whether the parsed type came back as a number or a
        // string.
        assertEquals("1", String.valueOf(params.get("FeedbackType")));
    }
}
