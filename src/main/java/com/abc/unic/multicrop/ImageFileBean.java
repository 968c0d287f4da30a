/*
 * Holds what the multi-crop screens track for one picture. This covers the raw and processed
 * (dealed) versions as remote URL and local path, the decoded size, an MD5-based key, crop
 * overlays, the view's image matrix and its inverse, a sample size, question positions and the
 * DownloadWorkerTask. That task writes the remote URLs, dealed local path, size and question
 * positions. ImagesAdapter reads the paths and show-raw flag to pick a bitmap and keeps crops in
 * sync with the page's view. Only the string, flag and numeric fields travel through a Parcel.
 */
package com.abc.unic.multicrop;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.abc.unic.QuestionPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImageFileBean implements Parcelable {
    /**
     * When true the pager shows the raw file and hides the crop overlays.
     */
    private boolean isShowRawImage = false;
    /**
     * Written back by ImagesAdapter.destroyItem from the page's view and given to the next view
     * built for that page; null until then.
     */
    private ArrayList<CropOverlayViewForWrongPage> crops;

    private String rawRemoteUrl;
    private String rawLocalPath;

    private String dealedRemoteUrl;
    private String dealedLocalPath;
    private int bitmapWidth;
    private int bitmapHeight;
    private String md5;

    /**
     * Both matrices start as identity; the getters hand out these same objects, so changes made
     * through them change the bean.
     */
    private Matrix mImageMatrix = new Matrix();
    private Matrix mImageInverseMatrix = new Matrix();

    /**
     * Not parcelled, yet it takes part in equals and hashCode.
     */
    private DownloadWorkerTask downloadWorkerTask;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so change both together. crops,
     * the matrices, questionPostionList, autoPositionCompleted and downloadWorkerTask are not
     * parcelled. A rebuilt bean has identity matrices, null lists, no task and false for
     * auto-positioning.
     */
    protected ImageFileBean(Parcel in) {
        this.rawRemoteUrl = in.readString();
        this.rawLocalPath = in.readString();
        this.dealedRemoteUrl = in.readString();
        this.dealedLocalPath = in.readString();
        this.isShowRawImage = in.readByte() != 0;
        bitmapWidth = in.readInt();
        bitmapHeight = in.readInt();
        md5 = in.readString();
        // Overwrites the default of 1 that the field initializer sets before this constructor body
        // runs.
        mLoadedSampleSize = in.readInt();
    }

    /**
     * Factory the framework uses to rebuild beans from a Parcel, singly or as arrays.
     */
    public static final Creator<ImageFileBean> CREATOR = new Creator<ImageFileBean>() {
        @Override
        public ImageFileBean createFromParcel(Parcel in) {
            return new ImageFileBean(in);
        }

        @Override
        public ImageFileBean[] newArray(int size) {
            return new ImageFileBean[size];
        }
    };

    public ArrayList<CropOverlayViewForWrongPage> getCrops() {
        return crops;
    }

    public void setCrops(ArrayList<CropOverlayViewForWrongPage> crops) {
        this.crops = crops;
    }

    public DownloadWorkerTask getDownloadWorkerTask() {
        return downloadWorkerTask;
    }

    public void setDownloadWorkerTask(DownloadWorkerTask downloadWorkerTask) {
        this.downloadWorkerTask = downloadWorkerTask;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isShowRawImage() {
        return isShowRawImage;
    }

    public void setShowRawImage(boolean showRawImage) {
        isShowRawImage = showRawImage;
    }

    public String getRawLocalPath() {
        return rawLocalPath;
    }

    public void setRawLocalPath(String rawLocalPath) {
        this.rawLocalPath = rawLocalPath;
    }

    public String getDealedLocalPath() {
        return dealedLocalPath;
    }

    public void setDealedLocalPath(String dealedLocalPath) {
        this.dealedLocalPath = dealedLocalPath;
    }

    public Matrix getmImageMatrix() {
        return mImageMatrix;
    }

    public void setmImageMatrix(Matrix mImageMatrix) {
        this.mImageMatrix = mImageMatrix;
    }

    public Matrix getmImageInverseMatrix() {
        return mImageInverseMatrix;
    }

    public void setmImageInverseMatrix(Matrix mImageInverseMatrix) {
        this.mImageInverseMatrix = mImageInverseMatrix;
    }

    public int getmLoadedSampleSize() {
        return mLoadedSampleSize;
    }

    public void setmLoadedSampleSize(int mLoadedSampleSize) {
        this.mLoadedSampleSize = mLoadedSampleSize;
    }

    /**
     * Starts at 1; parcelled as the last value, after md5.
     */
    private int mLoadedSampleSize = 1;  // The loaded sample size of the cropping image


    public ImageFileBean() {
    }

    /**
     * Derives md5 from the file name. For "/sdcard/a/photo.jpg", "photo.jpg" is passed to
     * Md5Utils.MD5Encode with "UTF-8" and false, and ".jpg" is appended to its result. The path
     * must contain a '.', since lastIndexOf returns -1 otherwise and substring(-1) throws; a path
     * without '/' uses the whole string as the name.
     */
    public ImageFileBean(String rawLocalPath) {
        this.rawLocalPath = rawLocalPath;
        if (rawLocalPath != null) {
            String fileNameKey = rawLocalPath.substring(rawLocalPath.lastIndexOf("/") + 1);
            String extention = rawLocalPath.substring(rawLocalPath.lastIndexOf("."));
            md5 = Md5Utils.MD5Encode(fileNameKey, "UTF-8", false) + extention;
        }
    }

    /**
     * Leaves md5 null, unlike the one-argument constructor.
     */
    public ImageFileBean(String rawLocalPath, String dealedLocalPath) {
        this.rawLocalPath = rawLocalPath;
        this.dealedLocalPath = dealedLocalPath;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public String getRawRemoteUrl() {
        return rawRemoteUrl;
    }

    public void setRawRemoteUrl(String rawRemoteUrl) {
        this.rawRemoteUrl = rawRemoteUrl;
    }

    public String getDealedRemoteUrl() {
        return dealedRemoteUrl;
    }

    public void setDealedRemoteUrl(String dealedRemoteUrl) {
        this.dealedRemoteUrl = dealedRemoteUrl;
    }

    /**
     * Filled from the upload response; not parcelled and not part of equals or hashCode.
     */
    private List<QuestionPosition> questionPostionList;

    public List<QuestionPosition> getQuestionPostionList() {
        return questionPostionList;
    }

    public void setQuestionPostionList(List<QuestionPosition> questionPostionList) {
        this.questionPostionList = questionPostionList;
    }

    /**
     * Excluded from equals and hashCode as well as from the Parcel.
     */
    private boolean autoPositionCompleted = false;

    public boolean isAutoPositionCompleted() {
        return autoPositionCompleted;
    }

    public void setAutoPositionCompleted(boolean autoPositionCompleted) {
        this.autoPositionCompleted = autoPositionCompleted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawRemoteUrl);
        dest.writeString(rawLocalPath);
        dest.writeString(dealedRemoteUrl);
        dest.writeString(dealedLocalPath);
        dest.writeByte((byte) (isShowRawImage ? 1 : 0));
        dest.writeInt(bitmapWidth);
        dest.writeInt(bitmapHeight);
        dest.writeString(md5);
        dest.writeInt(mLoadedSampleSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ImageFileBean{" +
                "rawRemoteUrl='" + rawRemoteUrl + '\'' +
                ", rawLocalPath='" + rawLocalPath + '\'' +
                ", dealedRemoteUrl='" + dealedRemoteUrl + '\'' +
                ", dealedLocalPath='" + dealedLocalPath + '\'' +
                ", isShowRawImage=" + isShowRawImage +
                ", crops=" + crops +
                ", mImageMatrix=" + mImageMatrix +
                ", mImageInverseMatrix=" + mImageInverseMatrix +
                ", bitmapWidth=" + bitmapWidth +
                ", bitmapHeight=" + bitmapHeight +
                ", md5='" + md5 + '\'' +
                ", downloadWorkerTask=" + downloadWorkerTask +
                ", mLoadedSampleSize=" + mLoadedSampleSize +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFileBean)) return false;
        ImageFileBean that = (ImageFileBean) o;
        return !(isShowRawImage() != that.isShowRawImage() ||
                getBitmapWidth() != that.getBitmapWidth() ||
                getBitmapHeight() != that.getBitmapHeight() ||
                getmLoadedSampleSize() != that.getmLoadedSampleSize() ||
                !Objects.equals(getRawRemoteUrl(), that.getRawRemoteUrl()) ||
                !Objects.equals(getRawLocalPath(), that.getRawLocalPath()) ||
                !Objects.equals(getDealedRemoteUrl(), that.getDealedRemoteUrl()) ||
                !Objects.equals(getDealedLocalPath(), that.getDealedLocalPath()) ||
                !Objects.equals(getCrops(), that.getCrops()) ||
                !Objects.equals(getmImageMatrix(), that.getmImageMatrix()) ||
                !Objects.equals(getmImageInverseMatrix(), that.getmImageInverseMatrix()) ||
                !Objects.equals(getMd5(), that.getMd5()) ||
                !Objects.equals(getDownloadWorkerTask(), that.getDownloadWorkerTask()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getRawRemoteUrl(), getRawLocalPath(), getDealedRemoteUrl(), getDealedLocalPath(), isShowRawImage(), getCrops(), getmImageMatrix(), getmImageInverseMatrix(), getBitmapWidth(), getBitmapHeight(), getMd5(), getDownloadWorkerTask(), getmLoadedSampleSize());
    }
}
