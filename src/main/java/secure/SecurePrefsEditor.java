/*
 * Chains changes onto one SharedPreferences.Editor, with each change returning this so that calls
 * can be strung together; nothing is written until apply, which saves asynchronously. Only
 * SecurePrefs can make one, through the package-private constructor.
 */
package secure;

import android.content.SharedPreferences;

public class SecurePrefsEditor {
    private final SharedPreferences.Editor editor;

    SecurePrefsEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public SecurePrefsEditor clear() {
        editor.clear();
        return this;
    }

    public SecurePrefsEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public SecurePrefsEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public void apply() {
        editor.apply();
    }
}
