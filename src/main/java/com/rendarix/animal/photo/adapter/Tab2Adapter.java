/*
 * Binds each BaikeModel to a grid cell showing its image and title.
 */
package com.rendarix.animal.photo.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class Tab2Adapter extends BaseQuickAdapter<BaikeModel, BaseViewHolder> {

    public Tab2Adapter() {
        super(R.layout.item_tab2);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaikeModel item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        // Glide loads the item's image into the rounded view, and the title fills the single text
        // field.
        Glide.with(getContext()).load(item.getImage()).into(imageView);
        holder.setText(R.id.tv_item, item.getTitle());
    }
}
