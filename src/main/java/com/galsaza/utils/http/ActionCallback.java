package com.galsaza.utils.http;

/**
 * The answer to a request to a speaker (an ActionResponse) or its failure; called on the main thread.
 * onSuccess hands the answer on to onResult, onFailure to onError (the names some pages override).
 */
public class ActionCallback {
    public void onSuccess(Object response) {
        onResult(response);
    }

    public void onFailure(Exception exception) {
        onError(exception);
    }

    public void onResult(Object response) {
    }

    public void onError(Exception exception) {
    }
}
