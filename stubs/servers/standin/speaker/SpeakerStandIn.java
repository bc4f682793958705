package standin.speaker;

import com.galsaza.action.url.RequestUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.UpnpService;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speaker stand-in: several speakers in one process, each a plain HTTP server on its own loopback
 * address (127.0.0.1, 127.0.0.2, ... up to 127.0.0.8) and one shared port, as speakers on a LAN
 * (the app keeps only a speaker's IP). Each answers:
 *  - GET /description.xml: its UPnP description (not while it is a slave in a group);
 *  - GET /upnp/control/ACTION: a UPnP action, its out-arguments as one JSON object;
 *  - GET /httpapi.asp?command=NAME[:ARGS]: a command of the HTTP API.
 * Actions and commands are the entries of {@link #commands}, by name; a later command is one more
 * entry there. The group table {@link #masters} is shared by all speakers. A speaker can go
 * offline, change its address, or fail (Speaker.failing).
 */
public class SpeakerStandIn implements Closeable {
    private static final int ADDRESSES = 8;
    private static final List<String> EQ_PRESETS = List.of("Flat", "Acoustic", "Bass Booster", "Classical", "Jazz", "Pop", "Rock");

    /** a command or action: the answer of this speaker to it; args is the text after "NAME:" */
    public interface Command {
        String run(Speaker speaker, String args) throws Exception;
    }

    public final Map<String, Command> commands = new HashMap<>();
    /** the group table: slave to master */
    public final Map<Speaker, Speaker> masters = new ConcurrentHashMap<>();
    private final List<Speaker> speakers = new CopyOnWriteArrayList<>();
    private final int port;

    public SpeakerStandIn() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        commands.put("GetControlDeviceInfo", (speaker, args) -> controlInfo(speaker).toString());
        commands.put("GetStreamCapability", (speaker, args) -> new JSONObject().put("StreamCapability",
                new JSONObject().put("version", "1.0").put("services", new JSONArray().put("Tidal").put("Qobuz")).toString()).toString());
        commands.put("getStatusEx", (speaker, args) -> speaker.status(masters.get(speaker)).toString());
        commands.put("getSlaveStatus", (speaker, args) -> byIp(args).status(speaker).toString());
        // the player: a queue handed over plays from its index; play, pause, stop
        commands.put("getPlayerStatus", (speaker, args) -> speaker.playerStatus().toString());
        commands.put("setPlayQueue", (speaker, args) -> {
            speaker.queue = new JSONObject(args);
            speaker.index = speaker.queue.optInt("index");
            speaker.playMedium = "SONGLIST-NETWORK";
            speaker.playStatus = "play";
            return "OK";
        });
        commands.put("setPlayerCmd", (speaker, args) -> {
            speaker.playStatus = args;
            return "OK";
        });
        // input source and presets: the medium played from (getPlayerStatus "mode"); 6 preset slots
        commands.put("setPlayMedium", (speaker, args) -> {
            speaker.playMedium = args;
            return "OK";
        });
        commands.put("getPresetInfo", (speaker, args) -> new JSONObject().put("preset_num", 6)
                .put("preset_list", new JSONArray(speaker.presets.values())).toString());
        commands.put("setPreset", (speaker, args) -> {
            JSONObject preset = new JSONObject(args);
            if (preset.getInt("number") < 1 || preset.getInt("number") > 6) throw new IllegalArgumentException("no preset slot " + args);
            speaker.presets.put(preset.getInt("number"), preset);
            return "OK";
        });
        // sleep timer (seconds left; 0 turns it off), EQ (state and preset, presets, load, off), alarm (JSON: time and source)
        commands.put("getShutdown", (speaker, args) -> String.valueOf(Math.max(0, (speaker.shutdownAt - System.currentTimeMillis() + 999) / 1000)));
        commands.put("setShutdown", (speaker, args) -> {
            int seconds = Integer.parseInt(args);
            speaker.shutdownAt = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
            return "OK";
        });
        commands.put("EQGetStat", (speaker, args) -> new JSONObject().put("EQStat", speaker.eqOn ? "On" : "Off").put("Name", speaker.eqName).toString());
        commands.put("EQGetList", (speaker, args) -> new JSONArray(EQ_PRESETS).toString());
        commands.put("EQLoad", (speaker, args) -> {
            if (!EQ_PRESETS.contains(args)) throw new IllegalArgumentException("no EQ preset " + args);
            speaker.eqOn = true;
            speaker.eqName = args;
            return new JSONObject().put("status", "OK").toString();
        });
        commands.put("EQOff", (speaker, args) -> {
            speaker.eqOn = false;
            return new JSONObject().put("status", "OK").toString();
        });
        commands.put("setAlarmClock", (speaker, args) -> {
            speaker.alarm = new JSONObject(args);
            return "OK";
        });
        // multi-room groups: a master's slave list and Wi-Fi; join (asked of the joiner), single-room (mask),
        // multi-room (unmask), remove a slave and ungroup (asked of the master) change the group table
        commands.put("getSlaveList", (speaker, args) -> slaveList(speaker).toString());
        commands.put("getNetworkInfo", (speaker, args) -> new JSONObject().put("secureMode", "WPA2PSK").put("pwd", speaker.apPassword).toString());
        commands.put("joinGroup", (speaker, args) -> {
            speaker.masked = false;
            masters.put(speaker, byIp(args));
            return "OK";
        });
        commands.put("setSlaveMask", (speaker, args) -> String.valueOf(slaveAt(speaker, args).masked = true));
        commands.put("setSlaveUnmask", (speaker, args) -> String.valueOf(slaveAt(speaker, args).masked = false));
        commands.put("removeSlave", (speaker, args) -> String.valueOf(masters.remove(slaveAt(speaker, args)) != null));
        commands.put("ungroup", (speaker, args) -> String.valueOf(masters.values().removeIf(master -> master == speaker)));
    }

    /** all the addresses the speakers may take, for the app's discovery: "127.0.0.1:port,..." */
    public String addresses() {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= ADDRESSES; i++) text.append(i > 1 ? "," : "").append("127.0.0.").append(i).append(':').append(port);
        return text.toString();
    }

    /** points the app's settings here: its discovery and the speakers' HTTP port */
    public void pointAppHere() {
        System.setProperty(UpnpService.ADDRESSES, addresses());
        System.setProperty(RequestUrls.PORT, String.valueOf(port));
    }

    public Speaker add(String name, int plmSupport) throws IOException {
        return add(new Speaker(name, plmSupport));
    }

    public Speaker add(Speaker speaker) throws IOException {
        speakers.add(speaker);
        start(speaker);
        return speaker;
    }

    public void join(Speaker slave, Speaker master) {
        masters.put(slave, master);
    }

    public void goOffline(Speaker speaker) {
        speaker.server.stop(0);
        speaker.server = null;
    }

    /** the speaker moves to the next free address */
    public void changeAddress(Speaker speaker) throws IOException {
        HttpServer old = speaker.server;
        start(speaker);
        old.stop(0);
    }

    @Override
    public void close() {
        for (Speaker speaker : speakers) if (speaker.server != null) goOffline(speaker);
        System.clearProperty(UpnpService.ADDRESSES);
        System.clearProperty(RequestUrls.PORT);
    }

    private void start(Speaker speaker) throws IOException {
        List<String> taken = new ArrayList<>();
        for (Speaker other : speakers) if (other.server != null) taken.add(other.ip);
        for (int i = 1; i <= ADDRESSES; i++) {
            String ip = "127.0.0." + i;
            if (taken.contains(ip)) continue;
            HttpServer server = HttpServer.create(new InetSocketAddress(ip, port), 0);
            server.createContext("/", exchange -> answer(speaker, exchange));
            server.start();
            speaker.ip = ip;
            speaker.server = server;
            return;
        }
        throw new IOException("no free address");
    }

    private Speaker byIp(String ip) {
        for (Speaker speaker : speakers) if (ip.equals(speaker.ip)) return speaker;
        throw new IllegalArgumentException("no speaker at " + ip);
    }

    /** a master's slave at this IP */
    private Speaker slaveAt(Speaker master, String ip) {
        Speaker slave = byIp(ip);
        if (masters.get(slave) != master) throw new IllegalArgumentException(ip + " is not a slave of " + master.name);
        return slave;
    }

    /** {"slaves":n,"slave_list":[{"name","uuid","ip","mask"}...]} */
    private JSONObject slaveList(Speaker master) throws Exception {
        JSONArray slaves = new JSONArray();
        for (Map.Entry<Speaker, Speaker> entry : masters.entrySet()) {
            Speaker slave = entry.getKey();
            if (entry.getValue() == master) {
                slaves.put(new JSONObject().put("name", slave.name).put("uuid", slave.uuid).put("ip", slave.ip).put("mask", slave.masked ? 1 : 0));
            }
        }
        return new JSONObject().put("slaves", slaves.length()).put("slave_list", slaves);
    }

    private JSONObject controlInfo(Speaker speaker) throws Exception {
        return new JSONObject().put("MultiType", masters.containsKey(speaker) ? "0" : "1").put("SlaveMask", "0")
                .put("Status", speaker.status(masters.get(speaker)).toString())
                .put("SlaveList", slaveList(speaker).toString());
    }

    private void answer(Speaker speaker, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int code = 200;
        String body;
        try {
            if (path.equals("/description.xml")) {
                body = description(speaker);
                if (masters.containsKey(speaker)) code = 404;
            } else if (speaker.failing) {
                code = 500;
                body = "failing";
            } else {
                String command = path.startsWith("/upnp/control/") ? path.substring("/upnp/control/".length())
                        : query != null && query.startsWith("command=") ? URLDecoder.decode(query.substring(8), "UTF-8") : "";
                int colon = command.indexOf(':');
                Command handler = commands.get(colon < 0 ? command : command.substring(0, colon));
                if (handler == null) {
                    code = 404;
                    body = "unknown command";
                } else {
                    body = handler.run(speaker, colon < 0 ? "" : command.substring(colon + 1));
                }
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String description(Speaker speaker) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + speaker.name + "</friendlyName><UDN>" + speaker.uuid + "</UDN></device></root>";
    }
}
