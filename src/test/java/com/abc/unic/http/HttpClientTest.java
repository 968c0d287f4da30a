/*
 * Runs the HttpClient calls against a local erase server started on a free port for each test. The
 * server's base address and a token are stored in shared preferences under "host_address" and
 * "token". The first test drives the single-file, list, JSON and async variants and expects each
 * reply to contain imageUrl, or for the async call to begin with status 200 and a data object. The
 * second test clears the token and expects an IOException whose message mentions 401.
 */
package com.abc.unic.http;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.abc.unic.multicrop.ImageFileBean;
import com.abc.unic.multicrop.XRSharedPreferencesManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import erase.EraseServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private ImageFileBean bean;
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        server = EraseServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // init gives the preference manager instance that the second test later reaches through
        // getInstance to clear the token.
        XRSharedPreferencesManager prefs = XRSharedPreferencesManager.init(context);
        prefs.put("host_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        prefs.put("token", "secret");
        // A 60x40 white bitmap is compressed once. The same bytes are written to page.jpg for the
        // file uploads and Base64-encoded for the JSON call, so every variant sends the same
        // image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        File file = new File(context.getFilesDir(), "page.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jpeg);
        }
        bean = new ImageFileBean(file.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without a grace period, so each test's server is gone before
        // the next one starts.
        server.stop(0);
    }

    @Test
    public void everyCallReachesTheEraseEndpointWithTheStoredToken() throws Exception {
        assertTrue(HttpClient.uploadFile(bean).contains("\"imageUrl\""));
        assertTrue(HttpClient.uploadFiles(Arrays.asList(bean)).contains("\"imageUrl\""));
        String json = "{\"imageBase64\":\"" + Base64.getEncoder().encodeToString(jpeg) + "\"}";
        assertTrue(HttpClient.postJson(json).contains("\"imageUrl\""));
        // The callback runs off the test thread, so its outcome is carried through a
        // CompletableFuture. get waits at most 20 seconds and rethrows an error handed to
        // completeExceptionally.
        CompletableFuture<String> async = new CompletableFuture<>();
        HttpClient.uploadAsync(Arrays.asList(bean), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                async.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Joining the status code and the body lets one string check cover both, e.g. 200
                // followed by {"data"....
                async.complete(response.code() + response.body().string());
            }
        });
        assertTrue(async.get(20, TimeUnit.SECONDS).startsWith("200{\"data\""));
    }

    @Test
    public void aRejectedRequestThrowsIOException() {
        // Without a token the server answers 401.
        XRSharedPreferencesManager.getInstance().put("token", "");
        try {
            HttpClient.uploadFile(bean);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("401"));
        }
    }
}
