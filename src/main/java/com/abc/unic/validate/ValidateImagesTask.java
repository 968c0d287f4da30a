/*
 * Posts a JSON string through HttpClient.postJson on a background thread and passes the response
 * text to a listener on the main thread.
 */
package com.abc.unic.validate;

import android.os.AsyncTask;

import com.abc.unic.http.HttpClient;

import java.io.IOException;

public class ValidateImagesTask extends AsyncTask<Void, Void, String> {
    String jsonStr;
    private OnValidateListener onValidateListener;

    public ValidateImagesTask(String jsonStr, OnValidateListener onValidateListener) {
        this.jsonStr = jsonStr;
        this.onValidateListener = onValidateListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return HttpClient.postJson(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so the listener then receives null instead of a
        // response.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener may be absent; the request is still sent, and only the callback is skipped.
        if (onValidateListener != null){
            onValidateListener.onResult(s);
        }
    }
    public interface   OnValidateListener{
        void onResult(String result);
    }
}
