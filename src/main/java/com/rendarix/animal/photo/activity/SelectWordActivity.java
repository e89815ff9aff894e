/*
 * Sets up a six-tab pager of WordFragment pages, gated on storage permission. initViews reads the
 * required "Type" extra into type. If MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE is already
 * granted, it builds the pager at once. Otherwise it shows an empty view whose button opens a
 * dialog that requests MANAGE_EXTERNAL_STORAGE and builds the pager once access is granted.
 * setupPager hides the empty view and gives each tab a WordFragment built from a category number
 * and the shared type. type must be set before setupPager runs, because every fragment reads it
 * through getType.
 */
package com.rendarix.animal.photo.activity;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.data.PermissionHelper;
import com.rendarix.animal.photo.fragment.WordFragment;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 文档选择页面
 */
public final class SelectWordActivity extends AdActivity {
    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;

    /**
     * Static accessor used by the pager's createFragment; it throws
     * UninitializedPropertyAccessException if type has not been assigned yet.
     */
    public static final String getType(SelectWordActivity activity) {
        String string = activity.type;
        if (string != null) {
            return string;
        }
        Intrinsics.throwUninitializedPropertyAccessException("type");
        throw null;
    }

    private final void setupPager() {
        ((QMUIEmptyView) findCachedView(R.id.empty_view)).hide();
        QMUIFragmentPagerAdapter pagerAdapter = new QMUIFragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Must match the positions handled by getPageTitle and createFragment, which are 0
                // to 5, with position 5 reaching the final else in both.
                return 6;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "全部";
                } else if (position == 1) {
                    return "Word";
                } else if (position == 2) {
                    return "Excel";
                } else if (position == 3) {
                    return "PPT";
                } else if (position == 4) {
                    return "PDF";
                } else {
                    return "TXT";
                }
            }

            @Override
            public QMUIFragment createFragment(int position) {
                // Maps position to the WordFragment's first argument: 0 gives 6, 1 gives 3, 2
                // gives 4, 3 gives 5, 4 gives 0 and 5 gives 7. A tab's title and its fragment line
                // up only while both methods keep the same position order.
                return position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? new WordFragment(7, getType(SelectWordActivity.this)) : new WordFragment(0, getType(SelectWordActivity.this)) : new WordFragment(5, getType(SelectWordActivity.this)) : new WordFragment(4, getType(SelectWordActivity.this)) : new WordFragment(3, getType(SelectWordActivity.this)) : new WordFragment(6, getType(SelectWordActivity.this));
            }

        };
        ViewPager viewPager = (ViewPager) findCachedView(R.id.page);
        Intrinsics.checkNotNullExpressionValue(viewPager, "page");
        viewPager.setAdapter(pagerAdapter);
        ((QMUITabSegment) findCachedView(R.id.tabSegment)).setupWithViewPager((ViewPager) findCachedView(R.id.page));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored. A null type is still sent, and it makes initViews fail at
         * checkNotNull.
         */
        public final void start(Context context, String type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, SelectWordActivity.class, new Pair[]{TuplesKt.to("Type", type)});
            }
        }

    }

    /**
     * Uses the same per-id cache as the view lookup in the recognition screen: a found view is
     * kept for the activity's life, and a null result is looked up again on the next call.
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
     * Set once in initViews from the "Type" extra and shared by every tab's fragment.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_select;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(R.id.topbar)).setTitle("文档选择");
        ((QMUITopBarLayout) findCachedView(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        // A missing "Type" extra makes checkNotNull throw, so callers must open this screen
        // through Companion.start with a non-null type.
        String stringExtra = getIntent().getStringExtra("Type");
        Intrinsics.checkNotNull(stringExtra);
        type = stringExtra;

        // Either permission is enough here: the pager is built directly and the empty-view path
        // below is skipped.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")
            || XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            setupPager();
            return;
        }
        // 没授权
        ((QMUIEmptyView) findCachedView(R.id.empty_view)).show(false,
                "未授予访问存储权限，无法访问本地文档", "", "去授权", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A new dialog is built on every press of the empty view's button.
                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SelectWordActivity.this);
                        builder.setTitle("使用该功能需要以下权限：");
                        builder.setMessage("存储权限/照片权限说明:用于选择本地文档场景中读取和写入相册和文件内容");
                        // Cancel only dismisses, leaving the empty view and its button in place
                        // for another try.
                        builder.addAction("取消", DismissDialogListener.INSTANCE);
                        builder.addAction(0, "授权", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(final QMUIDialog dialog, int index) {
                                // Requests MANAGE_EXTERNAL_STORAGE only, and handles just
                                // onGranted, which shows a loading state and then builds the
                                // pager.
                                PermissionHelper.requestPermissions(SelectWordActivity.this, new PermissionHelper.PermissionCallback() {

                                    @Override
                                    public final void onGranted() {
                                        ((QMUIEmptyView) findCachedView(R.id.empty_view)).show(true, "正在加载...", null, null, null);
                                        setupPager();
                                    }

                                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                                // The dialog is dismissed as soon as requestPermissions returns,
                                // without waiting for its callback.
                                dialog.dismiss();
                            }

                        });
                        builder.show();
                    }

                });
    }

}
