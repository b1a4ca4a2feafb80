/*
 * Reads and writes parallel key and value string arrays against three stores: one Cursor row, a
 * Properties file in app-private storage, and SharedPreferences. Each method does nothing unless
 * key and value are non-null, key is non-empty and both have the same length, and each skips empty
 * keys. Reads fill value[i] in place, writes take value[i] as the data. Most per-key failures are
 * caught, so one bad entry leaves the rest processed. commitSync and multiProcess choose how
 * preferences are saved and opened.
 */
package deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

@Instrumented
public class IdStorage {
    /**
     * True makes writePrefs block on commit and log a failure; false hands the write to apply in
     * the background with no result.
     */
    private boolean commitSync = true;
    /**
     * When set, preferences are opened with MODE_MULTI_PROCESS added to MODE_PRIVATE.
     */
    private boolean multiProcess = false;

    private void closeQuietly(Closeable closeable){
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Exception e){
            }
        }
    }

    /**
     * Reads only the cursor's next row and returns true only if such a row existed. Columns
     * missing from the row leave value[i] unchanged. With needClose the cursor is closed even when
     * the arguments fail the checks.
     */
    boolean readCursor(Cursor cursor, String[] key, String[] value, boolean needClose){
        boolean result = false;
        if(cursor != null && key != null && key.length > 0
                && value != null && key.length == value.length){
            try {
                // The assignment records whether a row exists, and that becomes the return value.
                if (result = cursor.moveToNext()) {
                    for (int i = 0; i < key.length; i++) {
                        if (!TextUtils.isEmpty(key[i])) {
                            int columnIndex = cursor.getColumnIndex(key[i]);
                            if (columnIndex >= 0) {
                                try {
                                    value[i] = cursor.getString(columnIndex);
                                } catch (Exception e) {}
                            }
                        }
                    }
                }
            } catch (Exception e){}
        }

        if(needClose && cursor != null){
            cursor.close();
        }

        return result;
    }

    /**
     * A missing or unreadable file leaves every value unchanged; a key absent from the file sets
     * value[i] to null.
     */
    void readPropertiesFile(Context context, String fileName, String[] key, String[] value){
        if (context != null && !TextUtils.isEmpty(fileName) && key != null && key.length > 0
                && value != null && key.length == value.length) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(fileName);
                Properties props = new Properties();
                props.load(fis);
                for (int i = 0; i < key.length; i++) {
                    if (!TextUtils.isEmpty(key[i])) {
                        try {
                            value[i] = props.getProperty(key[i]);
                        } catch (Exception e) {}
                    }
                }
            } catch (Exception e) {}finally{
                closeQuietly(fis);
            }
        }
    }

    /**
     * A key absent from the preferences sets value[i] to null; a non-string stored value throws,
     * which is caught and leaves value[i] unchanged.
     */
    void readPrefs(Context context, String name, String[] key, String[] value) {
        if (context != null && !TextUtils.isEmpty(name) && key != null && key.length > 0
                && value != null && key.length == value.length) {
            int mode = Context.MODE_PRIVATE;
            if (multiProcess) {
                mode |= Context.MODE_MULTI_PROCESS;
            }
            // Preferences are obtained through the instrumentation wrapper rather than directly
            // from the Context.
            SharedPreferences prefs =
                    XMLParseInstrumentation.getSharedPreferences(context, name, mode);
            if (prefs != null) {
                for (int i = 0; i < key.length; i++) {
                    if (!TextUtils.isEmpty(key[i])) {
                        try {
                            value[i] = prefs.getString(key[i], null);
                        } catch (Exception e) {}
                    }
                }
            }
        }
    }

    /**
     * Merges into the existing file: loads it, applies the changes, then rewrites the whole file,
     * so keys not named here survive.
     */
    void writePropertiesFile(Context context, String name, String[] key, String[] value) {
        if (context != null && !TextUtils.isEmpty(name) && key != null && key.length > 0
                && value != null && key.length == value.length) {
            Properties props = new Properties();
            FileInputStream fis = null;
            // On the first write the file does not exist yet; the load fails and the merge starts
            // from empty properties.
            try{
                fis = context.openFileInput(name);
                props.load(fis);
            } catch(Exception e){
            }finally{
                closeQuietly(fis);
            }

            for (int i = 0; i < key.length; i++) {
                if (!TextUtils.isEmpty(key[i])) {
                    try {
                        // Properties cannot hold null values, so a null value removes the key
                        // instead.
                        if (value[i] != null) {
                            props.setProperty(key[i], value[i]);
                        } else {
                            props.remove(key[i]);
                        }
                    } catch (Exception e) {}
                }
            }

            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces the old file with the merged set.
                fos = context.openFileOutput(name, Context.MODE_PRIVATE);
                props.store(fos, null);
            } catch (Exception e) {
                Log.e("IdCache", "Failed to save to file " + e);
            }finally{
                closeQuietly(fos);
            }
        }
    }

    void writePrefs(Context context, String name, String[] key, String[] value) {
        if (context != null && !TextUtils.isEmpty(name) && key != null && key.length > 0
                && value != null && key.length == value.length) {
            int mode = Context.MODE_PRIVATE;
            if (multiProcess) {
                mode |= Context.MODE_MULTI_PROCESS;
            }
            SharedPreferences prefs = XMLParseInstrumentation.getSharedPreferences(context, name, mode);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    for (int i = 0; i < key.length; i++) {
                        if (!TextUtils.isEmpty(key[i])) {
                            // A null value here removes the key, as SharedPreferences defines for
                            // putString with null.
                            editor.putString(key[i], value[i]);
                        }
                    }
                    if (commitSync) {
                        if (!editor.commit()) {
                            Log.e("IdCache", "Failed to commit prefs");
                        }
                    } else {
                        editor.apply();
                    }
                }
            }
        }
    }
}
