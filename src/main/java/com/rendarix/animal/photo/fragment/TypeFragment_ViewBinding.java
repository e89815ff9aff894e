package com.rendarix.animal.photo.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.identification.everything.photo.R;

public class TypeFragment_ViewBinding implements Unbinder {
    @UiThread
    public TypeFragment_ViewBinding(TypeFragment typeFragment, View view) {
        // Assigns list1 from the root view, using the id in its @BindView annotation.
        typeFragment.list1 = Utils.c(view, R.id.list1, "field 'list1'", RecyclerView.class);
    }
}
