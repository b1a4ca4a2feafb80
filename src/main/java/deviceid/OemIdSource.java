/*
 * Implements ProviderIdSource.ProviderQuery for a content provider given by URI. isAvailable
 * checks that the package manager resolves the URI's authority, and query2 fetches a cursor from
 * it in up to three attempts. The returned cursor belongs to the caller to close.
 */
package deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class OemIdSource implements ProviderIdSource.ProviderQuery {
    @Override
    public boolean isAvailable(Context context, Uri oemIdProv) {
        if (context != null && oemIdProv != null) {
            ProviderInfo info = context.getPackageManager()
                    .resolveContentProvider(oemIdProv.getAuthority(), 0);
            return info != null;
        } else {
            return false;
        }
    }

    @Override
    public Cursor query2(Context context, Uri oemIdProv) {
        if (context != null && oemIdProv != null) {
            // At most three attempts with a 10 ms sleep between them, none after the last; three
            // null results cost about 20 ms and return null.
            for (int i = 0; i < 3; ++i) {
                Cursor cursor = null;

                try {
                    // Below API 17 the query goes straight through the ContentResolver.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        cursor = context.getContentResolver().query(oemIdProv, null, null, null, null);
                    } else {
                        // An unstable client means the provider process dying does not take the
                        // calling process down with it.
                        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(oemIdProv);
                        if (client != null) {
                            try {
                                cursor = client.query(oemIdProv, null, null, null, null);
                            } catch (Exception queryError) {
                                Log.e("IdSourceOEM", "Failed to query for remote ids " + queryError);
                            }

                            // ContentProviderClient.close exists from API 24; older releases use
                            // release. The client is freed on every attempt, whether or not the
                            // query worked.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                client.close();
                            } else {
                                client.release();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("IdSourceOEM", "Failed to get remote ids " + e);
                }

                if (cursor != null) {
                    return cursor;
                }

                if (i < 2) {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception ignored) {
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
