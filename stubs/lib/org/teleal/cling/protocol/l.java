package org.teleal.cling.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UPnP library's table of the devices found, by UDN (obfuscated names kept):
 * the discovery fills it, the app reads and removes entries.
 */
public class l {
    private static final l instance = new l();
    private final Map<String, a> entries = new ConcurrentHashMap<>();

    public static l c() {
        return instance;
    }

    public void put(a entry) {
        entries.put(entry.udn, entry);
    }

    /** the entry as text */
    public String a(String udn) {
        a entry = entries.get(udn);
        return entry == null ? null : entry.toString();
    }

    /** the service (friendly) name */
    public String b(String udn) {
        a entry = entries.get(udn);
        return entry == null ? null : entry.serviceName;
    }

    /** where the entry came from */
    public String c(String udn) {
        a entry = entries.get(udn);
        return entry == null ? null : entry.source;
    }

    public a d(String udn) {
        return udn == null ? null : entries.get(udn);
    }

    public boolean f(String udn) {
        return udn != null && entries.containsKey(udn);
    }

    public void h(String udn) {
        if (udn != null) entries.remove(udn);
    }

    /** one device: its UDN, the address of its description, security, source and service name */
    public static class a {
        final String udn;
        final String address;
        final String security;
        final String source;
        final String serviceName;

        public a(String udn, String address, String security, String source, String serviceName) {
            this.udn = udn;
            this.address = address;
            this.security = security;
            this.source = source;
            this.serviceName = serviceName;
        }

        /** the address of the description */
        public String b() {
            return address;
        }

        /** the security mode */
        public String d() {
            return security;
        }

        @Override
        public String toString() {
            return udn + " " + serviceName + " at " + address + " (" + source + ")";
        }
    }
}
