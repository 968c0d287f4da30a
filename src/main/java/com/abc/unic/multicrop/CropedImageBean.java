/*
 * Holds one cut-out region of an image (the source image path, the path of its erased version and
 * the crop points) so it can be passed between Android components as a Parcelable. The Parcel
 * constructor reads the values back in the same order that writeToParcel writes them.
 */
package com.abc.unic.multicrop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抠图后的数据
 *
 */
public class CropedImageBean implements Parcelable {
    private String originalPath;//指向原图的路径
    private String erasePath;//指向擦除后图片的路径
    /**
     * The constructor, getter and setter store and return this same array instance, so a caller
     * that changes the array also changes this bean.
     */
    private float[] points;//裁剪的点

    public CropedImageBean(String originalPath, String erasePath, float[] points) {
        this.originalPath = originalPath;
        this.erasePath = erasePath;
        this.points = points;
    }

    protected CropedImageBean(Parcel in) {
        originalPath = in.readString();
        erasePath = in.readString();
        // createFloatArray returns null when a null array was written, so points can be null after
        // unparceling.
        points = in.createFloatArray();
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getErasePath() {
        return erasePath;
    }

    public void setErasePath(String erasePath) {
        this.erasePath = erasePath;
    }

    public static final Creator<CropedImageBean> CREATOR = new Creator<CropedImageBean>() {
        @Override
        public CropedImageBean createFromParcel(Parcel in) {
            return new CropedImageBean(in);
        }

        @Override
        public CropedImageBean[] newArray(int size) {
            return new CropedImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(erasePath);
        // Parcel data carries no field names, so this write order must match the Parcel
        // constructor's read order. Swapping the two writeString calls would silently swap
        // originalPath and erasePath.
        dest.writeFloatArray(points);
    }
}
