/*
 * Uploads a list of beans in one HttpClient.uploadFiles call off the main thread and hands the
 * response string to an optional listener on the main thread.
 */
package com.abc.unic.multicrop;

import android.os.AsyncTask;

import com.abc.unic.http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

final class UploadWorkerTask extends AsyncTask<Void, Void, String> {

    private ArrayList<ImageFileBean> paths;
    private OnImageUploadListener uploadListener;

    public UploadWorkerTask(ArrayList<ImageFileBean> paths, OnImageUploadListener uploadListener) {
        this.paths = paths;
        this.uploadListener = uploadListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return HttpClient.uploadFiles(paths);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (uploadListener != null) {
            uploadListener.onImageUploadResult(result);
        }
    }

    public interface OnImageUploadListener {
        public void onImageUploadResult(String uploadResult);
    }
}
