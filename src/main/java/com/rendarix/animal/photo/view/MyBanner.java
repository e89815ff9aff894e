/*
 * Fixes the youth Banner's type parameters to String items with any String adapter, so a layout
 * can create it through either of the two standard view constructors.
 */
package com.rendarix.animal.photo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

/**
 * The wallpaper banner of Tab4Fragment, declared in its layout.
 */
public class MyBanner extends Banner<String, BannerAdapter<String, ?>> {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
