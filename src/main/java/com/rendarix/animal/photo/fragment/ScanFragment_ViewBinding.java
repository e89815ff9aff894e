/*
 * Connects ScanFragment to its inflated view. The constructor sets flFeed and sends clicks on both
 * buttons to onClick. unbind undoes this by clearing the field, the listeners and its own
 * references, and must be called only once, because it nulls source at the end.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;

public class ScanFragment_ViewBinding implements Unbinder {
    private ScanFragment target;
    private View source;
    @UiThread
    public ScanFragment_ViewBinding(final ScanFragment target, View source) {
        this.target = target;
        this.source = source;
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        View view;
        // findRequiredView fails with the given description if the id is absent, so the layout
        // must hold both buttons.
        view = Utils.findRequiredView(source, R.id.qib1, "method 'onClick'");
        // DebouncingOnClickListener drops a click that follows the previous one too closely, so a
        // quick double tap asks for one ad.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.qib2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        target.flFeed = null;
        target = null;
        // Listeners are removed through source before it is dropped, which leaves the buttons
        // without references back to the fragment.
        source.findViewById(R.id.qib1).setOnClickListener(null);
        source.findViewById(R.id.qib2).setOnClickListener(null);
        source = null;
    }
}
