/*
 * Reads and writes string values in the default SharedPreferences of the context's package, so
 * every instance shares one store.
 */
package bravetor.pipmirror.splash_webservices.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bravetor.pipmirror.constants.AppConstants;

/**
 * String settings in the app's default SharedPreferences.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the value, or when the key is absent "" (for the ad type "0", which the version
     * check's data gives, until the check stores one)
     */
    public String getString(String key) {
        return preferences.getString(key, AppConstants.AD_TYPE.equals(key) ? "0" : "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a getString that follows sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
