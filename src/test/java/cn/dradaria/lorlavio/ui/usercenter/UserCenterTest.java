package cn.dradaria.lorlavio.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.launcher.AppStoreDatabaseHelper;

import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.ui.account.AccountSteps;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import com.zte.quickgame.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * The user centre (J22): an app favourited on its page is listed until it is removed; the nickname
 * changed from the centre is kept by the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountSteps {
    /** The stand-in's answer to the signed-in user's request of that api. */
    private static String server(String api) throws Exception {
        // The token is appended straight after api, so api must end in "?" or "&": "userInfo?"
        // gives /api/userInfo?TokenId=..., and "favoriteList?PageNo=1&PageSize=20&" makes TokenId
        // the third parameter.
        try (InputStream in = new URL(StoreServer.baseUrl() + "/api/" + api + "TokenId="
                + StoreServer.tokenOf(PHONE)).openStream()) {
            // Reads the whole answer as UTF-8 text; try-with-resources closes the stream even when
            // an assertion later fails on the result.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The rows of the app's favourites table (the collect table of its provider). */
    private static int favouritesStored() {
        // Null projection, selection and sort order ask for every row, so the count is the total
        // number of stored favourites; the cursor is closed by the try.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.zte.quickgame/collect"), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aFavouritedAppIsListedUntilItIsRemoved() throws Exception {
        // The list is opened first while logged out, so the login prompt is checked; Cancel
        // dismisses it before the real login.
        driver = openUserCentre();
        assertTrue(driver.press("My favorites"));
        assertTrue("logged out, the list asks for a login", driver.screen().contains("  Look after login\n"));
        assertTrue(driver.press("Cancel"));
        logIn(driver, PHONE, PASSWORD);
        assertTrue(driver.press("My favorites"));
        // The screen text is the assertion message, so a timeout shows what was displayed; 5000 is
        // the limit passed to settleUntil.
        assertTrue(driver.screen(), driver.settleUntil("Not collect yet", 5000));
        // Finishing the top page goes back to the centre, so "My favorites" can be pressed again;
        // the same is done after the detail page below.
        driver.top().finish();
        driver.settle();

        favouriteStarRacer();
        driver.top().finish();
        driver.settle();

        assertTrue(driver.press("My favorites"));
        assertTrue(driver.screen(), driver.settleUntil("Star Racer", 5000));
        // The favourite must show on both sides: one entry in the local list and the package name
        // in the server's first page of 20.
        assertTrue(driver.screen().contains("All local app: 1"));
        assertTrue(server("favoriteList?PageNo=1&PageSize=20&").contains("com.example.starracer"));

        // Removal goes through the list's multi-select: enter it, select Star Racer, press
        // uninstall_all_button, then confirm in the dialog.
        assertTrue(driver.screen(), driver.press("Uninstall more"));
        assertTrue(driver.screen(), driver.pressItem("Star Racer"));
        assertTrue(driver.screen(), driver.pressId(R.id.uninstall_all_button));
        assertTrue(driver.screen(), driver.press("Confirm"));
        assertTrue(driver.screen(), driver.settleUntil("Not collect yet", 5000));
        // Removing must clear the provider table (zero rows) as well as the server's list.
        assertEquals(0, favouritesStored());
        assertFalse(server("favoriteList?PageNo=1&PageSize=20&").contains("com.example.starracer"));
    }

    @Test
    public void aFavouriteIsStoredOnADatabaseUpgradedFromVersion29() throws Exception {
        AppStoreDatabaseHelper helper = AppStoreDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The collect table loses its bite_type column and the stored version is set to 29, so the
        // helper sees an older database.
        db.execSQL("ALTER TABLE collect DROP COLUMN bite_type"); // the collect table of version 29
        db.setVersion(29);
        // Closing the singleton helper makes the next open start again from the stored version 29;
        // the test passes only if favouriteStarRacer then still stores exactly one row.
        helper.close();

        driver = openUserCentre();
        logIn(driver, PHONE, PASSWORD);
        favouriteStarRacer();
    }

    /** Opens Star Racer's detail page and taps its favourite button; one favourite is then stored. */
    private void favouriteStarRacer() {
        // Opened from the current top page, with the package name as an extra under this key
        // spelled exactly as shown.
        driver.top().startActivity(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("app_detail_pacakge_name", "com.example.starracer"));
        driver.settle();
        assertTrue(driver.pressId(R.id.iv_app_detail_favorite));
        assertTrue(driver.screen(), driver.settleUntil("Collect success", 5000));
        // Polls at most 20 settles while the table is still empty, so a write that never lands
        // fails the assertEquals below instead of looping.
        for (int i = 0; i < 20 && favouritesStored() == 0; i++) {
            driver.settle(); // the page writes the favourite on its own thread
        }
        assertEquals(1, favouritesStored());
    }

    @Test
    public void aChangedNicknameIsShownAndKeptByTheStoreAndAnEmptyOneRefused() throws Exception {
        driver = openUserCentre();
        logIn(driver, PHONE, PASSWORD);
        // Pressing the shown name "Tester" opens the profile, where "Change nickname" must lead to
        // HeadNameModifyActivity.
        assertTrue(driver.press("Tester"));
        assertTrue(driver.screen(), driver.press("Change nickname"));
        assertEquals(HeadNameModifyActivity.class, driver.top().getClass());
        // A name of only spaces must be refused like an empty one, with the toast checked below.
        type(driver, R.id.et_nickname, "  ");
        assertTrue(driver.press("Save"));
        assertEquals("Nickname cannot be empty", ShadowToast.getTextOfLatestToast());

        type(driver, R.id.et_nickname, "Racer Fan");
        assertTrue(driver.press("Save"));
        assertTrue(driver.screen(), driver.settleUntil("Racer Fan", 5000));
        assertEquals(HomeActivity.class, driver.top().getClass());
        assertTrue(server("userInfo?").contains("\"UserName\":\"Racer Fan\""));
    }
}
