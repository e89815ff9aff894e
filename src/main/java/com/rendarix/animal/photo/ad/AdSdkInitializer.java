/*
 * Initialises and starts the ad SDK once per process and keeps the personalised-ads switch. init
 * calls TTAdSdk.init only the first time, then calls startSdk, which calls TTAdSdk.start unless a
 * start was already issued. A failed start resets the flag so a later init tries again. The
 * personalised-ads choice is stored in the ADNotice shared preferences under isOpen, defaulting to
 * true. It is sent to the SDK as a JSON data string both at init and whenever
 * setPersonalAdsEnabled changes it.
 */
package com.rendarix.animal.photo.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rendarix.animal.photo.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkInitializer {
    /**
     * Set only after TTAdSdk.init returns, so an exception thrown from init leaves it false.
     */
    private static boolean initialized = false;
    /**
     * Set before start's callback arrives, so repeated calls while a start is pending do not start
     * again. Those calls report success at once, even though the pending start may still fail.
     */
    private static boolean started = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalizationJson(isPersonalAdsEnabled()))
                // 使用 TextureView 播放
                .useTextureView(true)
                // 显示 Notification Bar
                .allowShowNotify(true)
                // 关闭 Debug 模式
                .debug(false)
                // 是否使用多进程机制
                .supportMultiProcess(false)
                .build();
    }

    // 初始化 SDK（仅初始化一次）
    private static void initialize(TTAdSdk.Callback callback) {
        if (!initialized) {
            TTAdSdk.init(App.getInstance(), buildConfig());
            initialized = true;
        }
        // Runs on every init call, including calls after the first.
        startSdk(callback);
    }

    // 启动 SDK（允许多次调用，安全防抖）
    private static void startSdk(TTAdSdk.Callback initCallback) {
        if (!started) {
            started = true;
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    if (initCallback != null) {
                        initCallback.success();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // Clearing the flag lets a later init call start the SDK again.
                    started = false;
                    if (initCallback != null) {
                        initCallback.fail(code, msg);
                    }
                }
            });
        } else {
            // 已经启动过，直接调成功回调（如果传了）
            if (initCallback != null) {
                initCallback.success();
            }
        }
    }

    // 获取广告管理器
    public static TTAdManager getAdManager() {
        // AdLoader creates its TTAdNative from this manager.
        return TTAdSdk.getAdManager();
    }

    private static String buildPersonalizationJson(boolean enabled) {
        try {
            JSONArray personalization = new JSONArray();
            JSONObject personalizationObj = new JSONObject();
            // With enabled=true the result is [{"name":"personal_ads_type","value":"1"}], and with
            // false the value is "0".
            personalizationObj.put("name", "personal_ads_type");
            personalizationObj.put("value", enabled ? "1" : "0");
            // 1 开启个性化广告；0 关闭个性化广告
            personalization.put(personalizationObj);
            return personalization.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When building the JSON throws, this empty string is passed as the config data instead.
        return "";
    }

    public static boolean isPersonalAdsEnabled() {
        return App.getInstance()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.Callback callback) {
        initialize(callback);
    }


    public static void setPersonalAdsEnabled(boolean enabled) {
        // 保存偏好
        App.getInstance()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", enabled)
                .apply();

        // Sends only the data field to the running SDK, so the new choice applies without
        // initialising again. The saved preference is what buildConfig reads at the next process's
        // init.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalizationJson(enabled))
                .build());
    }
}
