/*
 * Static, process-wide ad settings: slot code ids with their getters and setters, switches read by
 * the page base classes and by AdLoader, and the channel check isHuawei. Nothing here loads ads.
 * Callers read these values when they build each request, so a setter takes effect on the next
 * request.
 */
package com.rendarix.animal.photo.ad;

import android.text.TextUtils;

import com.rendarix.animal.photo.App;
import com.identification.everything.photo.R;

public class AdConfig {

    private static String appId = "YOUR_PANGLE_APP_ID";//应用id
    private static String defaultCodeId = "YOUR_DEFAULT_CODE_ID";//默认广告id
    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";
    private static String nativeCodeId = "YOUR_NATIVE_CODE_ID";
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";
    private static String rewardCodeId = "YOUR_REWARD_CODE_ID";
    private static String customCodeId = "";//自定义广告id
    private static String customCodeIdFallback = "";//自定义广告id
    public static String umengAppKey = "YOUR_APP_KEY";

    /**
     * AdLoader's public load methods, apart from loadFullScreenAd, check this together with
     * adsBlocked and skip the request when it is false.
     */
    public static boolean adsEnabled = true; //广告是否开启
    /**
     * Defaults to false. The page base classes also check it, and in showEntryAd a true value
     * completes the page at once without calling the loader.
     */
    public static boolean adsBlocked;//广告是否封禁
    public static boolean splashEnabled = true;
    /**
     * The pages compare it with 0, 2, 4 and 5. A value of 0 turns off interstitials and the extra
     * feed banner.
     */
    public static int adMode = 1;

    //获取应用id
    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    //获取自定义广告id
    public static String getCustomCodeId() {
        return customCodeId;
    }

    //获取插屏广告id
    public static String getNativeCodeId() {
        return nativeCodeId;
    }

    public static String getRewardCodeId() {
        return rewardCodeId;
    }


    //默认广告id
    public static String getCodeId() {

        // Huawei-channel builds use defaultCodeId directly. Other builds prefer
        // customCodeIdFallback and fall back to defaultCodeId when it is null or empty, since
        // TextUtils.isEmpty covers both cases.
        if (isHuawei()) {
            return defaultCodeId;
        } else {
            return TextUtils.isEmpty(customCodeIdFallback) ? defaultCodeId : customCodeIdFallback;
        }
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static boolean isHuawei() {
        // Compares the channel string resource exactly and case-sensitively. It reads resources
        // through App.getInstance(), so the application object must already exist.
        return "huawei".equals(App.getInstance().getString(R.string.channel));
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setCustomCodeId(String customCodeId) {
        AdConfig.customCodeId = customCodeId;

    }

    public static void setNativeCodeId(String nativeCodeId) {
        AdConfig.nativeCodeId = nativeCodeId;
    }

    public static void setRewardCodeId(String rewardCodeId) {
        AdConfig.rewardCodeId = rewardCodeId;
    }

    public static void setDefaultCodeId(String defaultCodeId) {
        AdConfig.defaultCodeId = defaultCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

}
