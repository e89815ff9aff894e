/*
 * Collects the media chosen for one picker request. requestCode is fixed at construction. addData
 * replaces the stored list and marks the result as picked, and isPicker becomes true even when the
 * list passed in is empty.
 */
package com.rendarix.animal.photo.entity;

import java.util.ArrayList;

/**
 * description :选择后的结果
 */
public class PickerMediaResult {
    private boolean isPicker = false;

    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    private final int requestCode;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> data){
        isPicker = true;
        // Clearing first means the last addData call wins rather than the calls accumulating.
        resultData.clear();
        resultData.addAll(data);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }


}
