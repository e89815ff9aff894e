/*
 * Lists files with name, size, time and a type icon, and shows a check image on the single
 * selected file. The selected index lives in the base class, and each bind compares it with the
 * item's position.
 */
package com.rendarix.animal.photo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendarix.animal.photo.data.FileUtil;
import com.rendarix.animal.photo.entity.FileBean;
import com.identification.everything.photo.R;

import java.util.List;

public class WordSelectAdapter extends BaseCheckPositionAdapter<FileBean, BaseViewHolder>{
    public WordSelectAdapter(List<FileBean> data) {
        super(R.layout.item_word_select, data);
        // Starts at -1, so no file is checked until selectPosition picks one.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileBean item) {
        // Name, time and icon are all derived from the file path by FileUtil. Size is taken as
        // stored on the bean.
        holder.setText(R.id.tv_name, FileUtil.getFileName(item.getPath()));
        holder.setText(R.id.tv_size, item.getSize());
        holder.setText(R.id.tv_time, FileUtil.getFileTime(item.getPath()));
        holder.setImageResource(R.id.iv_icon, FileUtil.getFileIcon(item.getPath()));

        ImageView iv = holder.getView(R.id.check);
        // The check image is chosen on every bind, so a row refreshed by selectPosition switches
        // between the selected and normal icon.
        iv.setImageResource((selectedPosition == getItemPosition(item)) ? R.mipmap.word_check_sel : R.mipmap.word_check_nor);
    }
}
