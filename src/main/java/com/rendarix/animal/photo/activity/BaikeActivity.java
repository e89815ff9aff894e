/*
 * Shows a plain text passed in the "Content" extra, together with banner and native ads, and
 * closes at once when that text is null or empty. Companion.start is the entry point that puts the
 * text in the intent. Views are found through findCachedView, which calls findViewById once per id
 * and keeps the result in a map.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendarix.animal.photo.ad.AdActivity;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 描述：动物百科
 */

public final class BaikeActivity extends AdActivity {

    /**
     * Static holder for start, called as BaikeActivity.companion.start(context, text).
     */
    public static final Companion companion = new Companion(null);
    /**
     * Map from view id to view, created on first use by findCachedView.
     */
    private HashMap cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaikeActivity.this.finish();
            }
        });
        String content = this.getIntent().getStringExtra("Content");
        boolean isEmpty;
        // Both null and "" count as empty; text made only of spaces is not empty and is shown.
        if (content != null && content.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (isEmpty) {
            this.finish();
        } else {
            TextView contentView = (TextView) this.findCachedView(R.id.tv_content);
            // Kotlin's check throws NullPointerException naming "tv_content" if the layout lacks
            // that view.
            Intrinsics.checkNotNullExpressionValue(contentView, "tv_content");
            contentView.setText(content);
            showBannerAndNativeAdsThrottled((FrameLayout) this.findCachedView(R.id.bannerView),(FrameLayout)this.findCachedView(R.id.bannerView2));
        }
    }

    /**
     * Returns the view stored for id, or calls findViewById and stores the result; a null result
     * is stored too, but get then returns null, so the lookup runs again next time.
     */
    public View findCachedView(int id) {
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        View view = (View) this.cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.cache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context does nothing; the text is stored under "Content", the key that initViews
         * reads.
         */
        public final void start(Context context, String content) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, BaikeActivity.class, new Pair[]{TuplesKt.to("Content", content)});
            }

        }
    }
}
