/*
 * Lazily created singleton that turns page requests into ad SDK calls. It handles full-screen
 * videos shown as interstitials, a banner and a native express ad each rendered into a container,
 * and a one-time entry full-screen video. Callers set the current Activity with setActivity just
 * before each load. The activity is kept in a field and read when callbacks fire later, so a newer
 * setActivity changes where a pending ad appears. Results reach pages only through EventBus:
 * AdCloseEvent ends an entry ad and leads to onAdComplete, while AdDialogCloseEvent only resets
 * adShowing. When an entry ad closes, another is preloaded into fullScreenAd for the next entry
 * request.
 */
package com.rendarix.animal.photo.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rendarix.animal.photo.App;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdLoader {

    /**
     * Holds a video preloaded by loadFullScreenAd(false). It is null until that load succeeds and
     * is set to null again when the shown ad closes.
     */
    private TTFullScreenVideoAd fullScreenAd;

    private static AdLoader instance;
    private TTAdNative adNative;
    /**
     * The last activity passed to setActivity. It is used to show ads and dislike dialogs, to
     * measure screen width and as the context for analytics events.
     */
    private Activity activity;

    private AdLoader() {
        // Needs the SDK manager to be ready through AdSdkInitializer. The TTAdNative is created
        // with the application context, not an activity.
        TTAdManager ttAdManager = AdSdkInitializer.getAdManager();
        this.adNative = ttAdManager.createAdNative(App.getInstance());
    }

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        // 确保 adNative 已初始化，防止可能的 null 调用
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getInstance());
        }

        return instance;
    }


    /**
     * Shows the cached video if there is one. Otherwise it loads with direct=true, which shows the
     * video when it arrives. On both paths, closing the ad posts AdCloseEvent and starts caching
     * the next video.
     */
    private void showFullScreenAdNow() {

        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before the event is posted so the closed ad is not shown again. The
                    // preload just below refills the field.
                    fullScreenAd = null;
                    postAdCloseEvent();
                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            //展示已缓存的广告
            fullScreenAd.showFullScreenVideoAd(activity);
        }

    }


    public void loadAndShowFullScreenAd() {
        // A refusal, a load error and the ad's close post AdDialogCloseEvent instead of
        // AdCloseEvent, so adShowing is reset but onAdComplete is not called.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked) {
            postAdDialogCloseEvent();
            return;
        }

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getNativeCodeId())
                //模板广告期望大小
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                //设置广告图片方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // The analytics event is tagged with the same code id used in the slot above, from
        // getNativeCodeId().
        MobclickAgent.onEvent(activity, "start_dialog_load", "插屏广告" + AdConfig.getNativeCodeId());
        //请求广告，加载完成后直接展示
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                MobclickAgent.onEvent(activity, "start_dialog_error", AdConfig.getNativeCodeId() + "-" + code + message);
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                postAdDialogCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                MobclickAgent.onEvent(activity, "start_dialog_finish", AdConfig.getNativeCodeId() + "-" + ad.getInteractionType());
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        postAdDialogCloseEvent();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Shows in whichever activity setActivity set last, which can differ from the page
                // that asked if another page used the loader in the meantime.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    /**
     * Clears the container before the request, so an older ad disappears even if this load fails.
     * A null container returns before any request. One ad is asked for, at the screen width in dp
     * with height 0. For example, a 360 dp wide screen gives a 360 x 0 request.
     */
    public void loadNativeAd(ViewGroup container) {
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked || container == null) return;

        container.removeAllViews();

        float realWidth = AdScreenUtils.getScreenWidthDp(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getRewardCodeId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(realWidth, 0)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "loadExpressAd code==" + code + ", message = " + message);
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty, because it was cleared before the
                // request.
                if (ads == null || ads.size() == 0) {
                    return;
                } else {
                    TTNativeExpressAd ad = ads.get(0);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Cleared again because the container may have gained views while
                            // loading and rendering ran.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    });
                    //dislike设置
                    DislikeInfo dislikeInfo = ad.getDislikeInfo();
                    // A dislike dialog is attached only when the ad offers at least one filter
                    // word. Choosing a word removes the ad view from the container.
                    if (dislikeInfo != null
                            && dislikeInfo.getFilterWords() != null
                            && !dislikeInfo.getFilterWords().isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setFilterWordListener(new DislikeDialog.OnFilterWordSelectedListener() {
                            @Override
                            public void onFilterWordSelected(FilterWord filterWord) {
                                container.removeAllViews();
                            }
                        });
                        dislikeDialog.setDislikeListener(new DislikeDialog.OnDislikeListener() {
                        });
                        ad.setDislikeDialog(dislikeDialog);
                    }
                    // render() leads to onRenderSuccess or onRenderFail, and the view is added to
                    // the container only on success.
                    ad.render();
                }
            }
        });
    }

    /**
     * With direct=true the video is shown when it loads, and AdCloseEvent is posted on a load
     * error or on close, so the waiting page continues. With direct=false the video is only stored
     * in fullScreenAd, and a load error is logged without any event.
     */
    public void loadFullScreenAd(boolean direct) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .build();
        //请求广告，direct 为 true 时加载后直接展示，否则缓存
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                if (direct) postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!direct) {
                    // Replaces any video already cached.
                    AdLoader.this.fullScreenAd = ad;
                    // 广告已加载但未显示，留待下次展示
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            postAdCloseEvent();
                            // Closing a directly shown video starts caching the next one, the same
                            // as the cached-ad path in showFullScreenAdNow.
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    //在获取到广告后展示
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    /**
     * Returns this so calls can be chained. The activity stays stored until the next call replaces
     * it.
     */
    public AdLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 加载banner广告
     *
     * @param container 将广告渲染的容器
     */
    public void loadBannerAd(ViewGroup container) {
        // Unlike loadNativeAd, a null container is not rejected here; onRenderSuccess then skips
        // adding the view.
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked) {
            return;
        }

        float realWidth = AdScreenUtils.getScreenWidthDp(activity);
        // The height is 15% of the width, so a 360 dp width asks for 360 x 54. Three ads are
        // requested, but only ads.get(0) is rendered.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量

                .setExpressViewAcceptedSize(realWidth, (float) (realWidth * 0.15))
                .build();
        MobclickAgent.onEvent(activity, "start_banner_load", "banner广告" + AdConfig.getBannerCodeId());
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
                MobclickAgent.onEvent(activity, "start_banner_error", AdConfig.getBannerCodeId() + "-" + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Also returns when the first element is null, because only that element is used.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                MobclickAgent.onEvent(activity, "start_banner_request", AdConfig.getBannerCodeId() + "请求条数：" + ads.size());
                TTNativeExpressAd mTTAd = ads.get(0);
                // Passes 3000 ms as the slide interval for the rendered banner.
                mTTAd.setSlideIntervalTime(3000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        MobclickAgent.onEvent(activity, "start_banner_fail", AdConfig.getBannerCodeId() + "-" + msg + "-" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        MobclickAgent.onEvent(activity, "start_banner_success", AdConfig.getBannerCodeId() + "-" + width + ":" + height);
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });


                //dislike设置
                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setFilterWordListener(new DislikeDialog.OnFilterWordSelectedListener() {
                        @Override
                        public void onFilterWordSelected(FilterWord filterWord) {
                            container.removeAllViews();
                        }
                    });
                    dislikeDialog.setDislikeListener(new DislikeDialog.OnDislikeListener() {
                    });
                    mTTAd.setDislikeDialog(dislikeDialog);
                }
                mTTAd.render();
            }
        });
    }

    /**
     * Entry path. Every refusal here posts AdCloseEvent rather than AdDialogCloseEvent, so the
     * waiting page still runs onAdComplete. fullScreenAllowed is cleared before showing, so a
     * later entry request in the same process is refused and completes at once.
     */
    public void showFirstFullScreenAd() {
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked || !AdActivity.fullScreenAllowed) {
            postAdCloseEvent();
            return;
        }
        AdActivity.fullScreenAllowed = false;

        showFullScreenAdNow();
    }

}
