package com.rendarix.animal.photo.data;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions and calls back when all of them are held.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    private static final AtomicInteger nextKey = new AtomicInteger();

    /**
     * Requests the permissions through the activity's result registry; onGranted runs on the main
     * thread once every one is granted (at once if they already are). A denial calls nothing.
     */
    public static void requestPermissions(ComponentActivity activity, PermissionCallback callback, String... permissions) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("PermissionHelper#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (!result.isEmpty() && !result.containsValue(false) && callback != null) {
                        callback.onGranted();
                    }
                });
        launcher[0].launch(permissions);
    }
}
