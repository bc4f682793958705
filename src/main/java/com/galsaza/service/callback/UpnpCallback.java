package com.galsaza.service.callback;

import java.util.Map;

/** The answer of a UPnP action: its out-arguments by name, or the failure. Called on a worker thread. */
public interface UpnpCallback {
    void onSuccess(Map map);

    void onFailure(Throwable throwable);
}
