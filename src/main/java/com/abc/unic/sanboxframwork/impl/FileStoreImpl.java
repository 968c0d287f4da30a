/*
 * Implements IFile directly on the File carried by the request; delete calls File.delete and
 * returns null without reporting its boolean result, and the remaining operations return null
 * without touching the file.
 */
package com.abc.unic.sanboxframwork.impl;

import android.content.Context;

import com.abc.unic.sanboxframwork.BaseRequest;
import com.abc.unic.sanboxframwork.FileResponce;
import com.abc.unic.sanboxframwork.IFile;

public class FileStoreImpl implements IFile {


    @Override
    public <T extends BaseRequest> FileResponce delete(Context context, T request) {
        request.getFile().delete();
        return null;
    }

    @Override
    public <T extends BaseRequest> FileResponce copyFile(Context context, T request) {
        return null;
    }

    @Override
    public <T extends BaseRequest> FileResponce newCreateFile(Context context, T request) {
        return null;
    }

    @Override
    public <T extends BaseRequest> FileResponce query(Context context, T request) {
        return null;
    }

    @Override
    public <T extends BaseRequest> FileResponce renameTo(Context context, T request, T newRequest) {
        return null;
    }
}
