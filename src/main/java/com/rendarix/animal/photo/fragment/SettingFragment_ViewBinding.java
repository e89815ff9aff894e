/*
 * Connects SettingFragment to its inflated view. The constructor fills topBar, qib_user_notice,
 * flFeed and tvProvider, and sends clicks on the notice icon and on the feedback, policy and
 * privacy rows to viewClick. unbind clears those fields and listeners.
 */
package com.rendarix.animal.photo.fragment;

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

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;
    private View source;
    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;
        this.source = source;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        View view;
        // The notice icon is both a field and a click target, so one lookup serves both. The
        // description names both uses for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        // castView checks that the found view is an ImageView and fails with the field description
        // otherwise.
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // Debouncing drops a second click that comes too close to the first, so a quick double tap
        // does not flip the personalized-ads flag straight back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        // initViews reads flFeed and tvProvider along with the fields above, so each id must exist
        // in the layout bound here.
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.tvProvider = Utils.findRequiredViewAsType(source, R.id.tv_provider, "field 'tvProvider'", TextView.class);
        // The three navigation rows have no fields, so only their listeners are set. Each passes
        // the view to viewClick, where its id picks the action.
        view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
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
        // The fields are nulled first and the listeners are then removed through source, so
        // neither the fragment nor the views keep references to each other.
        source.findViewById(R.id.qib_user_notice).setOnClickListener(null);
        source.findViewById(R.id.feedback).setOnClickListener(null);
        source.findViewById(R.id.policy).setOnClickListener(null);
        source.findViewById(R.id.layoutPrivacy).setOnClickListener(null);
        source = null;
    }
}
