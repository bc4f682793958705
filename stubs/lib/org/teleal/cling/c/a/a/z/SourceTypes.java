package org.teleal.cling.c.a.a.z;

/**
 * Stand-in for a helper of the UPnP library's play-queue extension (no registry serves it): what
 * it tells of a track source.
 */
public class SourceTypes {

    /** the source is the TuneIn radio */
    public static boolean isTuneIn(String source) {
        return source != null && source.toLowerCase(java.util.Locale.ROOT).contains("tunein");
    }
}
