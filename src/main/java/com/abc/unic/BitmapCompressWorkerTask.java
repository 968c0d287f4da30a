/*
 * Compresses a list of image files off the main thread with BitmapUtils.luBanCompress, writing
 * into FileUtil.compress_path. It then passes the absolute paths of the resulting files to a
 * listener on the main thread. setListener must be called before the task finishes, or the result
 * is dropped.
 */
package com.abc.unic;

import android.content.Context;
import android.os.AsyncTask;

import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapCompressWorkerTask extends AsyncTask<Void,Void, ArrayList<String>>
{
    public interface OnBitmapCompressListener{
        void onCompressed(ArrayList<String> compressBitmaps);
    }
    private List<String> rawFilePaths;
    int compressTargetSizeKb;
    private OnBitmapCompressListener listener;
    public void setListener(OnBitmapCompressListener listener)
    {
        this.listener = listener;
    }
    Context context;
    public BitmapCompressWorkerTask(Context context,List<String> rawFilePaths,int compressTargetSizeKb)
    {
        this.context = context;
        this.rawFilePaths = rawFilePaths;
        this.compressTargetSizeKb = compressTargetSizeKb;
    }
    @Override
    protected ArrayList<String> doInBackground(Void... params)
    {
        ArrayList<String> bitmaps = new ArrayList<>();
        try {
            List<File> files = BitmapUtils.luBanCompress(context,rawFilePaths,FileUtil.compress_path);
            // If the compressor returns a null file list, the result is an empty path list rather
            // than null.
            if (files!=null){
                for (File file : files) {
                    bitmaps.add(file.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the result is null, so the listener must handle a null list as
            // well as an empty one.
            return null;
        }
        return bitmaps;
    }
    @Override
    protected void onPostExecute(ArrayList<String> bitmaps)
    {
        super.onPostExecute(bitmaps);
        if (listener!=null){
            listener.onCompressed(bitmaps);
        }

    }
}
