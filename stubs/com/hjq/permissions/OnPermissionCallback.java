// Replacement for XXPermissions' callback (not served by any registry).
package com.hjq.permissions;

import android.util.Log;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one was denied for good (the system no longer asks). Logs the denial. */
    default void onDenied(List<String> permissions, boolean never) {
        Log.w("Permissions", (never ? "denied for good: " : "denied: ") + permissions);
    }
}
