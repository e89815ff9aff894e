/*
 * initViews reads the launch parameter and loads every image path from MediaStore once, through
 * queryImages. It hands that list and the max to PickerMediaAdapter, which tracks the selection
 * and calls the limit listener. The done button checks the selection against the minimum before
 * returning it and finishing. The back button only finishes, without setting a result.
 */
package com.rendarix.animal.photo.view;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rendarix.animal.photo.adapter.PickerMediaAdapter;
import com.rendarix.animal.photo.base.BaseActivity;
import com.rendarix.animal.photo.entity.MediaModel;
import com.rendarix.animal.photo.entity.PickerMediaParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app picker: a grid of the device's images, newest first. 确定 returns the selection under
 * PICKER_MEDIA_DATA with result code PickerMediaParameter.RESULT_OK.
 */
public class PickerMediaActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_media;
    }

    @Override
    protected void initViews() {
        // A missing extra falls back to a default PickerMediaParameter, so the screen still opens
        // when it is started without one.
        PickerMediaParameter parameter = getIntent().getParcelableExtra(PickerMediaParameter.PICKER_MEDIA);
        if (parameter == null) {
            parameter = new PickerMediaParameter();
        }
        int max = parameter.getMax();
        // The minimum is raised to at least 1, so 确定 with nothing selected is refused even when
        // the parameter allows 0; e.g. getMin() 0 gives min 1.
        int min = Math.max(parameter.getMin(), 1);

        QMUITopBarLayout topBar = findViewById(R.id.topbar_picker_media);
        topBar.setTitle("选择图片");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        PickerMediaAdapter adapter = new PickerMediaAdapter(queryImages(), max);
        // The adapter decides when the limit is reached; this only shows the toast with the max,
        // e.g. max 9 gives 最多选择9张.
        adapter.setOnLimitListener(() -> Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show());
        RecyclerView recyclerView = findViewById(R.id.rv_picker_media);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_picker_media_done).setOnClickListener(v -> {
            ArrayList<MediaModel> selected = adapter.getSelectedItems();
            // Below the minimum the screen stays open with a toast, and no result is set.
            if (selected.size() < min) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(PickerMediaParameter.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, selected));
            finish();
        });
    }

    /**
     * Runs one MediaStore query on the calling thread for only the DATA column, newest DATE_ADDED
     * first, so column 0 is the file path. Each row becomes a MediaModel with 0 and an empty
     * string for its other fields. try-with-resources closes the cursor, and a null cursor yields
     * an empty list.
     */
    private List<MediaModel> queryImages() {
        List<MediaModel> images = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new MediaModel(cursor.getString(0), 0, ""));
            }
        }
        return images;
    }
}
