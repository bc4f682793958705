/*
 * A one-off thread that checks whether an address and port accept a TCP connection, logging the
 * outcome under its tag; it sends no data.
 */
package com.galsaza.utils.device;

import com.galsaza.action.log.logger.AppLog;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Tries a TCP connection to a speaker's port and logs whether it answered. */
public class DeviceProbeThread extends Thread {
    private final String ip;
    private final int port;
    private final String tag;

    public DeviceProbeThread(String ip, int port, String tag) {
        this.ip = ip;
        this.port = port;
        this.tag = tag;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            // Waits at most 2000 ms to connect, and the try block closes the socket either way.
            socket.connect(new InetSocketAddress(ip, port), 2000);
            AppLog.info("Probe", tag + " " + ip + ":" + port + " answers");
        } catch (Exception e) {
            AppLog.info("Probe", tag + " " + ip + ":" + port + " does not answer: " + e);
        }
    }
}
