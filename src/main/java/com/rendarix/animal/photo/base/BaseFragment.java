/*
 * Base for QMUI fragments: inflates getLayoutId(), binds its views with ButterKnife, then calls
 * initViews(). The binding and any loading dialog last only as long as the fragment's view and are
 * released in onDestroyView.
 */
package com.rendarix.animal.photo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every page: inflates getLayoutId(), binds the views and calls initViews() once the view exists.
 */
public abstract class BaseFragment extends QMUIFragment {

    private Unbinder unbinder;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so subclasses can use them here.
        initViews();
    }

    public void showLoading(String message) {
        // An earlier dialog is dismissed first, since only the latest one is kept for hideLoading
        // to close.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled because the fragment can outlive its view on the back stack and later get a
            // new one.
            unbinder = null;
        }
        super.onDestroyView();
    }
}
