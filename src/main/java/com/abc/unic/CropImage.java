/*
 * A holder of one static check that can't be instantiated. A null Uri or a granted permission
 * answers false before any stream is opened, and any exception from opening counts as needing the
 * permission.
 */
package com.abc.unic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.InputStream;

public final class CropImage {

    private CropImage() {
    }

    /**
     * 需要申请读存储权限: 还没有这个权限, 而且这个 Uri 现在打不开.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (uri == null || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
