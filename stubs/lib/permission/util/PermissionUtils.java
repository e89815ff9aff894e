// Replacement for a permission utility library (not served by any registry), on Android's own permission API.
package lib.permission.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;

public final class PermissionUtils {
    /** Request code of requestPermissions; its answer reaches the activity's onRequestPermissionsResult. */
    public static final int REQUEST_CODE = 1026;

    private PermissionUtils() {
    }

    /** Whether every permission is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
