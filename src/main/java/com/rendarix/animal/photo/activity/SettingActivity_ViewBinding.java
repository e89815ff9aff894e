/*
 * Binds SettingActivity's views and click handlers from a root view and can release them again.
 * The constructor looks up each required id and fails with an exception naming the field or method
 * when one is missing. It gives qib_user_notice, feedback, policy and layoutPrivacy a debounced
 * listener that forwards to viewClick. unbind clears the target's fields and removes those four
 * listeners.
 */
package com.rendarix.animal.photo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also removes the four listeners that hold the activity.
     */
    private SettingActivity target;

    /**
     * Kept only so unbind can remove their listeners; view holds the qib_user_notice view.
     */
    private View view, feedback, policy, layoutPrivacy;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap on the toggle flips it only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.tvProvider = Utils.findRequiredViewAsType(source, R.id.tv_provider, "field 'tvProvider'", TextView.class);
        (feedback = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        (policy = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        (layoutPrivacy = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.qib_user_notice = null;
        target.flFeed = null;
        target.tvProvider = null;
        target = null;
        // These four fields are all set in the constructor, which unbind relies on having
        // completed.
        view.setOnClickListener(null);
        feedback.setOnClickListener(null);
        policy.setOnClickListener(null);
        layoutPrivacy.setOnClickListener(null);
    }
}
