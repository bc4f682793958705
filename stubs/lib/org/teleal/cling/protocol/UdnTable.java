package org.teleal.cling.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UPnP library's table of the devices found, by UDN: the discovery fills it, the
 * app reads and removes entries.
 */
public class UdnTable {
    private static final UdnTable instance = new UdnTable();
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static UdnTable getInstance() {
        return instance;
    }

    public void put(Entry entry) {
        entries.put(entry.udn, entry);
    }

    /** the entry as text */
    public String getText(String udn) {
        Entry entry = entries.get(udn);
        return entry == null ? null : entry.toString();
    }

    /** the service (friendly) name */
    public String getServiceName(String udn) {
        Entry entry = entries.get(udn);
        return entry == null ? null : entry.serviceName;
    }

    /** where the entry came from */
    public String getSource(String udn) {
        Entry entry = entries.get(udn);
        return entry == null ? null : entry.source;
    }

    public Entry get(String udn) {
        return udn == null ? null : entries.get(udn);
    }

    public boolean contains(String udn) {
        return udn != null && entries.containsKey(udn);
    }

    public void remove(String udn) {
        if (udn != null) entries.remove(udn);
    }

    /** one device: its UDN, the address of its description, security, source and service name */
    public static class Entry {
        final String udn;
        final String address;
        final String security;
        final String source;
        final String serviceName;

        public Entry(String udn, String address, String security, String source, String serviceName) {
            this.udn = udn;
            this.address = address;
            this.security = security;
            this.source = source;
            this.serviceName = serviceName;
        }

        /** the address of the description */
        public String getAddress() {
            return address;
        }

        /** the security mode */
        public String getSecurity() {
            return security;
        }

        @Override
        public String toString() {
            return udn + " " + serviceName + " at " + address + " (" + source + ")";
        }
    }
}
