/*
 * Binds TypeFragment's list1 from a root view and throws, naming the field, when R.id.list1 is
 * missing or is not a RecyclerView; unbind clears the field and then the target.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;

public class TypeFragment_ViewBinding implements Unbinder {
    private TypeFragment target;
    @UiThread
    public TypeFragment_ViewBinding(TypeFragment typeFragment, View view) {
        this.target = typeFragment;
        typeFragment.list1 = Utils.findRequiredViewAsType(view, R.id.list1, "field 'list1'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        target.list1 = null;
        target = null;
    }
}
