package com.abc.unic.sanboxframwork;

import android.content.Context;

/**
 * Every file operation takes a Context and a request and returns a FileResponce; renameTo receives
 * both the source request and the target request.
 */
public interface IFile {

    <T extends BaseRequest> FileResponce query(Context context, T request);

    <T extends BaseRequest> FileResponce renameTo(Context context, T request, T newRequest);

    <T extends BaseRequest> FileResponce newCreateFile(Context context, T request);

    <T extends BaseRequest> FileResponce copyFile(Context context, T request);

    <T extends BaseRequest> FileResponce delete(Context context, T request);
}
