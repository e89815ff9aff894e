/*
 * Binds each BaikeModel to a row with its image, title and type.
 */
package com.rendarix.animal.photo.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class Tab3Adapter extends BaseQuickAdapter<BaikeModel, BaseViewHolder> {
    public Tab3Adapter() {
        super(R.layout.item_tab3);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaikeModel item) {

        QMUIRadiusImageView2 imageView = holder.getView(R.id.img);
        Glide.with(getContext())
                .load(item.getImage())
                .into(imageView);

        holder.setText(R.id.title, item.getTitle());
        // The view with id des shows the item's type, not its description.
        holder.setText(R.id.des, item.getType());

    }
}
