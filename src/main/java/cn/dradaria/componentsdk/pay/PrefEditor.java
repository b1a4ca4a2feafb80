/*
 * Reads and writes boolean and string values in one private SharedPreferences file named by
 * UPDATE_FILE. The public methods only pass that file name on to private helpers. Each helper
 * returns the default or does nothing when the name is empty, fetches the preferences through the
 * instrumentation helper, then reads with getBoolean or getString, or writes through an editor
 * finished with apply.
 */
package cn.dradaria.componentsdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

@Instrumented
public class PrefEditor {
    /**
     * Name of the preferences file behind every public read and write, so a value written by one
     * public method is seen by the matching read.
     */
    private static final String UPDATE_FILE = "update_file";

    /**
     * read value from share preference
     */
    private static boolean readBoolean(Context context, String configName, String key,
                                       boolean defValue) {
        // Returns the caller's default without touching storage when no file name is given; the
        // same check opens every helper here.
        if (TextUtils.isEmpty(configName)) {
            return defValue;
        }
        SharedPreferences sp;
        // This test is true for any non-null context, so the lookup goes through the
        // instrumentation helper rather than a direct getSharedPreferences call.
        if(context instanceof Context) {
            sp = XMLParseInstrumentation.getSharedPreferences(context, configName, Context.MODE_PRIVATE);
        }else {
            sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        }

        // Returns defValue when the key is absent; a key holding a non-boolean value makes
        // getBoolean throw ClassCastException.
        return sp.getBoolean(key, defValue);
    }

    /**
     * read boolean value from share preference
     */
    public static boolean readPublicBoolean(Context context, String key, boolean defValue) {
        return readBoolean(context, UPDATE_FILE, key, defValue);
    }

    /**
     * read value from public share preference
     */
    public static String readPublicString(Context context, String key, String defValue) {
        return readString(context, UPDATE_FILE, key, defValue);
    }

    private static String readString(Context context, String configName, String key,
                                     String defValue) {

        if (TextUtils.isEmpty(configName)) {
            return defValue;
        }
        SharedPreferences sp;
        if(context instanceof Context) {
            sp = XMLParseInstrumentation.getSharedPreferences(context, configName, Context.MODE_PRIVATE);
        }else {
            sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }

    @SuppressLint("NewApi")
    private static void writeBoolean(Context context, String configName, String key, boolean value) {

        if (TextUtils.isEmpty(configName)) {
            return;
        }
        SharedPreferences sp;
        if(context instanceof Context) {
            sp = XMLParseInstrumentation.getSharedPreferences(context, configName, Context.MODE_PRIVATE);
        }else {
            sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value but no write error is reported.
        edit.apply();
    }

    /**
     * write value to public share preference
     */
    public static void writePublicBoolean(Context context, String key, boolean value) {
        writeBoolean(context, UPDATE_FILE, key, value);
    }

    /**
     * write string to public share preference
     */
    public static void writePublicString(Context context, String key, String value) {
        writeString(context, UPDATE_FILE, key, value);
    }

    @SuppressLint("NewApi")
    private static void writeString(Context context, String configName, String key, String value) {
        if (TextUtils.isEmpty(configName)) {
            return;
        }
        SharedPreferences sp;
        if(context instanceof Context) {
            sp = XMLParseInstrumentation.getSharedPreferences(context, configName, Context.MODE_PRIVATE);
        }else {
            sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        // Putting a null string removes the key, so a later readPublicString returns its default.
        edit.putString(key, value);
        edit.apply();
    }
}
