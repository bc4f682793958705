package org.teleal.cling.c.a.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the UPnP library's play-queue naming: a queue name of its own for each queue the
 * app hands over.
 */
public class QueueNames {

    /** the name with the local time appended, e.g. "jazz.mp3_20260801120000" */
    public static String withTime(String name) {
        return name + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }
}
