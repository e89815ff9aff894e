/*
 * Applies one page of loaded entries on the UI thread. A non-empty list is appended to the
 * fragment's adapter. If the load came from a pull, that pull action is marked finished on
 * pull_layout. The action is finished even when the page is empty, so the pull indicator is
 * released either way.
 */
package com.rendarix.animal.photo.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlantDataUpdater implements Runnable {

    final List data;
    final PlantDataLoader loader;

    public PlantDataUpdater(PlantDataLoader plantDataLoader, List list) {
        this.loader = plantDataLoader;
        this.data = list;

    }

    @Override // java.lang.Runnable
    public final void run() {
        // An empty page leaves the adapter untouched, so nothing is appended and no change is
        // reported to the list.
        if (!(this.data.isEmpty())) {
            BaseQuickAdapter adapter = PlantFragment.getAdapter(this.loader.fragment);
            if (adapter != null) {
                List list = this.data;
                Intrinsics.checkNotNullExpressionValue(list, "data");
                adapter.addData(list);
            }
        }
        // The initial load passes a null action, so it skips this step.
        if (this.loader.action != null) {
            ((QMUIPullLayout) this.loader.fragment.findCachedView(R.id.pull_layout)).finishActionRun(this.loader.action);
        }
    }
}
