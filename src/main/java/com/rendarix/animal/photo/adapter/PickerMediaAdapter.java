/*
 * Shows media items in a grid with a checkbox and lets clicks toggle them into a selection list of
 * at most maxCount. The adapter handles its own item clicks, rebinds the rows it changes, and
 * calls an optional listener when the limit blocks a new pick. convert draws each row's check
 * state from that same selection list.
 */
package com.rendarix.animal.photo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.MediaModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Separate from the displayed data. Membership is tested with contains and remove, so
     * MediaModel equality decides which rows count as checked.
     */
    private final ArrayList<MediaModel> selectedItems;
    private final int maxCount;


    public PickerMediaAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        this.selectedItems = new ArrayList<>();
        // The adapter registers itself for item clicks, so selection works without outside wiring.
        setOnItemClickListener(PickerMediaAdapter.this);
        this.maxCount = maxCount;
    }

    public PickerMediaAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);
        this.selectedItems = new ArrayList<>();
        setOnItemClickListener(PickerMediaAdapter.this);
        this.maxCount = maxCount;
        this.selectedItems.clear();
        // The caller's selection is copied, so clicks never change the list that was passed in.
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) { // 点击选中的item取消选中
            selectedItems.remove(item);
        } else {

            if (maxCount == 1 && selectedItems.size() == maxCount) {// 当选择数为1时，点击其他直接替换原有的
                MediaModel mediaModel = selectedItems.get(0);
                // The old row's index is looked up before the list is cleared, so that row can be
                // redrawn unchecked.
                int lastIndex = getItemPosition(mediaModel);
                selectedItems.clear();
                // For example, with maxCount 1 and A selected, clicking B clears A and refreshes
                // A's row. B is then added below and its row is refreshed.
                notifyItemChanged(lastIndex);
            } else { // 多选达到限制数量，不允许选择
                // With maxCount 9 and 9 items selected, clicking an unselected item calls
                // onLimitReached and returns with nothing added or redrawn.
                if (selectedItems.size() == maxCount) {
                    if (listener != null) {
                        listener.onLimitReached();
                    }
                    return;
                }
            }
            selectedItems.add(item);
        }
        // Only the clicked row is rebound here. A replaced row is refreshed separately above.
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 iv = holder.getView(R.id.qiv2_item);
        // Flag 1 shows a fixed audio icon instead of loading the item's path.
        if (item.getFlag() == 1) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(R.drawable.icon_audio);
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load(item.getPath())
                    .placeholder(R.mipmap.icon_placeholder).error(R.mipmap.icon_placeholder)
                    .into(iv);
        }

        CheckBox checkBox = holder.getView(R.id.cb_item);
        checkBox.clearFocus();
        // The checked state is set on every bind from selectedItems, because recycled rows would
        // otherwise keep an old check.
        checkBox.setChecked(selectedItems.contains(item));

        TextView tv = holder.getView(R.id.tv_item);
        // The duration text is hidden only for flag 0 and shown for every other flag.
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller also change which rows this
     * adapter draws as checked.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public interface OnLimitListener {
        void onLimitReached();
    }

    private OnLimitListener listener;

    public void setOnLimitListener(OnLimitListener listener) {
        this.listener = listener;
    }
}
