package com.galsaza.model.plm;

import java.util.Locale;

/** Input sources: which ones a speaker has, and the side-menu key of a play medium. */
public class PlmSourceUtils {

    /** source n is supported when bit n of plm_support is set (1 line-in, 2 Bluetooth, 3 USB, 4 optical...) */
    public static boolean isSupported(PlmCapability capability, int index) {
        return capability != null && (capability.plmSupport & (1 << index)) != 0;
    }

    /** bit n of the speaker's capability mask (21: it keeps alarms) */
    public static boolean hasCapability(PlmCapability capability, int bit) {
        return capability != null && (capability.capability & (1 << bit)) != 0;
    }

    /** "LINE-IN" gives "plm_line-in" */
    public static String fromPlayMedium(String medium) {
        return medium == null ? null : "plm_" + medium.toLowerCase(Locale.ROOT);
    }

    /** the play medium of a side-menu source key: "plm_line-in" gives "LINE-IN", "PLM_HDMI" "HDMI" */
    public static String toPlayMedium(String type) {
        return type.substring("plm_".length()).toUpperCase(Locale.ROOT);
    }
}
