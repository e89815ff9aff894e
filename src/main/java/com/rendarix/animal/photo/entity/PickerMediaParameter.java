/*
 * Builds the options for a media picker through chained setters and carries them between
 * components as a Parcelable. Each setter mutates this object and returns it, so one call chain
 * configures one instance. The defaults are the picture type, a minimum and maximum of one item,
 * and request code 1001. writeToParcel and the Parcel constructor move the four ints and the
 * preselected item list in one shared order.
 */
package com.rendarix.animal.photo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description :选择器参数
 */
public class PickerMediaParameter implements Parcelable {

    /**RESULT_OK 表示 返回值成功*/
    public static final int RESULT_OK = 1000;

    /**
     * These are the values stored in type. picture, video and audio each overwrite it, so the last
     * call in a chain wins: video().audio() leaves type at 3.
     */
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    public static final String PICKER_MEDIA = "PickerMediaOptions";

    public static final int DEFAULT_REQUEST_CODE = 1001;

    /**选择类型定义*/
    private int type = TYPE_PICTURE;

    private int min = 1;

    private int max = 1;

    private int requestCode = DEFAULT_REQUEST_CODE;

    /**
     * The field is final, so pickerData(...) replaces the list's contents rather than the list
     * itself. getPickerData returns this live list, and any change made through it is written by
     * writeToParcel.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter audio(){
        type = TYPE_AUDIO;
        return this;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getType() {
        return type;
    }

    public PickerMediaParameter max(int max){
        // The value is stored as given, with no comparison against min.
        this.max = max;
        return this;
    }

    public PickerMediaParameter min(int min){
        this.min = min;
        return this;
    }

    public PickerMediaParameter pickerData(List<MediaModel> datas){

        // Clearing first makes this a replace, not an append: pickerData(a) followed by
        // pickerData(b) leaves only the items of b.
        pickerData.clear();
        pickerData.addAll(datas);
        return this;
    }

    public PickerMediaParameter picture(){
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerMediaParameter video(){
        type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter() {
    }

    /**
     * Reads type, min, max, requestCode and pickerData in the order writeToParcel writes them.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        // Fills the existing final list in place with MediaModel.CREATOR, because the field cannot
        // be reassigned.
        in.readTypedList(pickerData, MediaModel.CREATOR);

    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Order must match the Parcel constructor: type, min, max, requestCode, pickerData.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }
}
