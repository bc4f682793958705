package com.galsaza.utils.mcu.youzhuan;

/** A status report of the speaker's MCU, relayed by the side menu. */
public class MCUYZHCommandStatus {
}
