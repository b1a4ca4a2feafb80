package deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads the ids of the system id provider (a content provider) once, on refresh, and keeps them.
 * The udid and backup vaid fall back to random ids generated once and kept in the app's
 * preferences.
 */
public class ProviderIdSource implements DeviceIdProvider {

    private static final String[] KEYS = {"imei", "mids", "meid", "oaid", "altoaid", "vaid", "udid"};
    private static final int IMEI = 0;
    private static final int MIDS = 1;
    private static final int MEID = 2;
    private static final int OAID = 3;
    private static final int ALT_OAID = 4;
    private static final int VAID = 5;
    private static final int UDID = 6;

    private static final String LOCAL_IDS = "device_local_ids";
    private static final String[] LOCAL_KEYS = {"udid", "backup_vaid"};

    private final String uri;
    private final int version;
    private final IdStorage storage = new IdStorage();
    private final String[] values = new String[KEYS.length];
    private final String[] localValues = new String[LOCAL_KEYS.length];
    private ProviderQuery query = new OemIdSource();
    private Context context;
    private boolean loaded;
    private Runnable callback;

    public ProviderIdSource(String uri, int version) {
        this.uri = uri;
        this.version = version;
    }

    /**
     * Queries the provider when it is installed; force queries again after an earlier read.
     */
    public synchronized void refresh(Context context, boolean force) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (loaded && !force) {
            return;
        }
        Uri providerUri = Uri.parse(uri);
        if (query.isAvailable(this.context, providerUri)) {
            Cursor cursor = query.query2(this.context, providerUri);
            storage.readCursor(cursor, KEYS, values, true);
        }
        loaded = true;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void init(Context context, boolean force, boolean withImeis) {
        refresh(context, force);
    }

    @Override
    public synchronized void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public synchronized String getImei() {
        return nonNull(values[IMEI]);
    }

    public synchronized String getMeid() {
        return nonNull(values[MEID]);
    }

    /**
     * The provider's oaid; its alternative one when the first is missing or all zeros.
     */
    @Override
    public synchronized String getOaid() {
        String oaid = values[OAID];
        if (TextUtils.isEmpty(oaid) || IdHashUtils.isAllZeros(oaid)) {
            oaid = values[ALT_OAID];
        }
        return IdHashUtils.isAllZeros(oaid) ? "" : nonNull(oaid);
    }

    @Override
    public synchronized String getVaid() {
        return nonNull(values[VAID]);
    }

    @Override
    public synchronized String getImeis() {
        ArrayList<String> ids = new ArrayList<>();
        IdHashUtils.splitIds(values[MIDS], ids, false);
        if (!TextUtils.isEmpty(values[IMEI]) && !ids.contains(values[IMEI])) {
            ids.add(0, values[IMEI]);
        }
        return IdHashUtils.joinIds(ids);
    }

    @Override
    public synchronized String getUdid() {
        if (!TextUtils.isEmpty(values[UDID])) {
            return values[UDID];
        }
        return localId(0);
    }

    @Override
    public synchronized String getBackupVaid() {
        return localId(1);
    }

    /**
     * The locally kept random id at index, generated and stored on first use.
     */
    private String localId(int index) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(localValues[index])) {
            storage.readPrefs(context, LOCAL_IDS, LOCAL_KEYS, localValues);
        }
        if (TextUtils.isEmpty(localValues[index])) {
            localValues[index] = RandomIdGenerator.generateId(null);
            storage.writePrefs(context, LOCAL_IDS, LOCAL_KEYS, localValues);
        }
        return localValues[index];
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * How the provider is looked up and queried.
     */
    public interface ProviderQuery {
        boolean isAvailable(Context context, Uri uri);

        Cursor query2(Context context, Uri uri);
    }
}
