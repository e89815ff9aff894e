/*
 * Splash screen that fetches ad settings from a server, then initializes the ad SDK and may show a
 * splash ad before opening MainActivity. initViews resets AdActivity's static ad timing and then
 * makes one of two config requests. loadAdConfig is keyed by the configured app id;
 * loadConfigByPackage is keyed by the package name and also supplies the app id and ad unit ids.
 * Both write static fields on AdConfig and AdActivity, retry twice on network errors and then call
 * showMain, which runs initAdSdk 500 ms later. goToMainActivity ends the flow when ads are
 * blocked, SDK init fails, the splash is disabled, the splash fails to load or render, or the
 * splash is closed.
 */
package com.rendarix.animal.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rendarix.animal.photo.MainActivity;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.ad.AdScreenUtils;
import com.rendarix.animal.photo.ad.AdSdkInitializer;
import com.rendarix.animal.photo.base.BaseActivity;
import com.rendarix.animal.photo.entity.AdConfigModel;
import com.identification.everything.photo.R;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;

import java.util.Map;

/**
 * 描述：开屏activity
 */

public class LauncherActivity extends BaseActivity {

    /**
     * Attempt counter shared by both config loaders. Starting at 1, errors at counts 1 and 2
     * trigger a retry, and an error at count 3 goes on to showMain, so there are at most three
     * requests.
     */
    private int retryCount = 1;
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override protected void initViews() {
        // When the launcher is re-entered while its task already exists, it closes instead of
        // showing the splash again.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            // Clears AdActivity's static ad timing and re-allows full-screen ads for this launch,
            // before any config is applied.
            AdActivity.startTime = 0L;
            AdActivity.lastAdTime = 0L;
            AdActivity.fullScreenAllowed = true;
            // With an app id other than "1" and a non-empty code id, the settings are fetched by
            // app id. Otherwise they are fetched by package name, and that response fills in those
            // ids.
            if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getCodeId())) {
                Log.i("广告TAG", "开始InitAdConfig");
                this.loadAdConfig();
            } else {
                this.loadConfigByPackage();
            }

        }
    }

    private void loadAdConfig() {
        MobclickAgent.onEvent(this,"hou_tai","Appid" + AdConfig.getAppId());
        RxHttp params = RxHttp.postForm("api/queryConfigByKey");
        params.add("key", AdConfig.getAppId());
        // RxLife.toMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle.
        ObservableLife<AdConfigModel> request = params.asClass(AdConfigModel.class).to(RxLife.toMain(this));
        request.subscribe(new DefaultObserver<AdConfigModel>() {
            public void onNext(AdConfigModel response) {
                Log.i("广告TAG", "http--" + response.toString());
                if (response.getCode() == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> obj = response.getObj();
                    String value;
                    if (obj != null) {
                        // Ads are blocked when "status" is "0" and the value stored under the key
                        // named by the channel string resource equals "1.3", ignoring case.
                        if ("0".equals(obj.get("status")) && "1.3".equalsIgnoreCase((String)obj.get(LauncherActivity.this.getString(R.string.channel)))) {
                            AdConfig.adsBlocked = true;
                        }

                        value = (String)obj.get("baidu");
                        AdConfig.setCustomCodeId(value);
                        // In this branch adsBlocked is only ever set to true; nothing here resets
                        // it to false.
                        if (response.getCloseAd() == 1) {
                            AdConfig.adsBlocked = true;
                        }

                        // adMode starts as the response's vacation value and is replaced only when
                        // "adMode" is "1" through "5". For example, "7" or a missing key with
                        // vacation 2 leaves adMode at 2.
                        AdConfig.adMode = response.getVacation();
                        value = (String)obj.get("adMode");
                        byte mode;
                        if ("1".equals(value)) {
                            mode = 1;
                            AdConfig.adMode = mode;
                        } else if ("2".equals(value)) {
                            mode = 2;
                            AdConfig.adMode = mode;
                        } else if ("3".equals(value)) {
                            mode = 3;
                            AdConfig.adMode = mode;
                        } else if ("4".equals(value)) {
                            mode = 4;
                            AdConfig.adMode = mode;
                        } else if ("5".equals(value)) {
                            mode = 5;
                            AdConfig.adMode = mode;
                        }

                        String adDelay = (String)obj.get("adDelay");
                        if (!TextUtils.isEmpty((CharSequence)adDelay)) {
                            try {
                                // The value is in minutes and becomes milliseconds: "3" gives
                                // 3*60*1000 = 180000. A non-numeric value keeps the old interval.
                                // Because the product is int arithmetic, values above 35791
                                // overflow.
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // && binds tighter than ||, so the splash is always enabled on non-Huawei
                        // devices. On Huawei it is enabled only when "zol" is empty and adMode is
                        // not 3; for example, Huawei with "zol" = "x" disables it.
                        if (TextUtils.isEmpty((CharSequence)((String)obj.get("zol"))) && AdConfig.adMode != 3 || !AdConfig.isHuawei()) {
                            AdConfig.splashEnabled = true;
                        } else {
                            AdConfig.splashEnabled = false;
                        }
                    } else {
                        // With no config map, closeAd alone decides, and adsBlocked is set both
                        // ways here.
                        boolean closed = false;
                        if (response.getCloseAd() == 1) {
                            closed = true;
                        }

                        AdConfig.adsBlocked = closed;
                    }
                } else {
                    boolean closed = false;
                    if (response.getCloseAd() == 1) {
                        closed = true;
                    }

                    AdConfig.adsBlocked = closed;
                }

                // showMain runs after any response, whether or not its code matched SUCCESSCODE.
                LauncherActivity.this.showMain();
            }

            public void onError(Throwable e) {
                // Once the retries are used up, showMain runs with whatever AdConfig already
                // holds.
                if (LauncherActivity.this.retryCount > 2) {
                    LauncherActivity.this.showMain();
                } else {
                    ++LauncherActivity.this.retryCount;
                    LauncherActivity.this.loadAdConfig();
                }

            }

            public void onComplete() {
            }
        });
    }

    private void initAnalytics() {
        // Analytics is set up with the channel string from resources. It is only reached from
        // initAdSdk when ads are not blocked.
        UMConfigure.init(this, AdConfig.umengAppKey, getString(R.string.channel), 1, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.onEvent(this,"start_app");
    }

    private void initAdSdk() {
        if (AdConfig.adsBlocked) {
            goToMainActivity();
        } else {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            // goToMainActivity is wrapped in runOnUiThread so that it runs on the main thread
            // whichever thread delivers these callbacks. loadSplashAd is called directly.
            AdSdkInitializer.init(new TTAdSdk.Callback() {
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    if (AdConfig.splashEnabled) {
                        LauncherActivity.this.loadSplashAd();
                    } else {
                        LauncherActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                LauncherActivity.this.goToMainActivity();
                            }
                        });
                    }

                }

                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    // A failed SDK init marks ads as blocked in the static config, which the rest
                    // of the app can read.
                    AdConfig.adsBlocked = true;
                    LauncherActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            LauncherActivity.this.goToMainActivity();
                        }
                    });
                }
            });
        }

    }

    private void loadSplashAd() {
        Log.i("广告TAG", "开始加载广告" + AdConfig.getCodeId());
        // The pixel sizes go to image ads; the dp width and the express height computed from the
        // pixel height go to template-rendered ads.
        int widthPx = AdScreenUtils.getScreenWidthPx(this);
        int heightPx = AdScreenUtils.getScreenHeightPx(this);
        float widthDp = AdScreenUtils.getScreenWidthDp(this);
        float heightDp = AdScreenUtils.getExpressHeightDp(this, heightPx);
        Log.d("广告TAG", "loadSplashAd--" + widthDp + "--" + heightDp + "--" + widthPx + "--" + heightPx);
        AdSlot slot = (new AdSlot.Builder())
                .setCodeId(AdConfig.getCodeId())
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(widthPx, heightPx)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The analytics event records the ad unit and both requested sizes, so load problems can
        // be matched to the sizes that were asked for.
        MobclickAgent.onEvent(this,"start_load_splash","广告位:" + AdConfig.getCodeId() + "_模块渲染尺寸：" + widthDp + '*' + heightDp + "-Image尺寸" + widthPx + '*' + heightPx);

        TTAdNative adNative = AdSdkInitializer.getAdManager().createAdNative(this);
        // The final argument, 5000, is the load timeout in milliseconds.
        adNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    // The container becomes visible only after rendering succeeds; if ad is null,
                    // nothing further happens on this path.
                    if (ad != null) {
                        LauncherActivity.this.mSplashContainer.setVisibility(View.VISIBLE);
                        ad.showSplashView(LauncherActivity.this.mSplashContainer);
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            public void onSplashAdShow(CSJSplashAd ad) {
                                MobclickAgent.onEvent(LauncherActivity.this,"render_success");
                                Log.d("广告TAG", "onAdShow");
                            }

                            public void onSplashAdClick(CSJSplashAd ad) {
                                MobclickAgent.onEvent(LauncherActivity.this,"render_click");
                                Log.d("广告TAG", "onAdClicked");
                            }

                            // Closing the splash, by skip or countdown, leads to MainActivity;
                            // closeType is only recorded.
                            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                                MobclickAgent.onEvent(LauncherActivity.this,"render_close", "关闭类型:" + closeType);
                                LauncherActivity.this.goToMainActivity();
                            }
                        });
                    }

                }

                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    MobclickAgent.onEvent(LauncherActivity.this,"render_fail", error.getCode() + ":" + error.getMsg());
                    Log.d("广告TAG", "csjAdError-:" + error.getCode() + "---" + error.getMsg());
                    LauncherActivity.this.goToMainActivity();
                }

                // A successful load is only logged; the ad is shown in onSplashRenderSuccess.
                public void onSplashLoadSuccess(CSJSplashAd ad) {
                    MobclickAgent.onEvent(LauncherActivity.this,"splash_load_success","交互类型：" + ad.getInteractionType());
                }

                public void onSplashLoadFail(CSJAdError error) {
                    MobclickAgent.onEvent(LauncherActivity.this,"splash_load_fail", AdConfig.getCodeId() + '-' + error.getMsg());
                    Log.d("广告TAG", "onSplashLoadFail--" + error.getCode() + "--" + error.getMsg());
                    LauncherActivity.this.goToMainActivity();
                }
            }, 5000);
    }

    private void loadConfigByPackage() {
        RxHttp params = RxHttp.postForm("api/queryConfigByKey");
        // The package name is the key, so this request works without a configured app id; its
        // response supplies the ids the other path needs.
        params.add("key", "com.identification.everything.photo");
        ObservableLife<AdConfigModel> request = params.asClass(AdConfigModel.class).to(RxLife.toMain(this));
        request.subscribe(new DefaultObserver<AdConfigModel>() {
            public void onNext(AdConfigModel response) {
                String value;
                if (response.getCode() == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> obj = response.getObj();
                    if (obj != null) {
                        value = (String)obj.get("appName");
                        // Keys map to setters as follows: "appName" to the app id, "huawei" to the
                        // default code id, "vivo" to full screen, "xiaomi" to native, "oppo" to
                        // banner, "three" to reward and "baidu" to custom.
                        AdConfig.setAppId(value);
                        value = (String)obj.get("huawei");
                        AdConfig.setDefaultCodeId(value);
                        value = (String)obj.get("vivo");
                        AdConfig.setFullScreenCodeId(value);
                        value = (String)obj.get("xiaomi");
                        AdConfig.setNativeCodeId(value);
                        value = (String)obj.get("oppo");
                        AdConfig.setBannerCodeId(value);
                        value = (String)obj.get("three");
                        AdConfig.setRewardCodeId(value);
                        value = (String)obj.get("baidu");
                        AdConfig.setCustomCodeId(value);
                        boolean closed = false;
                        int mode;
                        String adModeValue;
                        // As in loadAdConfig, this branch can set adsBlocked to true but never
                        // back to false.
                        if (response.getCloseAd() == 1) {
                            closed = true;
                            AdConfig.adsBlocked = closed;
                        }

                        // The same override rule as in loadAdConfig applies: only "1" through "5"
                        // replace the vacation value.
                        AdConfig.adMode = response.getVacation();
                        adModeValue = (String)obj.get("adMode");
                        if ("1".equals(adModeValue)) {
                            mode = 1;
                            AdConfig.adMode = mode;
                        } else if ("2".equals(adModeValue)) {
                            mode = 2;
                            AdConfig.adMode = mode;
                        } else if ("3".equals(adModeValue)) {
                            mode = 3;
                            AdConfig.adMode = mode;
                        } else if ("4".equals(adModeValue)) {
                            mode = 4;
                            AdConfig.adMode = mode;
                        } else if ("5".equals(adModeValue)) {
                            mode = 5;
                            AdConfig.adMode = mode;
                        }

                        String adDelay = (String)obj.get("adDelay");
                        if (!TextUtils.isEmpty((CharSequence)adDelay)) {
                            try {
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // && binds before ||, so the splash is always on for non-Huawei devices.
                        // On Huawei it is on only when "zol" is empty and adMode is not 3.
                        if (TextUtils.isEmpty((CharSequence)((String)obj.get("zol"))) && AdConfig.adMode != 3 || !AdConfig.isHuawei()) {
                            AdConfig.splashEnabled = true;
                        } else {
                            AdConfig.splashEnabled = false;
                        }
                    } else {
                        int closeAd = response.getCloseAd();
                        boolean closed = false;
                        if (closeAd == 1) {
                            closed = true;
                        }

                        AdConfig.adsBlocked = closed;
                    }
                } else {
                    int closeAd = response.getCloseAd();
                    boolean closed = false;
                    if (closeAd == 1) {
                        closed = true;
                    }

                    AdConfig.adsBlocked = closed;
                }

                // showMain runs after any response; a failed request code still proceeds with the
                // closeAd flag applied.
                LauncherActivity.this.showMain();
            }

            public void onError(Throwable e) {
                // This path shares retryCount with loadAdConfig, so the limit of three attempts is
                // counted across both.
                if (LauncherActivity.this.retryCount > 2) {
                    LauncherActivity.this.showMain();
                } else {
                    ++LauncherActivity.this.retryCount;
                    LauncherActivity.this.loadConfigByPackage();
                }

            }

            public void onComplete() {
            }
        });
    }

    /**
     * Forces ads off when no splash code id is set, since no ad unit could load. It then defers
     * initAdSdk by 500 ms on a Handler for the calling thread's looper, which is the main thread
     * here because RxLife.toMain delivers the callbacks there.
     */
    private void showMain() {
        Log.i("广告TAG", "showMain--" + AdConfig.adsBlocked);
        if (TextUtils.isEmpty(AdConfig.getCodeId())) {
            AdConfig.adsBlocked = true;
        }

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                LauncherActivity.this.initAdSdk();
            }
        }, 500L);
    }

    /**
     * Starts MainActivity first, then empties the splash container so the ad view is released,
     * then closes this screen. The null check covers a container field that unbind has cleared.
     */
    private void goToMainActivity() {
        Log.d("广告TAG", "goToMainActivity-:");
        this.startActivity(new Intent(this, MainActivity.class));
        if (this.mSplashContainer != null) {
            this.mSplashContainer.removeAllViews();
        }

        this.finish();
    }

    /**
     * Every finish here, including the one for a task brought to front, skips the exit animation.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both come before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * The analytics agent's onPause and onResume pair up to track how long this screen is in use.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
