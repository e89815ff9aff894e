package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c;

import com.identification.everything.photo.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    // splash_container must exist in the launcher layout as a FrameLayout, since the splash ad
    // view is placed inside it.
    target.mSplashContainer = c.c(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }
}
