/*
 * Background task that loads one page of entries for Tab3Fragment and hands them to
 * Tab3DataUpdater on the UI thread. It is the Function0 given to Kotlin's thread helper. invoke
 * runs loadItems, which waits one second, calls queryAnimals with the fragment's page times ten
 * and "10", shuffles the result, and posts it.
 */
package com.rendarix.animal.photo.fragment;

import androidx.fragment.app.FragmentActivity;

import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.List;

final class Tab3DataLoader extends Lambda implements Function0 {
    final Tab3Fragment fragment;
    /**
     * Null for the first load; otherwise the pull to finish once the data is shown.
     */
    final QMUIPullLayout.PullAction action;

    Tab3DataLoader(Tab3Fragment fragment, QMUIPullLayout.PullAction action) {
        super(0);
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public Object invoke() {
        this.loadItems();
        return Unit.INSTANCE;
    }

    public final void loadItems() {
        try {
            // The InterruptedException that sleep can throw reaches the catch with any other
            // failure and is rethrown unchanged.
            Thread.sleep(1000L);
            // Page 3 gives the arguments "30" and "10".
            List<BaikeModel> list = BaikeDatabase.queryAnimals(String.valueOf(Tab3Fragment.getPage(this.fragment) * 10), "10");
            Collections.shuffle(list);
            // A fragment detached meanwhile has no activity: the page is dropped.
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) activity.runOnUiThread(new Tab3DataUpdater(this, list));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    // Rethrows the throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
