package com.rendarix.animal.photo.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import java.util.Collection;
import java.util.List;

/**
 * Runs on the UI thread with one page of results from LoadTask.
 */
public final class Tab3Fragment$LoadTask$UpdateRunnable implements Runnable {
    final Tab3Fragment$LoadTask this$0;
    final List list;

    public Tab3Fragment$LoadTask$UpdateRunnable(Tab3Fragment$LoadTask outer, List data) {
        this.this$0 = outer;
        this.list = data;
    }

    @Override
    public final void run() {
        Collection data = (Collection) this.list;
        // An empty page leaves the adapter untouched.
        if (!data.isEmpty()) {
            BaseQuickAdapter adapter = Tab3Fragment.getAdapter(this.this$0.this$0);
            if (adapter != null) {
                List items = this.list;
                adapter.addData(items);
            }
        }

        // Null for the first load. Otherwise the pull that started this load is passed back to the
        // pull layout.
        if (this.this$0.it$inlined != null) {
            ((QMUIPullLayout) this.this$0.this$0.findViewCached(R.id.pull_layout_tab3)).finishActionRun(this.this$0.it$inlined);
        }
    }
}
