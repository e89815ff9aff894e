/*
 * Wires a PdfFragment to its inflated view. The constructor assigns flFeed and gives each of the
 * four tiles a listener that forwards the tap to target.onClick; unbind undoes both. The
 * findRequired calls throw when an id is absent from the layout, so a layout missing any of these
 * five views fails at bind time rather than on the first tap. DebouncingOnClickListener suppresses
 * rapid repeat clicks, so a quick double tap reaches onClick only once.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;

public class PdfFragment_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear them. source is the root view in which the tiles are looked up
     * again during unbind.
     */
    private PdfFragment target;
    private View source;

    @UiThread
    public PdfFragment_ViewBinding(final PdfFragment target, View view) {
        this.target = target;
        this.source = view;
        // flFeed must be bound before initViews runs, since showNativeAd uses it there.
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        // Each tile gets its own listener instance, and all of them delegate to the same onClick,
        // which switches on the view id.
        Utils.findRequiredView(view, R.id.qib1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.qib4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // After this the fragment's flFeed is null. unbind may run only once, because a second
        // call would dereference the nulled source.
        target.flFeed = null;
        target = null;
        source.findViewById(R.id.qib1).setOnClickListener(null);
        source.findViewById(R.id.qib2).setOnClickListener(null);
        source.findViewById(R.id.qib3).setOnClickListener(null);
        source.findViewById(R.id.qib4).setOnClickListener(null);
        source = null;
    }
}
