/*
 * Runs one image through an upload-then-download cycle off the main thread and reports the updated
 * ImageFileBean to an optional listener on the main thread. doInBackground uploads the bean and
 * copies the server's image URL and question positions into it. It then downloads that URL through
 * Glide, copies the cached file into FileUtil.download_path, and records the copy's path and the
 * raw image's size. onPostExecute passes the same bean instance on. The bean is changed in place
 * and is also the task's result.
 */
package com.abc.unic.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.abc.unic.DataWrapperV2;
import com.abc.unic.H5ImageBeanV2;
import com.abc.unic.http.HttpClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class DownloadWorkerTask extends AsyncTask<Void, Void, ImageFileBean> {

    private ImageFileBean bean;
    private Context context;
    /**
     * Null unless set through the three-argument constructor or setImageDownloadListener; with no
     * listener the result is not delivered anywhere.
     */
    private OnImageDownloadListener listener;

    public DownloadWorkerTask(ImageFileBean bean,Context ctx) {
        this.bean = bean;
        this.context = ctx;
    }

    public DownloadWorkerTask(ImageFileBean bean,Context ctx,OnImageDownloadListener listener) {
        this.bean = bean;
        this.context = ctx;
        this.listener = listener;
    }

    public void setImageDownloadListener(OnImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected ImageFileBean doInBackground(Void... params) {
        try {
            String resultStr = HttpClient.uploadFile(bean);
            // jsonToObject returns null for an empty or unparsable body, which the check below
            // turns into an early return.
            DataWrapperV2 response = FastJsonUtils.jsonToObject(resultStr,DataWrapperV2.class);
            // If the upload fails, or the response can't be parsed or has no image URL, the bean is
            // returned as it came and the download step is skipped.
            if (response == null || response.getData() == null || response.getData().getImageUrl() == null) {
                return bean;
            }
            H5ImageBeanV2 h5Img = response.getData();
            bean.setRawRemoteUrl(h5Img.getImageUrl());
            bean.setDealedRemoteUrl(h5Img.getImageUrl());
            bean.setQuestionPostionList(h5Img.getQuestionPositionForImageList());

        } catch (IOException e) {
            e.printStackTrace();
            return bean;
        }

        // Glide fetches the untransformed original (SIZE_ORIGINAL in both dimensions) into its own
        // cache; get() below waits for the file on this worker thread.
        FutureTarget<File> futureTarget =
                Glide.with(context)
                        .load(bean.getDealedRemoteUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = futureTarget.get(); // this will block
            File homeLocation = new File(FileUtil.download_path);
            if (!homeLocation.exists()) {
                homeLocation.mkdirs();
            }
            long current_time = System.currentTimeMillis();
            // The name carries the current time in milliseconds, giving picture_<millis>.jpg
            // inside the download directory.
            String localImgFilePath = homeLocation + File.separator + "picture_" + current_time + ".jpg";
            FileUtil.copyFile(cacheFile,new File(localImgFilePath));

            bean.setDealedLocalPath(localImgFilePath);

            // The size is read from the raw local file, not from the downloaded copy, by decoding
            // it fully; when decoding yields null the fixed 1080 by 1920 pair is stored instead.
            Bitmap bm = BitmapFactory.decodeFile(new File(bean.getRawLocalPath()).getPath());
            if(bm!=null){
                bean.setBitmapWidth(bm.getWidth());
                bean.setBitmapHeight(bm.getHeight());

            }
            else {
                bean.setBitmapWidth(1080);
                bean.setBitmapHeight(1920);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bean;
    }

    @Override
    protected void onPostExecute(ImageFileBean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onImageDownloadResult(result);
        }
    }

    public interface OnImageDownloadListener {
        public void onImageDownloadResult(ImageFileBean downloadResult);
    }
}
