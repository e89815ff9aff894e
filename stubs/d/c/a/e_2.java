// Replacement for the default denied handler of XXPermissions' callback (not served by any registry): logs the denial.
package d.c.a;

import android.util.Log;

import java.util.List;

public final class e_2 {

    private e_2() {
    }

    public static void a(f_2 callback, List<String> permissions, boolean never) {
        Log.w("Permissions", (never ? "denied for good: " : "denied: ") + permissions);
    }
}
