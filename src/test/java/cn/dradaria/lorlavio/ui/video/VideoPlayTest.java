/*
 * Robolectric tests of the full-screen video page, launched directly with a title and an optional
 * URL extra. The tests reach Robolectric's ShadowVideoView and act as the player themselves: they
 * check the path and state it recorded, fire the prepared, completion and error listeners the page
 * set, and read the progress text and the latest toast.
 */
package cn.dradaria.lorlavio.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import cn.dradaria.lorlavio.AppTest;
import cn.dradaria.lorlavio.ScreenDriver;

import com.zte.quickgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import server.StoreServer;

/**
 * The full-screen video page (jobs.md J26), started as CommonRouteActivityUtils.openVideoPlayer
 * starts it, with the video URL the server stand-in gives Star Racer (VideoResourceVos.VideoUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends AppTest {

    /**
     * The title is always "Star Racer"; a null url leaves the URL extra out entirely instead of
     * putting a null, which is the missing-URL case.
     */
    private static ScreenDriver play(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.KEY_VIDEO_TITLE, "Star Racer");
        return ScreenDriver.launch(url == null ? intent : intent.putExtra(VideoPlayActivity.KEY_VIDEO_URL, url));
    }

    @Test
    public void theVideoPagePlaysTheGivenUrlAndShowsTheEndWhenItCompletes() {
        String url = StoreServer.baseUrl() + "/files/video/1001.mp4";
        driver = play(url);
        // The shadow records the path and playback state and keeps the page's listeners, so no
        // real media is loaded.
        ShadowVideoView video = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        assertEquals(url, video.getVideoPath());
        // START right after launch shows the page begins playback without waiting for a user
        // action.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The duration is given in milliseconds: 65 000 ms is 65 s, that is 1 minute 5 seconds, so
        // the page's mm:ss text must read "01:05" after completion.
        video.setDuration(65_000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        video.getOnCompletionListener().onCompletion(null);
        // Lets the UI work queued by the listeners run before the text view is read.
        driver.settle();
        assertEquals("01:05", ((TextView) driver.top().findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void aMissingUrlOrAPlayerErrorShowsThePlaybackError() {
        driver = play(null);
        assertEquals("Media play error other", ShadowToast.getTextOfLatestToast());
        // With no URL the page toasts and closes, so the top page may already be gone or only
        // finishing.
        assertTrue(driver.top() == null || driver.top().isFinishing());

        // The URL only has to be present; the error is fired by hand below rather than coming from
        // a real connection.
        driver = play("http://127.0.0.1:1/none.mp4");
        ShadowVideoView video = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        // With this error code the page must show the network-error toast and leave the view
        // paused.
        video.getOnErrorListener().onError(null, -3, 0);
        assertEquals("Media play neterror", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }
}
