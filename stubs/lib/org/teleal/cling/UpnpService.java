package org.teleal.cling;

import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.protocol.UdnTable;
import org.teleal.cling.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the UPnP library's service: a registry, and a discovery that asks, every second,
 * each address of the setting {@link #ADDRESSES} ("host:port,host:port", a system property; no
 * multicast) for its device description (/description.xml). A device found is added to the
 * registry, one found at another address is updated, one no longer found is removed.
 */
public class UpnpService {
    public static final String ADDRESSES = "upnp.search.addresses";
    private static final long PERIOD = 1000;

    private final Registry registry = new Registry();
    private volatile Thread discovery;

    public Registry getRegistry() {
        return registry;
    }

    public void start() {
        Thread thread = new Thread(() -> {
            while (discovery == Thread.currentThread()) {
                search();
                try {
                    Thread.sleep(PERIOD);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "upnp-discovery");
        thread.setDaemon(true);
        discovery = thread;
        thread.start();
    }

    /** stops the discovery and removes every device, as the devices are no longer watched */
    public void shutdown() {
        Thread thread = discovery;
        discovery = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (RemoteDevice device : registry.getRemoteDevices()) registry.removeDevice(device);
    }

    /** one pass over the addresses of the setting */
    void search() {
        String addresses = System.getProperty(ADDRESSES, "");
        Set<String> seen = new HashSet<>();
        for (String address : addresses.split(",")) {
            if (address.trim().isEmpty()) continue;
            try {
                URL url = new URL("http://" + address.trim() + "/description.xml");
                String xml = fetch(url);
                String udn = tag(xml, "UDN");
                if (udn == null || !seen.add(udn)) continue;
                DeviceIdentity identity = new DeviceIdentity(udn, url);
                String name = tag(xml, "friendlyName");
                UdnTable.getInstance().put(new UdnTable.Entry(udn, url.toString(), "", "Search", name));
                RemoteDevice known = registry.getRemoteDevice(udn);
                if (known == null) {
                    registry.addDevice(new RemoteDevice(identity, new DeviceType(tag(xml, "deviceType")), new DeviceDetails(name)));
                } else if (!known.getIdentity().getDescriptorURL().equals(url)) {
                    registry.updateDevice(known, identity);
                }
            } catch (Exception e) {
                // nothing answers at this address
            }
        }
        for (RemoteDevice device : registry.getRemoteDevices()) {
            if (!seen.contains(device.getIdentity().getUdn())) registry.removeDevice(device);
        }
    }

    private static String fetch(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
