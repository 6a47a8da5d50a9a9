/*
 * Reads go straight to the file named secure_prefs, and edit wraps a new editor of that file in a
 * SecurePrefsEditor.
 */
package secure;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's private preferences for sensitive values, kept in a file of their own. */
public class SecurePrefs {
    private final SharedPreferences prefs;

    public SecurePrefs(Context context) {
        prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public SecurePrefsEditor edit() {
        return new SecurePrefsEditor(prefs.edit());
    }
}
