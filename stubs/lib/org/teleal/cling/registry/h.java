package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Stand-in for the UPnP library's default registry listener (obfuscated names kept): every
 * callback does nothing until a subclass overrides it. The Registry calls them.
 */
public class h {
    /** a remote device was added */
    public void a(Registry registry, RemoteDevice device) {
    }

    /** a remote device was removed */
    public void b(Registry registry, RemoteDevice device) {
    }

    /** a remote device was updated (e.g. its descriptor address changed) */
    public void c(Registry registry, RemoteDevice device) {
    }

    /** the discovery of a remote device failed */
    public void a(Registry registry, RemoteDevice device, Exception exception) {
    }

    /** the discovery of a remote device started */
    public void d(Registry registry, RemoteDevice device) {
    }

    /** a local device was removed */
    public void a(Registry registry, LocalDevice device) {
    }
}
