/*
 * Shows a BaikeModel's description as HTML in a web view, under a top bar titled with the model's
 * title, with banner and native ads below. start2 puts the model in the intent and initViews reads
 * it back. renderHtml then parses and rewrites the HTML on a background thread. It posts the
 * result back to the main thread, where the loading indicator is hidden and the web view loads the
 * string.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.rendarix.animal.photo.view.ProgressWebView;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 文件描述：文章详情
 */
public class ArticleDetailActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * The extra key "model" must match the key that initViews passes to getParcelableExtra.
     */
    public static void start2(Context context, BaikeModel model) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.web_ui;
    }

    @Override
    protected void initViews() {
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));

        // Precondition: the intent carries a "model" extra, as start2 provides; the model is used
        // below without a null check.
        BaikeModel model = getIntent().getParcelableExtra("model");

        topBar.setTitle(model.getTitle());

        renderHtml(model.getDes());

        // The second ad container is looked up by id here rather than through a bound field.
        showBannerAndNativeAdsThrottled(bannerView,(ViewGroup)findViewById(R.id.bannerView2));
    }

    private void renderHtml(String html) {
        showLoading("加载中...");
        // Parsing and rewriting run off the main thread; only the final web view load is sent
        // back.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    Document doc = Jsoup.parse(html);
                    Elements images = doc.getElementsByTag("img");
                    for (Element image : images) {
                        // Dropping the inline style keeps an inline width or height from
                        // overriding the attributes set next.
                        image.removeAttr("style");
                        //重新设置宽高，这样页面上的图片就可以自适应屏幕大小
                        image.attr("width", "100%").attr("height", "auto");
                    }

                    // 删除超链接
                    Elements links = doc.getElementsByTag("a");
                    for (Element link : links) {
                        // Removing every href leaves the anchors as plain text, so a tap cannot
                        // navigate the web view away from the article.
                        link.removeAttr("href");
                    }

                    // 将doc重写成html文档
                    final String htmlContent = doc.toString();
                    // View.post queues the runnable on the main thread, which is where WebView and
                    // the loading UI must be touched.
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // With a null base URL, the rewritten document is loaded straight from
                            // the string as UTF-8 HTML.
                            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Installed as the top bar's back-button listener in initViews.
     */
    private void onBackClick(View view) {
        finish();
    }
}
