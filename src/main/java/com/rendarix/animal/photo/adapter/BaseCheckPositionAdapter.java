/*
 * Keeps one selected row index for a quick-adapter list. Subclasses compare selectedPosition with
 * each item's position in their bind code, and selectPosition moves the index and refreshes the
 * rows involved.
 */
package com.rendarix.animal.photo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Starts at 0 unless a subclass constructor sets another start value.
     */
    protected int selectedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    //选定指定位置
    public boolean selectPosition(int newPosition) {
        // Re-selecting the current row returns false and triggers no redraw.
        if (selectedPosition == newPosition) {
            return false;
        }
        // An index past the last row, for example 5 in a list of 5, is rejected with false.
        if (newPosition > getItemCount() - 1) {
            return false;
        }
        int previousPosition = selectedPosition;
        selectedPosition = newPosition;
        // Both rows rebind, so the old one redraws as unselected and the new one as selected.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
