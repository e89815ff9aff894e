/*
 * Shows a chosen picture and the results a remote classifier returns for it, where each row can
 * open BaikeActivity with its description. Companion.start passes the picture path as the
 * "PicturePath" extra. initViews reads that path, builds the top bar, image and list, and requests
 * ads. It then checks a use counter kept in PrefsHelper against AdConfig.getCustomCodeId(), or
 * against 20 when that is empty. If the check passes, a background thread reads and Base64-encodes
 * the file and OcrService.classifyImage is called on the UI thread. Its success callback raises
 * the counter and hands the JSON to showResult, which fills the adapter.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.identification.everything.photo.R;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.adapter.RecognitionResultAdapter;
import com.rendarix.animal.photo.data.FileUtil;
import com.rendarix.animal.photo.data.PrefsHelper;
import com.rendarix.animal.photo.data.callback.Base64Util;
import com.rendarix.animal.photo.data.callback.OcrCallback;
import com.rendarix.animal.photo.data.callback.OcrService;
import com.rendarix.animal.photo.entity.BaikeInfo;
import com.rendarix.animal.photo.entity.RecognitionResult;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Collection;
import java.util.HashMap;

/**
 * 识别结果页面
 */
public final class RecognitionActivity extends AdActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Created on the first findCachedView call; maps each view id to the View found for it and is
     * never cleared.
     */
    private HashMap viewCache;

    /**
     * Static accessor used by the item click listener; it throws
     * UninitializedPropertyAccessException if called before initViews assigns adapter.
     */
    public static final RecognitionResultAdapter getAdapter(RecognitionActivity activity) {
        RecognitionResultAdapter recognitionResultAdapter = activity.adapter;
        if (recognitionResultAdapter != null) {
            return recognitionResultAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Parses the recognition reply and fills the list. A null or empty result list shows the empty
     * tip instead. A reply that fails to parse shows the error tip.
     */
    private final void showResult(String json) {
        try {
            // Gson returns null for an empty reply, so getResult on the next line then throws a
            // NullPointerException, which the catch below turns into the error tip.
            RecognitionResult recognitionResult = new Gson().fromJson(json, RecognitionResult.class);
            Collection<?> list = recognitionResult.getResult();
            if (!(list == null || list.isEmpty())) {
                RecognitionResultAdapter recognitionResultAdapter = adapter;
                if (recognitionResultAdapter != null) {
                    // setList replaces the adapter's current rows with this reply's list, so rows
                    // from an earlier reply do not remain.
                    recognitionResultAdapter.setList(recognitionResult.getResult());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            } else {
                showEmptyTip(findCachedView(R.id.topbar), "未识别到相关结果");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorTip(findCachedView(R.id.topbar), "识别失败");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored and nothing starts. A null or empty path is still sent, and it
         * makes the new activity finish straight away in initViews.
         */
        public final void start(Context context, String picturePath) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RecognitionActivity.class, new Pair[]{TuplesKt.to("PicturePath", picturePath)});
            }
        }

    }

    /**
     * Looks up a view once per id and reuses it afterwards. A null from findViewById is stored
     * too, but a stored null fails the check below, so a missing id is looked up again on every
     * call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Assigned in initViews; every read before that assignment throws, whether through getAdapter
     * or the inline checks.
     */
    private RecognitionResultAdapter adapter;

    @Override
    protected int getLayoutId() {
        return com.identification.everything.photo.R.layout.activity_recognition;
    }

    @Override
    protected void initViews() {
        // A missing or empty extra ends the screen before any view, ad or counter work happens.
        final String picturePath = getIntent().getStringExtra("PicturePath");

        if (picturePath == null || picturePath.length() == 0) {
            finish();
            return;
        }

        ((QMUITopBarLayout) findCachedView(R.id.topbar)).setTitle("识别结果");
        ((QMUITopBarLayout) findCachedView(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        // 加载图片
        com.bumptech.glide.Glide.with(this).load(picturePath).into((ImageView) findCachedView(R.id.iv_image));
        // Assigned first because the click listener, the RecyclerView and showResult all read this
        // field.
        RecognitionResultAdapter recognitionResultAdapter = adapter = new RecognitionResultAdapter();
        if (recognitionResultAdapter != null) {
            recognitionResultAdapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                    Intrinsics.checkNotNullParameter(baseAdapter, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                    // The position indexes the adapter's current items. A row opens BaikeActivity
                    // only when its baike info has a non-empty description.
                    BaikeInfo baikeInfo = getAdapter(RecognitionActivity.this).getItem(position).getBaike_info();
                    if (baikeInfo != null) {
                        CharSequence description = baikeInfo.getDescription();
                        if (!(description == null || description.length() == 0)) {
                            BaikeActivity.companion.start(RecognitionActivity.this, baikeInfo.getDescription());
                        }
                    }
                }

            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_recognition);

        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_recognition");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecognitionResultAdapter recognitionResultAdapter2 = adapter;
        if (recognitionResultAdapter2 != null) {
            recyclerView.setAdapter(recognitionResultAdapter2);
            // Ads are requested before the quota check, so they still load when recognition is
            // refused below.
            showBannerAndNativeAdsThrottled((FrameLayout) findCachedView(R.id.ad_container_banner), (FrameLayout) findCachedView(R.id.ad_container_feed));
            // The configured limit arrives as a string; when non-empty it must parse as an int,
            // since parseInt throws NumberFormatException otherwise.
            final String maxTimes = AdConfig.getCustomCodeId();
            PrefsHelper prefsHelper = new PrefsHelper(activity, "sp");
            boolean timesEmpty = TextUtils.isEmpty(maxTimes);
            // The count defaults to 1 when nothing is stored. With the default limit of 20, runs
            // proceed while the stored value is 1 through 19, so 19 successful recognitions are
            // allowed before a count of 20 blocks further ones.
            int times = prefsHelper.getInt("times", 1);
            // 未配置次数上限时默认 20 次
            if (timesEmpty) {
                if (times >= 20) {
                    prefsHelper.showBusyToast();
                    return;
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(maxTimes, "times");
                if (times >= Integer.parseInt(maxTimes)) {
                    prefsHelper.showBusyToast();
                    return;
                }
            }
            // The loading indicator shown here is hidden on each exit path below: an unreadable
            // file, a classifier error and a classifier success.
            showLoading("正在识别...");

            // Wraps the recognition work as a Function0 so the thread helper below can run it; it
            // captures picturePath and prefsHelper from initViews.
            class RecognitionTask extends Lambda implements kotlin.jvm.functions.Function0 {
                RecognitionTask() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    recognize();
                    return kotlin.Unit.INSTANCE;
                }

                public final void recognize() {
                    // Runs on the worker thread, so the file read and the Base64 encoding stay off
                    // the UI thread; a null result means the file could not be read.
                    byte[] fileBytes = FileUtil.readBytes(picturePath);
                    if (fileBytes == null) {
                        // UI changes go through runOnUiThread because this code runs on the worker
                        // thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                hideLoading();
                                showErrorTip(findCachedView(R.id.topbar), "文件错误");
                            }

                        });
                        return;
                    }
                    String encoded = Base64Util.encode(fileBytes);
                    // The classifier call is posted back to the UI thread, carrying the encoded
                    // image built on the worker.
                    runOnUiThread(new Runnable() {

                        @Override
                        public final void run() {
                            OcrService.classifyImage(RecognitionActivity.this, encoded, new OcrCallback() {

                                @Override
                                public void onError(String msg) {
                                    Intrinsics.checkNotNullParameter(msg, "msg");
                                    // The service's message is shown as the tip text unchanged,
                                    // and the counter is not touched.
                                    hideLoading();
                                    showErrorTip(findCachedView(R.id.topbar), msg);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    Intrinsics.checkNotNullParameter(result, "result");
                                    hideLoading();
                                    // Re-reads the stored count rather than reusing times, then
                                    // adds one. Only successful calls count, so errors and
                                    // unreadable files leave the quota unchanged, while a reply
                                    // that later shows the empty or error tip still counts.
                                    prefsHelper.putInt("times", prefsHelper.getInt("times", 1) + 1);
                                    showResult(result);
                                }

                            });
                        }

                    });
                }

            }

            // 在后台线程中读取并识别图片
            kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new RecognitionTask());

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

}
