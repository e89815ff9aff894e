/*
 * Lists recognition results as a keyword and its root, with a third view shown only when
 * encyclopedia details exist.
 */
package com.rendarix.animal.photo.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.RecognitionResultItem;
import com.identification.everything.photo.R;

public class RecognitionResultAdapter extends BaseQuickAdapter<RecognitionResultItem, BaseViewHolder> {
    public RecognitionResultAdapter() {
        super(R.layout.item_recoginition_result);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecognitionResultItem item) {
        holder.setText(R.id.tv_item1, item.getKeyword());
        holder.setText(R.id.tv_item2, item.getRoot());

        // Visible only when baike info is present and its description is non-empty. The null check
        // runs first, so getDescription is never called on a null object.
        holder.setVisible(R.id.tv_item3, (item.getBaike_info() != null && !TextUtils.isEmpty(item.getBaike_info().getDescription())));
    }
}
