package com.galsaza.ndk;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native password encoder (a native library that can't be had). No cipher: the
 * password's UTF-8 bytes as lower-case hex, which the Qobuz stand-in (stubs/servers) reads back.
 */
public class WiimuNDK {
    public String encryptPwd(String pwd) {
        StringBuilder hex = new StringBuilder();
        for (byte b : pwd.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
