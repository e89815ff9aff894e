package com.rendarix.animal.photo.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.rendarix.animal.photo.entity.MediaModel;
import com.rendarix.animal.photo.entity.PickerMediaParameter;
import com.rendarix.animal.photo.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with the parameter and returns what was picked, tagged with the
 * parameter's request code.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    /**
     * The request code of the last launch, given back with its result.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class).putExtra(PickerMediaParameter.PICKER_MEDIA, input);
    }

    /**
     * isPicker() stays false unless the picker answered RESULT_OK with its list.
     */
    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        PickerMediaResult result = new PickerMediaResult(requestCode);
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            ArrayList<MediaModel> data = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA);
            if (data != null) {
                result.addData(data);
            }
        }
        return result;
    }
}
