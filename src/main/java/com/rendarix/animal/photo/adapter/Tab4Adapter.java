/*
 * Shows a list of image path strings, each loaded by Glide into a rounded image view.
 */
package com.rendarix.animal.photo.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class Tab4Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public Tab4Adapter() {
        super(R.layout.item_tab4);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item).into(imageView);
    }
}
