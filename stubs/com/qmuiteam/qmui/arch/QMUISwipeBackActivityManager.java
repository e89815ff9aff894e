// Stand-in for QMUI's swipe-back manager (the arch module is not served with QMUI 2.0.1). Swipe-back works only for
// QMUI arch activities, which this app has none of, so init only keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static Application application;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
