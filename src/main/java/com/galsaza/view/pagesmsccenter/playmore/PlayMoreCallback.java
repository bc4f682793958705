package com.galsaza.view.pagesmsccenter.playmore;

/** The answer of a service to one action or question of the "more" menu (on any thread). */
public interface PlayMoreCallback {
    void onSuccess(boolean result);

    void onFailure();
}
