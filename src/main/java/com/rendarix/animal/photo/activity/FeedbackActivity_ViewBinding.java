/*
 * Binds FeedbackActivity's top bar and its three edit texts, and wires btnSubmit to onViewClick
 * through ButterKnife's DebouncingOnClickListener, which ignores rapid repeat clicks. unbind
 * clears the fields and removes that listener. A missing or wrongly typed view makes the required
 * lookups fail, with the field or method name in the message.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The submit button is kept here so that unbind can take its click listener off again.
   */
  private View view;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.etContent1 = Utils.findRequiredViewAsType(source, R.id.etContent1, "field 'etContent1'", EditText.class);
    target.etContent2 = Utils.findRequiredViewAsType(source, R.id.etContent2, "field 'etContent2'", EditText.class);
    this.target = target;
    // The message names the method, not a field, because this view is needed only for its click
    // handler.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The captured constructor parameter is used here, not the target field, so a click still
        // reaches the activity even after unbind has nulled that field.
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    target.topBar = null;
    target.etContent = null;
    target.etContent1 = null;
    target.etContent2 = null;
    target = null;
    // Removing the listener drops the anonymous class's reference to the activity that the button
    // held.
    view.setOnClickListener(null);
    view = null;
  }
}
