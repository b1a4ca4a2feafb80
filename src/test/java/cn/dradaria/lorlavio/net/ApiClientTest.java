/*
 * Runs the store's request layer against TestServer. Each test sends one or more requests with a
 * Result callback, then blocks in await, which runs the Robolectric main looper until the callback
 * has fired or 15 seconds have passed. setUp starts the server and stores the consent flag before
 * any request goes out, and tearDown stops the server. Each result is cast to the model type its
 * request delivers, and the names helper reads the app names off lists of CollectApp. Failures are
 * checked through awaitFailure, which asserts that an error arrived instead of data.
 */
package cn.dradaria.lorlavio.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config2.PagedList;
import app.config2.SearchPage;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.TestServer;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.DownloadUrl;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.utils.AppException;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store API as the screens call it (ApiClient.getInstance(), the user has agreed to the
 * privacy terms), against the server stand-in and its data file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // What agreeing in the consent dialog stores; without it no store request goes out.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowDialogCTA", false);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void homeTopicComesWithItsApps() {
        Result topic = new Result();
        ApiClient.getInstance().requestTopicByType(topic, RecommendSource.GAME_HOT_RECOMMEND, "home");
        // The topic request delivers a TopicModel with only the topic header filled; its apps are
        // fetched separately by loadNewest.
        TopicModel model = (TopicModel) topic.await();
        assertEquals("Recommended games", model.getTopic().getTopicName());

        model.loadNewest(10);
        // loadNewest answers asynchronously, so the wait also ends on a data-source error. The
        // error then fails fast in names on the null list, instead of running out the 15 s.
        await(() -> model.getItems() != null || model.getDataSource().hasError());
        // assertArrayEquals compares in order, so the apps must come back in exactly this order.
        assertArrayEquals(new String[] {"Ember Kingdom", "Star Racer", "Cloud Farm"}, names(model.getItems()));
    }

    @Test
    public void searchFindsTheAppsWhoseNameHasTheKeyword() {
        Result hits = new Result();
        ApiClient.getInstance().searchStore("Racer", 1, 20, hits);
        // searchStore delivers a PagedList, and the two matches must arrive in this order.
        assertArrayEquals(new String[] {"Star Racer", "Racer Kids"}, names(((PagedList<?>) hits.await()).getItems()));
    }

    /** By app id and by package name the latest version comes back; by version id that version. */
    @Test
    public void detailByIdVersionAndPackageName() {
        Result byId = new Result();
        Result byVersion = new Result();
        Result byPackage = new Result();
        // All three requests are sent before any await, so they are in flight together and each
        // Result is checked on its own.
        AppStore.getInstance().getConfig().requestAppById(1005, byId, "id");
        AppStore.getInstance().getConfig().requestAppByVersionId(100501, byVersion, "version");
        AppStore.getInstance().getConfig().requestAppByPackageName("com.example.emberkingdom", byPackage, "package");

        AppInfoBean app = ((SearchPage) byId.await()).getInfo().getAppInfo();
        assertEquals("Ember Kingdom", app.getName());
        assertEquals(45, app.getVersionBean().getVersionCode());
        // By version id 100501 the older version comes back (code 40), while by app id the latest
        // one comes back (code 45).
        assertEquals(40, ((SearchPage) byVersion.await()).getInfo().getAppInfo().getVersionBean().getVersionCode());
        SearchPage page = (SearchPage) byPackage.await();
        assertEquals(1005, page.getInfo().getAppInfo().getAppId());
        // For a lookup by package name, the page's message carries the developer name.
        assertEquals("North Star Studio", page.getMessage());
    }

    @Test
    public void downloadUrlServesTheFileItDescribes() throws Exception {
        Result url = new Result();
        ApiClient.getInstance().requestDownloadUrl(100502, 0, "", 1, 0, 0, url, "download");
        DownloadUrl download = (DownloadUrl) url.await();
        // The URL itself is the failure message, so a mismatch shows what came back.
        assertTrue(download.getFileUrl(), download.getFileUrl().endsWith("/com.example.emberkingdom-45.apk"));

        byte[] apk;
        // The file is fetched over plain HTTP rather than through the client, so size and MD5 are
        // checked against the bytes the server really serves.
        try (InputStream in = new URL(download.getFileUrl()).openStream()) {
            apk = in.readAllBytes();
        }
        assertEquals(download.getSize(), apk.length);
        // Signum 1 reads the digest as unsigned, and %032x pads to 32 hex digits. A digest
        // starting with byte 0x0a therefore prints as "0a…" rather than "a…", which keeps it
        // comparable with the 32-digit form.
        assertEquals(download.getMd5(), String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
    }

    /** The error envelope reaches the callback's failure path with the server's code. */
    @Test
    public void unknownIdAndEmptySearchFailWithTheServersCode() {
        Result unknown = new Result();
        Result nothing = new Result();
        AppStore.getInstance().getConfig().requestAppById(999999, unknown, "id");
        ApiClient.getInstance().searchStore("no such game", 1, 20, nothing);

        // The code given to onFailure is the one in the server's error envelope.
        assertEquals(4004, unknown.awaitFailure().getCode());
        // 23007 is the code SearchResultPresenter turns into its "nothing found" page.
        assertEquals(23007, nothing.awaitFailure().getCode());
    }

    /**
     * Asserts that the list exists, then maps each element to its app name. An element that is not
     * a CollectApp fails with a ClassCastException.
     */
    private static String[] names(List<?> apps) {
        assertNotNull(apps);
        List<String> out = new ArrayList<>();
        for (Object app : apps) {
            out.add(((CollectApp) app).getAppInfo().getName());
        }
        return out.toArray(new String[0]);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, 15 s at most. */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper's clock by 20 ms so that posted deliveries run,
            // then yields so other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        }
        // The condition is checked once more after the loop, so a condition that becomes true
        // right at the deadline still passes.
        assertTrue("no answer from the store", done.getAsBoolean());
    }

    /**
     * Records whichever callback fires first and ignores the request id passed to both. done is
     * what the waits poll.
     */
    private static final class Result implements ResponseCallback<Object> {
        private Object data;
        private AppException error;
        private boolean done;

        @Override
        public void onSuccess(Object result, String id) {
            data = result;
            done = true;
        }

        @Override
        public void onFailure(AppException exception, String id) {
            error = exception;
            done = true;
        }

        Object await() {
            ApiClientTest.await(() -> done);
            // A delivered error fails the test with that error in the message.
            assertNull("failed: " + error, error);
            return data;
        }

        AppException awaitFailure() {
            ApiClientTest.await(() -> done);
            // The mirror of await: data arriving where a failure was expected fails the test.
            assertNotNull("expected a failure, got " + data, error);
            return error;
        }
    }
}
