package com.galsaza.utils.http;

/** The answer to a request to a speaker (an ActionResponse) or its failure; called on the main thread. */
public class ActionCallback {
    public void onSuccess(Object response) {
    }

    public void onFailure(Exception exception) {
    }
}
