// Stand-in for the LitePal ORM (not served by any registry): the app only initialises it and maps no table through it.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    private LitePal() {
    }

    /** Keeps the application context, as LitePal does. */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
