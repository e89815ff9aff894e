/*
 * Binds ArticleDetailActivity's top bar, web view and first banner container from the inflated
 * source view, and clears them again on unbind. Each lookup goes through ButterKnife's
 * findRequiredViewAsType, which fails when the id is missing or has the wrong type and names the
 * field in its message.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendarix.animal.photo.view.ProgressWebView;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The fields are cleared through target first, because target itself is dropped last.
    target.topBar = null;
    target.webView = null;
    target.bannerView = null;
    target = null;
  }
}
