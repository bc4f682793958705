package com.mediasource.tidal.callback;

/** The reply of one Tidal request: its body and its ETag header (null when it has none). */
public interface RequestCallback {
    void onSuccess(String result, String etag);

    void onError(Exception e);
}
