/*
 * Groups the result of cutting regions out of one image: disk paths and network URLs for the
 * original image and for the erase template, plus a list of CropedImageBean entries, one per cut
 * region. The whole group is parcelled as one unit. writeToParcel and the Parcel constructor both
 * use the same sequence of four strings followed by the typed list, and each list entry goes
 * through CropedImageBean.CREATOR.
 */
package com.abc.unic.multicrop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 抠图后的结果集
 *
 */
public class CropedResultBean implements Parcelable {
    private String originalPath;//原始图片的磁盘路径
    private String originalImageUrl;//原始图片的URL网络路径

    private String erasePath;//擦除模板路径
    private String eraseImageUrl;//擦除模板URL网络路径

    /**
     * The public constructor starts this list empty so callers can add regions right away.
     * setSubPaths replaces it with the caller's own list, and getSubPaths returns the stored list
     * itself, not a copy.
     */
    private ArrayList<CropedImageBean> subPaths;

    /**
     * The argument order differs from the field order: erasePath comes second and originalImageUrl
     * last. Because all four are Strings, mixing up positions still compiles.
     */
    public CropedResultBean(String originalPath, String erasePath, String eraseImageUrl, String originalImageUrl) {
        this.originalPath = originalPath;
        this.erasePath = erasePath;
        this.eraseImageUrl = eraseImageUrl;
        this.originalImageUrl = originalImageUrl;
        subPaths = new ArrayList<>();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public ArrayList<CropedImageBean> getSubPaths() {
        return subPaths;
    }

    public void setSubPaths(ArrayList<CropedImageBean> subPaths) {
        this.subPaths = subPaths;
    }

    public String getEraseImageUrl() {
        return eraseImageUrl;
    }

    public void setEraseImageUrl(String eraseImageUrl) {
        this.eraseImageUrl = eraseImageUrl;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getErasePath() {
        return erasePath;
    }

    public void setErasePath(String erasePath) {
        this.erasePath = erasePath;
    }

    protected CropedResultBean(Parcel in) {
        originalPath = in.readString();
        erasePath = in.readString();
        eraseImageUrl = in.readString();
        originalImageUrl = in.readString();
        // Each entry is rebuilt through CropedImageBean.CREATOR. If a null list was written, this
        // yields null instead of an empty list.
        subPaths = in.createTypedArrayList(CropedImageBean.CREATOR);
    }

    public static final Creator<CropedResultBean> CREATOR = new Creator<CropedResultBean>() {
        @Override
        public CropedResultBean createFromParcel(Parcel in) {
            return new CropedResultBean(in);
        }

        @Override
        public CropedResultBean[] newArray(int size) {
            return new CropedResultBean[size];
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
        dest.writeString(eraseImageUrl);
        dest.writeString(originalImageUrl);
        // writeTypedList writes each element through its own writeToParcel, which matches the
        // CREATOR-based read in the Parcel constructor.
        dest.writeTypedList(subPaths);
    }
}
