/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra.
 * Either choice posts a form request for page info. A response with code 200 loads a remote page
 * whose path comes from the response. Any other code, and any error, loads a bundled asset
 * instead. After each page finishes, the WebView runs two page functions with the company and app
 * name strings. The views are injected through ButterKnife bindings.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.rendarix.animal.photo.base.BaseActivity;
import com.rendarix.animal.photo.entity.ChannelIdConfig;
import com.rendarix.animal.photo.entity.PolicyInfoModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Shows loading, and every observer path (next, error, complete) hides it again. RxLife.toMain
     * delivers the results on the main thread and ties the subscription to this activity's
     * lifecycle.
     */
    private void loadPrivacyPolicy() {
        showLoading("加载中...");
        RxHttp request = RxHttp.postForm("api/getPolicyInfo");
        request.add("umengid", "com.identification.everything.photo");
        request.add("channelId", ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<PolicyInfoModel>() {

            @Override
            public void onNext(PolicyInfoModel response) {
                System.out.println("onNext: " + response);
                hideLoading();
                // Only code 200 uses the remote page. For example, any other code such as 500
                // falls back to privacy_policy.html.
                if (response.getCode() == 200) {
                    webView.loadUrl("https://advert.example/m/" + response.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network and parsing failures land here and fall back to the same bundled asset.
                hideLoading();
                System.out.println("onError: " + e.getMessage());
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onComplete() {
                System.out.println("onComplete");
                hideLoading();
            }
        });
    }

    /**
     * Identical to loadPrivacyPolicy except for the identifier sent and the fallback asset.
     */
    private void loadUserAgreement() {
        showLoading("加载中...");
        RxHttp request = RxHttp.postForm("api/getPolicyInfo");
        request.add("umengid", "com.identification.everything.photo.UserRule");
        request.add("channelId", ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<PolicyInfoModel>() {

            @Override
            public void onNext(PolicyInfoModel response) {
                System.out.println("onNext: " + response);
                hideLoading();
                if (response.getCode() == 200) {
                    webView.loadUrl("https://advert.example/m/" + response.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                System.out.println("onError: " + e.getMessage());
                webView.loadUrl("file:///android_asset/user_agreement.html");
            }

            @Override
            public void onComplete() {
                System.out.println("onComplete");
                hideLoading();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * A type of 0 opens the privacy policy. Any other value opens the user agreement.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void initViews() {
        // With no extra, the default 0 selects the privacy policy.
        int type = getIntent().getIntExtra("type", 0);

        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");     //设置编码
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });

        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);

    }
}
