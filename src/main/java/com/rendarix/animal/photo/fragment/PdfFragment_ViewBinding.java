package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.identification.everything.photo.R;

/**
 * Wires the four tiles to PdfFragment.onClick. The ids bound here must match the cases in its
 * switch.
 */
public class PdfFragment_ViewBinding implements Unbinder {

    @UiThread
    public PdfFragment_ViewBinding(final PdfFragment target, View view) {
        // flFeed must be bound before initWidgets runs, since loadFeedAd uses it there.
        target.flFeed = c.c(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        c.b(view, R.id.qib1, "method 'onClick'").setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        c.b(view, R.id.qib2, "method 'onClick'").setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        c.b(view, R.id.qib3, "method 'onClick'").setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        c.b(view, R.id.qib4, "method 'onClick'").setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }
}
