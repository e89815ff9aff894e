/*
 * Binds PrivacyActivity's two views by id when constructed: Utils.findRequiredViewAsType fails if
 * a view is missing or of the wrong type. unbind clears both fields and drops the target.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    @UiThread
    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;
        target.webView = ((WebView) Utils.findRequiredViewAsType(source, R.id.webView,  "field 'webView'" , WebView.class));
        target.topBar = ((QMUITopBarLayout) Utils.findRequiredViewAsType(source, R.id.topbar,  "field 'topBar'" , QMUITopBarLayout.class));

    }

    @Override
    public void unbind() {
        // Clearing the fields lets the views be collected once the activity no longer uses them.
        target.webView = null;
        target.topBar = null;
        target = null;
    }
}
