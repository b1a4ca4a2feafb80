/*
 * Checks which ids ProviderIdSource reports, first with no content provider registered at the
 * URI's authority and then with one. read builds a fresh source for the URI and refreshes it
 * against the application context, as a new start of the app would. The first test reads twice
 * without a provider and expects the generated ids to be the same both times. The second registers
 * SystemIdProvider under the authority and expects the values in its row to be used.
 */
package cn.dradaria.lorlavio.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import deviceid.ProviderIdSource;

/** The device ids: the system id provider's when it is there, else random ones made once and kept. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Only the authority of this string is used to register the test provider; the whole string
     * goes to ProviderIdSource.
     */
    private static final String URI = "content://cn.dradaria.provider.deviceid.dataid/grndid?mids&altoaid";

    /** Host stand-in for the system's id provider: one row of ids. */
    public static class SystemIdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The oaid column's value is one the source passes over; the second test expects the
            // altoaid column's value to be reported in its place.
            MatrixCursor cursor = new MatrixCursor(new String[]{"imei", "oaid", "altoaid", "udid"});
            cursor.addRow(new Object[]{"860000000000001", "0000000000000000", "a1b2c3", "udid-1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ProviderIdSource read() {
        // A new instance on every call, so any id that is the same on a second read must come from
        // what the first read stored, not from this object.
        ProviderIdSource source = new ProviderIdSource(URI, 1);
        source.refresh(RuntimeEnvironment.getApplication(), false);
        return source;
    }

    @Test
    public void withoutTheSystemProviderTheIdsAreMadeOnceAndKeptAcrossStarts() {
        ProviderIdSource first = read();
        String udid = first.getUdid();
        assertFalse(udid.isEmpty());
        // The two generated ids are distinct values.
        assertNotEquals(udid, first.getBackupVaid());
        // With no provider, no oaid is made up; the reported oaid is empty.
        assertEquals("", first.getOaid());

        ProviderIdSource next = read();
        assertEquals(udid, next.getUdid());
        assertEquals(first.getBackupVaid(), next.getBackupVaid());
    }

    @Test
    public void theSystemProvidersIdsComeFirstAndAnAllZeroOaidGivesWayToTheOther() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = Uri.parse(URI).getAuthority();
        info.packageName = "cn.dradaria.deviceid";
        info.name = SystemIdProvider.class.getName();
        // Creating the provider binds it to info. Registering info with the package manager is
        // what lets the authority resolve to it, and both steps are needed.
        Robolectric.buildContentProvider(SystemIdProvider.class).create(info);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);

        ProviderIdSource source = read();
        assertEquals("860000000000001", source.getImei());
        assertEquals("a1b2c3", source.getOaid());
        assertEquals("udid-1", source.getUdid());
    }
}
