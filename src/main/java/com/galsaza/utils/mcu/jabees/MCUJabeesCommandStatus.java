package com.galsaza.utils.mcu.jabees;

/** A status report of the speaker's MCU, relayed by the side menu. */
public class MCUJabeesCommandStatus {
}
