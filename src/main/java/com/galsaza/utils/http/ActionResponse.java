package com.galsaza.utils.http;

/** What a speaker answered. */
public class ActionResponse {
    public String body;
}
