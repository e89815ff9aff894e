/*
 * Attaching to a RecyclerView adds a horizontal LinearLayoutManager when none is set, then a
 * PagerSnapHelper and a scroll listener. Whenever the list is idle, checkSelected asks the snap
 * helper which view it would snap to. onPageSelected fires only when that view's adapter position
 * differs from the last one reported, so repeated idle events do not repeat a call.
 */
package com.rendarix.animal.photo.view.wallpaper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter shown as a horizontal pager: one page at a time, snapping, and
 * onPageSelected whenever a different page settles (the first one too).
 */
public abstract class BaseSlidingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Not reset when the data changes, so a page that settles at the same position afterwards is
     * not reported again.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public abstract void onPageSelected(int position, View view);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        }
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSelected(rv);
                }
            }

            // Also called after a layout that changes the shown items, e.g. the first one.
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Acts only while idle, so layout passes trigger the check, while a drag waits for
                // onScrollStateChanged to report idle.
                if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSelected(rv);
                }
            }
        });
    }

    private void checkSelected(RecyclerView recyclerView) {
        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (view == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION means the view's item is not bound to a current adapter position, so nothing
        // is reported.
        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            onPageSelected(position, view);
        }
    }
}
