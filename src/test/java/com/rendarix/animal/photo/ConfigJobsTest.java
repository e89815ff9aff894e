/*
 * Robolectric tests for the consent dialog in StartActivity, the launcher's use of remote ad
 * configuration, and the settings, feedback and privacy screens. The launcher runs change static
 * fields of AdConfig and AdActivity, so setUp takes a copy of the ids, ad mode and interval and
 * tearDown writes them back, with TestSupport.server() called at both ends. answerAll swaps in a
 * local HttpServer that counts hits and gives one fixed reply to every path. launch builds
 * LauncherActivity, watches its splash container for an added child and waits until MainActivity
 * is started, so each launcher test reads AdConfig after one full launcher run.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.FeedbackActivity;
import com.rendarix.animal.photo.activity.LauncherActivity;
import com.rendarix.animal.photo.activity.PrivacyActivity;
import com.rendarix.animal.photo.activity.SettingActivity;
import com.rendarix.animal.photo.activity.StartActivity;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.ad.AdSdkInitializer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Consent links, launcher config rules, settings, feedback, privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {

    /** Records every script a WebView evaluates (the stock shadow keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * Static, so it collects across every WebView and every test; the privacy test clears it
         * before it fires each page-finished event.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
        }
    }

    /**
     * These four hold the values setUp reads, because AdConfig and AdActivity keep them in static
     * fields that outlive a single test.
     */
    private String[] ids;
    private int adMode;
    private long interval;
    /**
     * AtomicInteger because the HttpServer handler runs on the server's own thread while the test
     * reads the count.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer stub;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        ids = new String[]{AdConfig.getAppId(), AdConfig.getCodeId(), AdConfig.getFullScreenCodeId(),
                AdConfig.getNativeCodeId(), AdConfig.getBannerCodeId(), AdConfig.getRewardCodeId(), AdConfig.getCustomCodeId()};
        adMode = AdConfig.adMode;
        interval = AdActivity.adIntervalMillis;
        // Each test starts unblocked, as an earlier launcher run may have set the flag.
        AdConfig.adsBlocked = false;
    }

    /** Puts back the static ad config the launcher runs change. */
    @After
    public void tearDown() throws Exception {
        AdConfig.setAppId(ids[0]);
        AdConfig.setDefaultCodeId(ids[1]);
        AdConfig.setFullScreenCodeId(ids[2]);
        AdConfig.setNativeCodeId(ids[3]);
        AdConfig.setBannerCodeId(ids[4]);
        AdConfig.setRewardCodeId(ids[5]);
        AdConfig.setCustomCodeId(ids[6]);
        AdConfig.adsBlocked = false;
        AdConfig.adMode = adMode;
        AdActivity.adIntervalMillis = interval;
        // Stops the server answerAll started, if any, before TestSupport.server() runs again.
        if (stub != null) stub.stop(0);
        TestSupport.server();
    }

    /** Points the app's client at a local stand-in that counts requests and gives one answer. */
    private void answerAll(int status, String body) throws Exception {
        // Only one server at a time: a second call in the same test stops the first.
        if (stub != null) stub.stop(0);
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the string length, so bodies with
            // multi-byte characters are sent whole.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        stub.start();
        // Later requests from the app go to this port once app.server holds it; the request count
        // in the error test depends on that.
        System.setProperty("app.server", "http://127.0.0.1:" + stub.getAddress().getPort());
    }

    /**
     * Unlike the category tests' idle, this runs only tasks already due and does not move the
     * clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one started intent, so a second call returns the following one or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the launcher until it opens MainActivity; returns whether a splash ad was shown. */
    private static boolean launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // One-element arrays let the listener and the lambda below write results the method reads
        // afterwards.
        boolean[] splash = {false};
        ((ViewGroup) launcher.findViewById(R.id.splash_container)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    // Any child added to splash_container counts as a shown splash ad; removals
                    // are ignored, so a splash that was added and later removed still counts.
                    public void onChildViewAdded(View parent, View child) {
                        splash[0] = true;
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        Intent[] main = new Intent[1];
        // The assignment inside the condition keeps the intent found, since next consumes it and a
        // second call would return null.
        TestSupport.waitFor(() -> (main[0] = next(launcher)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return splash[0];
    }

    /**
     * The privacy text carries exactly two links: span 0 opens PrivacyActivity with type 0 and
     * span 1 with type 1. Disagree dismisses the dialog and finishes StartActivity with no further
     * activity started, so MainActivity never opens.
     */
    @Test
    public void consentDisagreeClosesAndLinksOpenPages() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int type = 0; type < 2; type++) {
            links[type].onClick(dialog.findViewById(R.id.tv_privacy_content));
            Intent page = next(start);
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", -1));
        }
        dialog.findViewById(R.id.tv_privacy_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(start.isFinishing());
        assertEquals(null, next(start));
    }

    /**
     * After a run with app id "1" every id has been replaced by the fetched config, the mode is 2,
     * the interval is 120_000 ms, two minutes, splash is on and ads are not blocked.
     */
    @Test
    public void launcherByPackageSetsIdsShowsSplashThenMain() throws Exception {
        AdConfig.setAppId("1");
        assertTrue(launch());
        assertEquals("YOUR_PANGLE_APP_ID", AdConfig.getAppId());
        assertEquals("900000001", AdConfig.getCodeId());
        assertEquals("900000002", AdConfig.getFullScreenCodeId());
        assertEquals("900000003", AdConfig.getNativeCodeId());
        assertEquals("900000004", AdConfig.getBannerCodeId());
        assertEquals("900000005", AdConfig.getRewardCodeId());
        assertEquals("50", AdConfig.getCustomCodeId());
        assertEquals(2, AdConfig.adMode);
        assertEquals(120_000L, AdActivity.adIntervalMillis);
        assertTrue(AdConfig.splashEnabled);
        assertFalse(AdConfig.adsBlocked);
    }

    /**
     * Each launch runs with whatever app id AdConfig holds at that moment, and the expected mode
     * and custom code id change with it.
     */
    @Test
    public void adModeAndAdDelayRules() throws Exception {
        // "adMode" 2 overrides vacation 1; adDelay 2 minutes.
        assertTrue(launch());
        assertEquals(2, AdConfig.adMode);
        assertEquals(120_000L, AdActivity.adIntervalMillis);
        // adMode "9" keeps vacation 3; adDelay "x" keeps the interval.
        AdConfig.setAppId("vacation-app");
        assertTrue(launch());
        assertEquals(3, AdConfig.adMode);
        assertEquals(120_000L, AdActivity.adIntervalMillis);
        assertEquals("51", AdConfig.getCustomCodeId());
    }

    /**
     * ads-closed-app and status-off-app both block ads and show no splash; the flag is reset by
     * hand between them so the second result is its own, and unknown-app shows the splash and
     * clears the block the run before left.
     */
    @Test
    public void closeAdAndStatusBlockAdsAndAnUnknownKeyClearsTheBlock() throws Exception {
        AdConfig.setAppId("ads-closed-app");
        assertFalse(launch());
        assertTrue(AdConfig.adsBlocked);
        AdConfig.adsBlocked = false;
        AdConfig.setAppId("status-off-app");
        assertFalse(launch());
        assertTrue(AdConfig.adsBlocked);
        AdConfig.setAppId("unknown-app");
        assertTrue(launch());
        assertFalse(AdConfig.adsBlocked);
    }

    /**
     * With every request answered 500, the launcher makes three requests and still reaches
     * MainActivity with a splash; getAndSet(0) resets the count. With an empty default code id the
     * next run also makes three requests but shows no splash and blocks ads.
     */
    @Test
    public void threeTriesOnErrorThenAnEmptyCodeIdBlocksAds() throws Exception {
        answerAll(500, "down");
        assertTrue(launch());
        assertEquals(3, hits.getAndSet(0));
        AdConfig.setDefaultCodeId("");
        assertFalse(launch());
        assertEquals(3, hits.get());
        assertTrue(AdConfig.adsBlocked);
    }

    /**
     * The loop index doubles as the expected state: after click 0 personal ads are off and the
     * config data holds value "0", after click 1 they are on and it holds "1".
     */
    @Test
    public void settingsSwitchIcpAndPages() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView notice = setting.findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(notice.getDrawable()).getCreatedFromResId());
        String[] toasts = {"个性化推荐已关闭", "个性化推荐已开启"};
        int[] icons = {R.mipmap.icon_set_notice_close, R.mipmap.icon_set_notice_open};
        for (int i = 0; i < 2; i++) {
            notice.performClick();
            idle();
            assertEquals(icons[i], shadowOf(notice.getDrawable()).getCreatedFromResId());
            assertEquals(i == 1, AdSdkInitializer.isPersonalAdsEnabled());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(TTAdSdk.getAdConfig().getData().contains("\"value\":\"" + i + "\""));
        }
        TextView icp = setting.findViewById(R.id.tv_provider);
        assertEquals(View.VISIBLE, icp.getVisibility());
        // The ICP line is shown and reads a fixed string that differs from the one the settings
        // fragment test expects.
        assertEquals("粤ICP备0000000000号-00A", icp.getText().toString());

        setting.findViewById(R.id.feedback).performClick();
        idle();
        assertEquals(FeedbackActivity.class.getName(), next(setting).getComponent().getClassName());
        int[] views = {R.id.layoutPrivacy, R.id.policy};
        for (int type = 0; type < 2; type++) {
            setting.findViewById(views[type]).performClick();
            idle();
            Intent page = next(setting);
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", -1));
        }
    }

    /**
     * Whitespace-only content counts as empty, giving the 未输入内容 toast and keeping the activity
     * open; filling only the second field is enough to submit and finish.
     */
    @Test
    public void feedbackNeedsOneFilledField() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("  ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.etContent2)).setText("拍照识别很慢");
        feedback.findViewById(R.id.btnSubmit).performClick();
        idle(); // lets ButterKnife's click debounce re-enable, or later tests' clicks are dropped
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** Opens PrivacyActivity.start(type) from an activity and waits for the page it loads. */
    private static WebView privacyPage(int type) throws Exception {
        // start is called on a plain activity so the intent it builds can be taken with next and
        // used to build the real PrivacyActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyActivity.start(host, type);
        Intent intent = next(host);
        WebView web = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get().findViewById(R.id.webView);
        // Returns only once some URL has been loaded, so callers can compare getLastLoadedUrl
        // directly.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /**
     * Robolectric's WebView renders nothing, so onPageFinished is fired by hand; the client must
     * then evaluate exactly two scripts in order, setCompany before textModify.
     */
    @Test
    @Config(shadows = ScriptsWebView.class)
    public void privacyPagesFromServerCallTheirScripts() throws Exception {
        String[] pages = {"policy/privacy.html", "policy/agreement.html"};
        for (int type = 0; type < 2; type++) {
            WebView web = privacyPage(type);
            // Type 0 loads the privacy page and type 1 the agreement page, both under the address
            // the server supplied.
            assertEquals("https://advert.example/m/" + pages[type], shadowOf(web).getLastLoadedUrl());
            ScriptsWebView.SCRIPTS.clear();
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals("[setCompany('示例科技有限公司'), textModify('万物识别')]", ScriptsWebView.SCRIPTS.toString());
        }
    }

    /**
     * A 200 reply whose JSON code is 404 and a plain 500 both fall back to the bundled asset page
     * for each type.
     */
    @Test
    public void privacyFallsBackToAssetsOnNon200AndError() throws Exception {
        String[] assets = {"file:///android_asset/privacy_policy.html", "file:///android_asset/user_agreement.html"};
        for (int status : new int[]{200, 500}) {
            answerAll(status, "{\"code\":404,\"msg\":\"none\"}");
            for (int type = 0; type < 2; type++) {
                assertEquals(assets[type], shadowOf(privacyPage(type)).getLastLoadedUrl());
            }
        }
    }
}
