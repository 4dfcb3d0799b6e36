/*
 * Typed reads and writes over the default SharedPreferences; each put commits at once, so the
 * value is on disk when the call returns, and each get falls back to defValue when the key is
 * absent.
 */
package app.exit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings, unlock flags and counters, kept in the app's default SharedPreferences.
 */
public class LevelUnlockStore {
    private SharedPreferences prefs;

    public LevelUnlockStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes synchronously on the calling thread, unlike apply().
        prefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}
