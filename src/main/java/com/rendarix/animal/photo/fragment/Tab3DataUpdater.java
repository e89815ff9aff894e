/*
 * Adds the loaded rows to Tab3Fragment's adapter when there are any, then finishes the pull action
 * that started the load.
 */
package com.rendarix.animal.photo.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import java.util.Collection;
import java.util.List;

/**
 * Runs on the UI thread with one page of results from Tab3DataLoader.
 */
public final class Tab3DataUpdater implements Runnable {
    final Tab3DataLoader loader;
    final List list;

    public Tab3DataUpdater(Tab3DataLoader loader, List data) {
        this.loader = loader;
        this.list = data;
    }

    @Override
    public final void run() {
        Collection data = (Collection) this.list;
        // An empty page adds nothing but still lets the pull finish below.
        if (!data.isEmpty()) {
            BaseQuickAdapter adapter = Tab3Fragment.getAdapter(this.loader.fragment);
            if (adapter != null) {
                adapter.addData(this.list);
            }
        }

        // A page from a bottom pull ends that pull even when it brought no rows.
        if (this.loader.action != null) {
            ((QMUIPullLayout) this.loader.fragment.findViewCached(R.id.pull_layout_tab3)).finishActionRun(this.loader.action);
        }
    }
}
