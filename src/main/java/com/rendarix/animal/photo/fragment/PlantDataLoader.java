package com.rendarix.animal.photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.List;

final class PlantDataLoader extends Lambda implements Function0 {

    final QMUIPullLayout.PullAction action;
    final PlantFragment fragment;

    PlantDataLoader(PlantFragment plantFragment, QMUIPullLayout.PullAction pullAction) {
        super(0);
        this.fragment = plantFragment;
        this.action = pullAction;
    }

    @Override
    public Object invoke() {
        loadData();
        return Unit.INSTANCE;
    }

    public final void loadData() {
        try {
            // Blocks the calling thread for one second before querying.
            Thread.sleep(1000);
            // Both arguments are passed as strings: page 6 gives offset "60" with limit "10".
            String offset = String.valueOf(PlantFragment.getPage(this.fragment) * 10);
            List<BaikeModel> data = BaikeDatabase.queryBaikePage(offset, "10");
            Intrinsics.checkNotNullExpressionValue(data, "data");
            // Randomizes row order within the page; the returned list must be modifiable, or
            // shuffle throws.
            Collections.shuffle(data);
            // The adapter must only be touched on the UI thread. A fragment detached meanwhile has
            // no activity: the page is dropped.
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) activity.runOnUiThread(new PlantDataUpdater(this, data));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
