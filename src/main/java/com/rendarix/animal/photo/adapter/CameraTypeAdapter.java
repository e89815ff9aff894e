/*
 * Binds string labels into rows whose text is marked selected for the selected position, with a
 * check icon shown only when that selected label is non-empty. Every row's width is reset on each
 * bind.
 */
package com.rendarix.animal.photo.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public final class CameraTypeAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {
    public CameraTypeAdapter() {
        super(R.layout.item_camera_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView textView = holder.getView(R.id.tv_item);
        textView.setText(item);
        // The position comes from looking up the item value, not from the holder.
        if (getItemPosition(item) == selectedPosition) {
            textView.setSelected(true);
            // An empty selected label keeps its text selected but hides the check icon.
            if (item.length() != 0) {
                holder.setVisible(R.id.ivselect, true);
            } else {
                holder.setVisible(R.id.ivselect, false);
            }
        } else {
            // Unselected rows clear both the text selection and the icon, so a recycled view does
            // not keep a previous row's look.
            textView.setSelected(false);
            holder.setVisible(R.id.ivselect, false);
        }
        // The width is reset on every bind to half of QMUIDisplayHelper.getScreenWidth(context); for a value of 1080 each
        // label is 540 wide.
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = QMUIDisplayHelper.getScreenWidth(getContext()) / 2;
        textView.setLayoutParams(params);
    }
}
