/*
 * Shows string choices as titles and marks the title of the selected entry as selected.
 */
package com.rendarix.animal.photo.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.identification.everything.photo.R;

import java.util.List;

public class ChoiceAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {
    public ChoiceAdapter(List<String> data) {
        super(R.layout.item_choice, data);
        // The first entry starts selected, so a non-empty list shows one highlighted title before
        // selectPosition is ever called.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.title, item);
        int checkedPosition = selectedPosition;
        int position = getItemPosition(item);
        holder.getView(R.id.title).setSelected(checkedPosition == position);
    }
}
