package com.galsaza.utils.mcu.loogwood;

/** A status report of the speaker's MCU, relayed by the side menu. */
public class MCUCommandStatus {
}
