package com.rendarix.animal.photo;

import com.identification.everything.photo.R;

/**
 * View ids read through this class by the screens, each the app's id of the same view. The
 * single-letter names are the shrunk build's names of the ids given beside them.
 */
public final class R$id {
    public static final int a0 = R.id.topbar;
    public static final int Q = R.id.recycler_recognition;
    public static final int x = R.id.iv_image;
    public static final int c = R.id.ad_container_banner;
    public static final int d = R.id.ad_container_feed;
    public static final int f = R.id.empty_view;
    public static final int z = R.id.page;
    public static final int Y = R.id.tabSegment;
    public static final int topbar = R.id.topbar;
    public static final int iv_image = R.id.iv_image;
    public static final int tv_content = R.id.tv_content;
    public static final int bannerView = R.id.bannerView;
    public static final int bannerView2 = R.id.bannerView2;
    public static final int fl_feed = R.id.fl_feed;
    public static final int iv_home = R.id.iv_home;
    public static final int iv_type_zero = R.id.iv_type_zero;
    public static final int iv_type_one = R.id.iv_type_one;
    public static final int iv_type_two = R.id.iv_type_two;
    public static final int pull_layout = R.id.pull_layout;
    public static final int pull_layout_tab3 = R.id.pull_layout_tab3;
    public static final int recycler_tab2 = R.id.recycler_tab2;
    public static final int recycler_tab3 = R.id.recycler_tab3;
    public static final int recycler_tab4 = R.id.recycler_tab4;
    public static final int banner = R.id.banner;
    public static final int qvp_tab2 = R.id.qvp_tab2;
    public static final int tab_layout_tab2 = R.id.tab_layout_tab2;
}
