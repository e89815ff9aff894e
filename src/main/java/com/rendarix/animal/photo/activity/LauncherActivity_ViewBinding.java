/*
 * Binds LauncherActivity's splash container by id, failing if the view is missing or is not a
 * FrameLayout, and clears it on unbind. After unbind the field is null, which goToMainActivity
 * checks before using it.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target.mSplashContainer = null;
    target = null;
  }
}
