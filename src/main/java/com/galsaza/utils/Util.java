package com.galsaza.utils;

/** Small checks on speakers. */
public class Util {

    /** no speaker uuid is left out in this build */
    public static boolean isExcludedUuid(String uuid) {
        return false;
    }
}
