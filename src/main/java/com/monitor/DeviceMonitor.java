/*
 * Tracks whether each speaker answers pings. One shared daemon timer runs one task per uuid, kept
 * in the map. Each task waits 3 s, then pings the IP every 3 s and stores the result in
 * DeviceStateCache under that uuid. Starting a uuid again replaces its task, and stopping it
 * cancels the task.
 */
package com.monitor;

import com.galsaza.utils.device.DeviceStateCache;

import java.net.InetAddress;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/** Watches speakers that are coming online: pings each every few seconds and keeps whether it answers. */
public class DeviceMonitor {
    private static final Timer timer = new Timer("device-monitor", true);
    private static final Map<String, TimerTask> monitors = new ConcurrentHashMap<>();

    public static void startMonitor(String ip, String uuid) {
        // Cancels any earlier task for this uuid first, so a restart never leaves two tasks
        // writing the same state.
        stopMonitor(uuid);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DeviceStateCache.Companion.setReachable(uuid, ping(ip));
            }
        };
        monitors.put(uuid, task);
        timer.schedule(task, 3000, 3000);
    }

    public static void stopMonitor(String uuid) {
        TimerTask task = monitors.remove(uuid);
        if (task != null) task.cancel();
    }

    /** blocks up to 2 s */
    public static boolean ping(String ip) {
        try {
            // An unknown host or any other error gives false, the same as no answer.
            return InetAddress.getByName(ip).isReachable(2000);
        } catch (Exception e) {
            return false;
        }
    }
}
