/*
 * Shows a list of image paths as pages of zoomable photos and reports which page's path is
 * current. setItems fills the list, the sliding base calls onPageSelected as pages change, and
 * that records the path and passes it to an optional listener.
 */
package com.rendarix.animal.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendarix.animal.photo.view.wallpaper.BaseSlidingAdapter;
import com.github.chrisbanes.photoview.PhotoView;
import com.identification.everything.photo.R;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailsAdapter extends BaseSlidingAdapter<ImageDetailsAdapter.ViewHolder> {

    private final Context context;
    private final List<String> items;
    /**
     * Null until onPageSelected runs for the first time.
     */
    private String selectedItem;

    public ImageDetailsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads the string at this position into the holder's PhotoView.
        Glide.with(context)
                .load(items.get(position))
                .into(holder.photoView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_image_details, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The given paths are copied into this adapter's own list, so later changes to the caller's
     * list do not show here. Every row then rebinds.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;

        ViewHolder(View itemView) {
            super(itemView);
            this.photoView = itemView.findViewById(R.id.photo_view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onPageSelected(int position, View view) {
        // The path is stored before the listener runs, so getSelectedItem already returns the same
        // value inside the callback.
        selectedItem = items.get(position);
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }

    /**
     * Optional; while it is null, page changes only update selectedItem.
     */
    private OnItemSelectListener listener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
