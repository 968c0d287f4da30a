/*
 * Sends images or JSON as POST requests to one fixed path under a host read from shared
 * preferences. Each request carries an access token that is also read from preferences at send
 * time. The upload methods build a multipart form with one part per image. Each part uses the
 * image's MD5 value as its filename and a content type guessed from the file extension. The
 * synchronous methods go through executeRequest, which blocks until the reply arrives and returns
 * the body text or throws IOException. The asynchronous upload hands the call to OkHttp and
 * returns at once.
 */
package com.abc.unic.http;

import android.util.Log;

import com.abc.unic.multicrop.ImageFileBean;
import com.abc.unic.multicrop.XRSharedPreferencesManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * One client is shared by every request so its connection pool is reused; connecting may take
     * up to 30 s, and reading or writing up to 60 s each.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final String TAG = "HttpClient";

    /**
     * Built anew for each request, so a token saved to preferences after startup is used by the
     * next call without any reset.
     */
    private static Headers buildHeaders() {
        return new Headers.Builder()
                .add("Access-Token", XRSharedPreferencesManager.getInstance().getString("token", ""))
                .add("Connection", "Keep-Alive")
                .add("Charset", "UTF-8")
                .build();
    }



    /**
     * Each image becomes a part named "file"; OkHttp's multipart builder throws
     * IllegalStateException on build when the list is empty, since a multipart body needs at least
     * one part.
     */
    public static String uploadFiles(List<ImageFileBean> files) throws IOException
    {
        // 构建文件上传Body
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (ImageFileBean file : files) {
            String rawLocalPath = file.getRawLocalPath();
            File imageFile = new File(rawLocalPath);

            final String mimeType = getMimeType(imageFile.getPath());
            builder.addFormDataPart("file", file.getMd5(),
                    RequestBody.create(MediaType.parse(mimeType), imageFile));
        }

        return executeRequest(builder.build());
    }

    /**
     * Same as uploadFiles for one image, but the part is named "uploadFile".
     */
    public static String uploadFile(ImageFileBean file) throws IOException
    {
        // 构建文件上传Body
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


            String rawLocalPath = file.getRawLocalPath();
            File imageFile = new File(rawLocalPath);

            final String mimeType = getMimeType(imageFile.getPath());
            builder.addFormDataPart("uploadFile", file.getMd5(),
                    RequestBody.create(MediaType.parse(mimeType), imageFile));


        return executeRequest(builder.build());
    }

    // 发送JSON格式请求
    public static String postJson(String json) throws IOException {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                json
        );
        return executeRequest(requestBody);
    }

    // 同步请求执行
    private static String executeRequest(RequestBody requestBody) throws IOException {
        // The path is appended straight to the stored host, so the host value needs a trailing
        // slash to form a valid URL.
        String host = XRSharedPreferencesManager.getInstance().getString("host_address", "http://api.example/");
        Request request = new Request.Builder()
                .url(host + "v1/paisou/textin/erase")
                .headers(buildHeaders())
                .post(requestBody)
                .build();

        // try-with-resources closes the response after the body is read, which frees the
        // connection for reuse.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "Request failed: " + response.code());
                // Any status outside 200–299, for example 401, is logged with its code and then
                // thrown to the caller.
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        }
    }

    // 异步上传文件
    public static void uploadAsync(List<ImageFileBean> files, Callback callback) {
        // Builds the same form as uploadFile, one "uploadFile" part per image; the callback runs
        // later on an OkHttp worker thread, not on the caller's thread.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (ImageFileBean file : files) {
            String rawLocalPath = file.getRawLocalPath();
            File imageFile = new File(rawLocalPath);
            final String mimeType = getMimeType(imageFile.getPath());
            builder.addFormDataPart("uploadFile", file.getMd5(),
                    RequestBody.create(MediaType.parse(mimeType), imageFile));
        }

        String host = XRSharedPreferencesManager.getInstance().getString("host_address", "http://api.example/");
        Request request = new Request.Builder()
                .url(host + "v1/paisou/textin/erase")
                .headers(buildHeaders())
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(callback);
    }

    // MIME类型检测
    private static String getMimeType(String url) {
        // Takes the text after the last dot, lowercased, so "/x/a.JPG" gives "jpg" and maps to
        // image/jpeg; a path with no dot yields the whole path, which falls to the default.
        String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            default:
                return "application/octet-stream";
        }
    }
}
