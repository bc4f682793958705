package com.toolkit.net.tcp;

import com.platform.device.uart.UartMessageHandler;
import com.galsaza.action.log.logger.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/** A TCP link to a speaker: reads its lines on a thread of its own and hands them to the handler. */
public class TcpClient extends Thread {
    private final String ip;
    private final int port;
    private final UartMessageHandler handler;

    public TcpClient(String name, String ip, int port, UartMessageHandler handler) {
        super("tcp-" + name);
        setDaemon(true);
        this.ip = ip;
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        try (Socket socket = new Socket(ip, port);
             BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) handler.onMessage(line);
        } catch (Exception e) {
            AppLog.error("TCP", getName() + " " + ip + ":" + port + " " + e);
        }
    }
}
