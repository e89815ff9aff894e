/*
 * Immutable media item that an Intent or Bundle can carry as a Parcelable, written and read back
 * field by field.
 */
package com.rendarix.animal.photo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item of the picker. flag 0 is a picture, 1 audio, 2 video; duration is the label shown
 * for audio and video.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    /**
     * Reads path, flag and duration in exactly the order writeToParcel writes them. Changing one
     * side without the other misreads every later field.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR so Parcel can find it when rebuilding the item.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
