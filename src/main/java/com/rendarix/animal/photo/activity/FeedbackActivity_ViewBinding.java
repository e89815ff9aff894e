package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Each field id must exist in the feedback layout and hold a view of the type given.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = c.c(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.etContent1 = c.c(source, R.id.etContent1, "field 'etContent1'", EditText.class);
    target.etContent2 = c.c(source, R.id.etContent2, "field 'etContent2'", EditText.class);
    View view;
    // The submit button is the only view routed to onViewClick. A new clickable view needs a
    // listener here and a matching case in that method's switch.
    view = c.b(source, R.id.btnSubmit, "method 'onViewClick'");
    view.setOnClickListener(new b() {
      @Override
      public void a(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }
}
