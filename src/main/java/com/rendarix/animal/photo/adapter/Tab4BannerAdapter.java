/*
 * Feeds image path strings to a banner, one rounded image per page. The banner asks onCreateHolder
 * for views and onBindView for each page's data.
 */
package com.rendarix.animal.photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class Tab4BannerAdapter extends BannerAdapter<String, Tab4BannerAdapter.ViewHolder> {

    public Tab4BannerAdapter(List<String> datas) {
        super(datas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the layout's own parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab4_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, String data, int position, int size) {
        // Glide is tied to the image view itself, so the load follows that view's lifecycle.
        Glide.with(holder.imageView).load(data).into(holder.imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        QMUIRadiusImageView2 imageView;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The image view is found once when the holder is built and reused on every bind.
            this.imageView = view.findViewById(R.id.qiv2_item);
        }
    }


}
