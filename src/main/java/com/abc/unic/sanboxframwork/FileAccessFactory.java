/*
 * Chooses a file-access implementation from the storage mode reported by
 * Environment.isExternalStorageLegacy(); on the non-legacy path it first labels the request with a
 * media type, then hands back the shared MediaStoreAccessImp instance, while the legacy path gets
 * a fresh FileStoreImpl each call.
 */
package com.abc.unic.sanboxframwork;

import android.os.Environment;

import com.abc.unic.sanboxframwork.impl.FileStoreImpl;
import com.abc.unic.sanboxframwork.impl.MediaStoreAccessImp;

public class FileAccessFactory {
    public static IFile getIFile(BaseRequest request) {
        if (!Environment.isExternalStorageLegacy()) {
            setFileType(request);
            return MediaStoreAccessImp.getInstance();
        } else {
            return new FileStoreImpl();
        }
    }

    private static void setFileType(BaseRequest request) {
        // Checks run in order and match case-sensitively, so "/x/Video/a.mp3" becomes Audio,
        // "b.JPG" falls through to Downloads, and any unmatched path also gets Downloads.
        if (request.getFile().getAbsolutePath().endsWith(".mp3") || request.getFile().getAbsolutePath().endsWith(".wav")) {
            request.setType("Audio");
        } else if (request.getFile().getAbsolutePath().contains("/Video/") || request.getFile().getAbsolutePath()
                .endsWith(".mp4") || request.getFile().getAbsolutePath().endsWith(".rmvb")|| request.getFile().getAbsolutePath().endsWith(".avi")) {
            request.setType("Video");
        }else if (request.getFile().getAbsolutePath().contains("/Pictures/") || request.getFile().getAbsolutePath()
                .endsWith(".jpg") || request.getFile().getAbsolutePath().endsWith(".png")){
            request.setType("Pictures");
        }
        else {
            request.setType("Downloads");
        }
    }
}
