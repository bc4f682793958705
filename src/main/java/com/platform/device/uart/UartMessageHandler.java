package com.platform.device.uart;

import com.galsaza.action.log.logger.AppLog;

/** Takes the messages of a speaker's UART pass-through link. */
public class UartMessageHandler {
    private final String uuid;

    public UartMessageHandler(String uuid) {
        this.uuid = uuid;
    }

    public void onMessage(String message) {
        AppLog.info("UART", uuid + ": " + message);
    }
}
