/*
 * Static preference helpers: pass-through getters for a given SharedPreferences or SecurePrefs, a
 * SecurePrefs factory, and readers of fixed keys. getMicGain returns 0 when mic_gain_db is unset,
 * and getUiConfigs reads ui_configs from the private file named by the api_pref string.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.linphone.R;

import secure.SecurePrefs;

public final class PrefUtils {
    public static boolean getBoolean(SharedPreferences prefs, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static String getString(SharedPreferences prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static String getString(SecurePrefs prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static float getMicGain(SharedPreferences prefs) {
        return prefs.getFloat("mic_gain_db", 0f);
    }

    public static SecurePrefs getSecurePrefs(Context context) {
        // Each call builds a new wrapper, but every wrapper is over the same secure_prefs file.
        return new SecurePrefs(context);
    }

    /** The UI configs stored in the API preferences, or null when none are stored. */
    public static String getUiConfigs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.api_pref), Context.MODE_PRIVATE).getString("ui_configs", null);
    }
}
