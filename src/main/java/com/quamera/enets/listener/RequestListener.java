package com.quamera.enets.listener;

import com.quamera.enets.utils.result.NETSError;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a gateway request, delivered on the main thread.
 */
public interface RequestListener {

    void onSuccess(Call call, Response response);

    void onFailed(Call call, NETSError netsError);
}
