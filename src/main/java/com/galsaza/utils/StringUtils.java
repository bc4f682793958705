/*
 * Treats null, empty and whitespace-only text alike as empty.
 */
package com.galsaza.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
