/*
 * Carries one encyclopedia entry as seven nullable strings and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together.
 */
package com.rendarix.animal.photo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description :百科模型
 */
public class BaikeModel implements Parcelable{

    private String pinyin;
    private String title;
    private String type;
    private String des;
    private String baseInfo;
    private String category;
    private String image;

    public BaikeModel() {
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Adding or moving a
     * field on one side only shifts every later value into the wrong field.
     */
    protected BaikeModel(Parcel in) {
        pinyin = in.readString();
        title = in.readString();
        type = in.readString();
        des = in.readString();
        baseInfo = in.readString();
        category = in.readString();
        image = in.readString();
    }

    /**
     * The framework calls this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<BaikeModel> CREATOR = new Creator<BaikeModel>() {
        @Override
        public BaikeModel createFromParcel(Parcel in) {
            return new BaikeModel(in);
        }

        @Override
        public BaikeModel[] newArray(int size) {
            return new BaikeModel[size];
        }
    };

    public String getBaseInfo() {
        return baseInfo;
    }

    public String getCategory() {
        return category;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null after the
        // round trip.
        dest.writeString(pinyin);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(des);
        dest.writeString(baseInfo);
        dest.writeString(category);
        dest.writeString(image);
    }
}
