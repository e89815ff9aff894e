/*
 * Binds each BaikeModel to a row showing its image, title and description.
 */
package com.rendarix.animal.photo.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class PlantAdapter extends BaseQuickAdapter<BaikeModel, BaseViewHolder> {
    public PlantAdapter() {
        super(R.layout.item_plant);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaikeModel item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.img);
        // Glide loads whatever getImage returns into the rounded image view. A rebound row's new
        // load replaces the one pending on that view.
        Glide.with(getContext())
                .load(item.getImage())
                .into(imageView);

        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.des, item.getDes());
    }
}
