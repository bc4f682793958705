package com.mediasource.callback;

/** The stream quality (0 normal, 1 high, 2 hifi) the host reports, or why it could not. */
public interface QualityCallback {
    void onSuccess(int quality);

    void onError(Exception e);
}
