// Stand-in for the ad SDK's entry point (not served by any registry): keeps the config, starts at once, fills requests with placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Reports success on the main looper, as the SDK does once started. */
    public static void start(Callback callback) {
        TTAdNative.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Applies the data (personalisation) of a later config to the kept one. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config == null) {
            config = update;
        } else {
            config.data = update.getData();
        }
    }

    /** The config given to init, with later updates applied; null before init. */
    public static TTAdConfig getAdConfig() {
        return config;
    }
}
