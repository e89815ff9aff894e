/*
 * Binds each BaikeModel to a cell that shows only its image. The row has no text, and a
 * placeholder appears until Glide finishes loading.
 */
package com.rendarix.animal.photo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;

public class TypesAdapter extends BaseQuickAdapter<BaikeModel, BaseViewHolder> {

    public TypesAdapter() {
        super(R.layout.item_types);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaikeModel item) {
        ImageView imageView = holder.findView(R.id.iv);
        // R.mipmap.ic_empty is passed through placeholder with every load.
        Glide.with(getContext())
                .load(item.getImage())
                .placeholder(R.mipmap.ic_empty)
                .into(imageView);
    }
}
