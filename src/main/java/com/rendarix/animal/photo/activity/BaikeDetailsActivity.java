/*
 * Builds a detail page for one BaikeModel: the title in the top bar, the image loaded by Glide,
 * and a single text block in tv_content. The text is built by appending pinyin, title, type,
 * description and base info in that order. The model arrives under "MODEL" from Companion.start,
 * and the activity closes if it is missing. Views come from findCachedView, which calls
 * findViewById once per id and keeps the result in a map.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class BaikeDetailsActivity extends AdActivity {
    public static final Companion companion = new Companion(null);
    private HashMap cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_details;
    }

    @Override protected void initViews() {
        // The key "MODEL" must match the key that Companion.start writes.
        BaikeModel model = (BaikeModel) getIntent().getParcelableExtra("MODEL");
        if (model == null) {
            finish();
        } else {
            ((QMUITopBarLayout) findCachedView(R.id.topbar)).setTitle(model.getTitle());
            ((QMUITopBarLayout) findCachedView(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    BaikeDetailsActivity.this.finish();
                }
            });
            Glide.with(this).load(model.getImage()).into((ImageView) this.findCachedView(R.id.iv_image));
            TextView contentView = (TextView) this.findCachedView(R.id.tv_content);
            Intrinsics.checkNotNullExpressionValue(contentView, "tv_content");
            // The text is cleared first, so the appends below always build it from empty.
            contentView.setText("");
            CharSequence text = model.getPinyin();
            boolean hasType = true;
            boolean pinyinEmpty;
            // The pinyin line is added only when pinyin is non-empty, so the text never starts
            // with a bare newline.
            if (text == null || text.length() == 0) {
                pinyinEmpty = true;
            } else {
                pinyinEmpty = false;
            }

            if (!pinyinEmpty) {
                contentView = (TextView) this.findCachedView(R.id.tv_content);
                contentView.append((CharSequence) (model.getPinyin() + '\n'));
            }

            contentView = (TextView) this.findCachedView(R.id.tv_content);
            // The title is appended with no separator. Example: pinyin "lao hu", title "Tiger",
            // type "Cat", description "D", base info "B" give "lao hu\nTigerCat\n\nD\n\nB".
            contentView.append((CharSequence) model.getTitle());
            text = model.getType();
            if (text == null || text.length() == 0) {
                hasType = false;
            }

            // The type joins the end of the title line directly, without a space or newline.
            if (hasType) {
                TextView typeView = (TextView) this.findCachedView(R.id.tv_content);
                typeView.append((CharSequence) model.getType());
            }

            contentView = (TextView) this.findCachedView(R.id.tv_content);
            // The description is framed by blank lines on both sides, which separates it from the
            // title line and from the base info.
            contentView.append((CharSequence) ("\n\n" + model.getDes() + "\n\n"));
            contentView = (TextView) this.findCachedView(R.id.tv_content);
            contentView.append((CharSequence) model.getBaseInfo());
            // The ads are requested only after the text is filled, and only on the branch where a
            // model exists.
            showBannerAndNativeAdsThrottled((FrameLayout) this.findCachedView(R.id.bannerView),(FrameLayout)this.findCachedView(R.id.bannerView2));
        }
    }

    /**
     * Returns the view stored for id, or calls findViewById and stores the result; a stored null
     * is looked up again on the next call.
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
         * A null context does nothing; the model is stored under "MODEL" for initViews to read.
         */
        public final void start(Context context, BaikeModel model) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, BaikeDetailsActivity.class, new Pair[]{TuplesKt.to("MODEL", model)});
            }

        }
    }
}
