package standin.speaker;

import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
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
import java.util.concurrent.Executors;

/**
 * Speaker stand-in: several speakers in one process, each a plain HTTP server on its own loopback
 * address (127.0.0.1, 127.0.0.2, ... up to 127.0.0.8) and one shared port, as speakers on a LAN
 * (the app keeps only a speaker's IP). Each answers its requests at once, side by side:
 *  - GET /description.xml: its UPnP description (not while it is a slave in a group);
 *  - GET /upnp/control/ACTION: a UPnP action, its out-arguments as one JSON object;
 *  - GET /httpapi.asp?command=NAME[:ARGS]: a command of the HTTP API.
 * Actions and commands are the entries of {@link #commands}, by name. The group table
 * {@link #masters} is shared by all speakers. A speaker can go offline, change its address, or
 * fail (Speaker.failing).
 */
public class SpeakerStandIn implements Closeable {
    private static final int ADDRESSES = 8;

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
        // the alarm (JSON: time and source)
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
        // the settings: Wi-Fi band, line out, aux out, output, SPDIF, EQ, sleep timer, beep, lights, IoT power, max volume
        commands.put("getWlanConfig", (speaker, args) -> speaker.wlan5gOnly ? "1" : "0");
        commands.put("setWlanConfig", (speaker, args) -> ok(speaker.wlan5gOnly = args.equals("1")));
        commands.put("setVolumeControl", (speaker, args) -> ok(speaker.volumeControl = Integer.parseInt(args)));
        commands.put("getAuxOutLevel", (speaker, args) -> String.valueOf(speaker.auxOutLevel));
        commands.put("setAuxOutLevel", (speaker, args) -> ok(speaker.auxOutLevel = Integer.parseInt(args)));
        commands.put("getAudioOutput", (speaker, args) -> speaker.audioOutput);
        commands.put("setAudioOutput", (speaker, args) -> ok(speaker.audioOutput = args));
        commands.put("getSpdifResolution", (speaker, args) -> speaker.spdifResolution);
        commands.put("setSpdifResolution", (speaker, args) -> ok(speaker.spdifResolution = args));
        commands.put("getEqualizer", (speaker, args) -> new JSONObject().put("EQStat", speaker.eqOn ? "On" : "Off")
                .put("Name", speaker.eqOn ? speaker.eqName : "None").toString());
        commands.put("getEqList", (speaker, args) -> new JSONArray(speaker.eqPresets).toString());
        commands.put("setEqPreset", (speaker, args) -> {
            if (!speaker.eqPresets.contains(args)) throw new IllegalArgumentException("no preset " + args);
            speaker.eqName = args;
            speaker.eqOn = true;
            return "{\"status\":\"OK\"}";
        });
        commands.put("setEqOff", (speaker, args) -> {
            speaker.eqOn = false;
            return "{\"status\":\"OK\"}";
        });
        commands.put("getShutdown", (speaker, args) -> String.valueOf(speaker.shutdownSecondsLeft()));
        commands.put("setShutdown", (speaker, args) -> {
            int seconds = Integer.parseInt(args);
            return ok(speaker.shutdownAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0);
        });
        commands.put("setPromptStatus", (speaker, args) -> ok(speaker.promptStatus = Integer.parseInt(args)));
        commands.put("setIndicatorLight", (speaker, args) -> ok(speaker.indicatorLight = Integer.parseInt(args)));
        commands.put("setEqSync", (speaker, args) -> ok(speaker.eqSync = Integer.parseInt(args)));
        commands.put("setBrightness", (speaker, args) -> ok(speaker.brightness = Integer.parseInt(args)));
        commands.put("setStatusLight", (speaker, args) -> ok(speaker.statusLight = args.equals("1")));
        commands.put("getHomeNetworksPower", (speaker, args) -> speaker.homeNetworks().toString());
        commands.put("setHomeNetworksPower", (speaker, args) -> {
            String[] kindPower = args.split(":");
            if (kindPower[0].equals("light") && speaker.lightPower != null) speaker.lightPower = kindPower[1];
            else if (kindPower[0].equals("fan") && speaker.fanPower != null) speaker.fanPower = kindPower[1];
            else throw new IllegalArgumentException("no " + kindPower[0]);
            return speaker.homeNetworks().toString();
        });
        commands.put("setMaxVolume", (speaker, args) -> ok(speaker.maxVolume = Integer.parseInt(args)));
    }

    /** all the addresses the speakers may take, for the app's discovery: "127.0.0.1:port,..." */
    public String addresses() {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= ADDRESSES; i++) text.append(i > 1 ? "," : "").append("127.0.0.").append(i).append(':').append(port);
        return text.toString();
    }

    /** points the app's settings here: its discovery and the speakers' HTTP port */
    public void pointAppHere() {
        // a new LAN: the speakers the app still lists from an earlier stand-in are not on it
        for (DeviceItem item : DeviceManager.getInstance().getDevices()) DeviceManager.getInstance().removeDevice(item.uuid);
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
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            speaker.ip = ip;
            speaker.server = server;
            return;
        }
        throw new IOException("no free address");
    }

    /** a setting was changed (to value) */
    private static String ok(Object value) {
        return "OK";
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
