/*
 * Shows one BaikeDatabase category in a three-column spaced grid; the data is loaded on a worker
 * thread and applied on the UI thread. The category comes from the "fileName" argument set in
 * newInstance. A tap stores the item's image path. If MANAGE_EXTERNAL_STORAGE is granted, the path
 * goes straight to the StringCallback listener. Otherwise a dialog asks first, and on confirmation
 * the path is reported through PermissionHelper's callback.
 */
package com.rendarix.animal.photo.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.adapter.TypesAdapter;
import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.data.PermissionHelper;
import com.rendarix.animal.photo.data.StringCallback;
import com.rendarix.animal.photo.decoration.GridSpaceItemDecoration;
import com.rendarix.animal.photo.entity.BaikeModel;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

import lib.permission.util.PermissionUtils;

public class TypeFragment extends AdFragment {
    private TypesAdapter typesAdapter;
    /**
     * Default value until initViews replaces it with the argument.
     */
    private String fileName = "风景";
    private List<BaikeModel> baikeList = new ArrayList<>();
    /**
     * Held as a field, not in the argument Bundle.
     */
    private StringCallback listener;
    private String selectedPath;
    @BindView(R.id.list1)
    RecyclerView list1;

    private void updateAdapter() {
        typesAdapter.setList(baikeList);
    }

    private void loadDataInBackground() {
        // Only the animal category uses queryDongtaiByTags; every other name, including the
        // default, goes to queryScenery.
        switch (fileName) {
            case "动物":
                baikeList = BaikeDatabase.queryDongtaiByTags(fileName);
                break;
            default:
                baikeList = BaikeDatabase.queryScenery(fileName);
        }
        // This runs on the worker thread, so the adapter is updated back on the UI thread, unless
        // the fragment has left its activity meanwhile.
        FragmentActivity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> updateAdapter());
    }

    private void loadData() {
        // The Thread object is created right away, but start runs only when the posted runnable
        // executes on the UI thread, after list1 is queued for attachment.
        list1.post(new Thread(() -> loadDataInBackground())::start);
    }

    public static TypeFragment newInstance(int type, String fileName, StringCallback listener) {
        TypeFragment fragment = new TypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("fileName", fileName);
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Reports whatever selectedPath holds at call time; does nothing when no listener is set.
     */
    private void notifyListener() {
        StringCallback stringCallback = listener;
        if (stringCallback != null) {
            stringCallback.onResult(selectedPath);
        }
    }

    private void onPermissionConfirmed(QMUIDialog dialog, int index) {
        // notifyListener is passed in as PermissionHelper's callback, so the stored path reaches
        // the listener only through that callback.
        PermissionHelper.requestPermissions(getActivity(), () -> notifyListener(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        dialog.dismiss();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // position indexes the adapter's current list, which was replaced by updateAdapter.
        selectedPath = typesAdapter.getItem(position).getImage();
        if (PermissionUtils.isGranted(getContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            if (listener != null) {
                listener.onResult(selectedPath);
            }
        } else {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getContext());
            builder.setTitle("使用该功能需要以下权限：");
            builder.setMessage("存储权限/照片权限说明:用于在保存壁纸场景中读取和写入相册和文件内容");
            // The negative action only closes the dialog; the path stays stored but is never
            // reported.
            builder.addAction("否", (dialog, index) -> dialog.dismiss());
            builder.addAction("是", (dialog, index) -> this.onPermissionConfirmed(dialog, index));
            builder.show();
        }
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        arguments.getInt("type");
        fileName = arguments.getString("fileName");

        typesAdapter = new TypesAdapter();
        list1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // 10 dp of spacing in both directions is converted to pixels for the current density; the
        // span count of 3 matches the grid above.
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 10), QMUIDisplayHelper.dp2px(getContext(), 10)));
        list1.setAdapter(typesAdapter);

        typesAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));
        // Loading starts last, because its UI-thread update writes into typesAdapter, which must
        // already exist.
        loadData();
    }

}
