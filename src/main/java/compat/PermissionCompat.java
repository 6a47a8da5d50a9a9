/*
 * Passes a permission check straight to Context.checkSelfPermission.
 */
package compat;

import android.content.Context;

public final class PermissionCompat {
    /** Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
