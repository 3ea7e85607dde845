/*
 * Wraps one SharedPreferences file, opened in the constructor.
 */
package cn.evbeto.photoquan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the private preferences file of the given name.
 */
public class SharedPreferencesUtils {

    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean commitString(String key, String value) {
        // commit writes synchronously and returns false when the write fails, so a caller on the
        // main thread waits for the disk.
        return preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return preferences.getString(key, defValue);
    }
}
