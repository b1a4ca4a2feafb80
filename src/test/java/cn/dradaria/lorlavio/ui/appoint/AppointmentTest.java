/*
 * Exercises appointments through the real screens. A logged-in user appoints the feed's coming
 * game, sees its count move from 1200 to 1201, finds it under My appointments, and cancels it
 * there. A logged-out press leaves the count unchanged and prompts for login. Two more tests start
 * the appointment detail activity directly, once with no appointment extra and once with a bean
 * whose word colour can't be parsed, and check only which activity ends on top.
 */
package cn.dradaria.lorlavio.ui.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.svip.SvipTest;
import cn.dradaria.lorlavio.ui.usercenter.MyAppointmentActivity;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StoreServer;

/**
 * Appointments (J16): the home feed's coming game is appointed, listed under the user's own
 * appointments and cancelled there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // the feed's "Coming soon" section is its last
public class AppointmentTest extends AppTest {

    @Test
    public void anAppointedGameListsUnderMyAppointmentsUntilCancelled() {
        // Starts from a logged-in session, because appointing while logged out is turned away, as
        // the second test shows.
        driver = SvipTest.loggedIn();
        assertTrue(driver.press("Recommend"));
        String feed = driver.screen();
        assertTrue(feed, feed.contains("  Coming soon\n  Sky Legends pre-registration\n")
                && feed.contains("  Appoint number: 1200\n  Appoint\n"));
        assertTrue(driver.press("Appoint"));
        // One press both raises the shown count by one and flips the button text, so the feed
        // updates in place without a reload.
        assertTrue(driver.screen(), driver.screen().contains("  Appoint number: 1201\n  Appointed\n"));

        assertTrue(driver.press("Mine"));
        assertTrue(driver.press("My appointments"));
        assertEquals(MyAppointmentActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("  Sky Legends pre-registration\n"));
        // The cancel button is clicked by id rather than by text, and the press on OK confirms the
        // dialog that follows.
        driver.top().findViewById(R.id.btn_appoint).performClick();
        assertTrue(driver.press("OK"));
        String mine = driver.screen();
        // After cancelling, the list shows its empty text rather than a stale row.
        assertTrue(mine, mine.contains("No appoint app") && !mine.contains("Sky Legends"));
    }

    @Test
    public void appointingWithoutLoginAsksToLogInAndSendsNothing() {
        driver = ScreenDriver.home();
        assertTrue(driver.press("Appoint"));
        // The count stays at 1200 and the button still reads "Appoint", so no appointment was
        // counted.
        assertTrue(driver.screen(), driver.screen().contains("  Appoint number: 1200\n  Appoint\n"));
        assertTrue(driver.screen(), driver.screen().contains("  Appoint login\n"));
    }

    /** Another app opens the appointment page without naming an appointment: it closes, the app stays up. */
    @Test
    public void anAppointmentPageWithoutItsAppointmentClosesBackToTheHomeScreen() {
        driver = ScreenDriver.home();
        // No "appointment_bean" extra is put, so the activity has nothing to show.
        driver.top().startActivity(new Intent(driver.top(), AppointmentDetailActivity.class));
        driver.settle();
        // The activity finishes itself and the home activity comes back on top instead of the app
        // going down.
        assertEquals(HomeActivity.class, driver.top().getClass());
    }

    /** The server names a text colour that is not a colour: the appointment page still opens. */
    @Test
    public void anAppointmentWithAnUnreadableTextColourStillOpens() {
        driver = ScreenDriver.home();
        AppointmentBean bean = new AppointmentBean();
        bean.setId(601);
        bean.setTitle("Sky Legends pre-registration");
        // A colour name the page can't parse; creation must go on without it.
        bean.setWordColor("light blue");
        driver.top().startActivity(new Intent(driver.top(), AppointmentDetailActivity.class)
                .putExtra("appointment_bean", bean));
        driver.settle();
        assertEquals(AppointmentDetailActivity.class, driver.top().getClass());
    }
}
