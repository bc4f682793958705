package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Stand-in for the UPnP library's default registry listener: every callback does nothing until a
 * subclass overrides it. The Registry calls them.
 */
public class DefaultRegistryListener {
    /** a remote device was added */
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
    }

    /** a remote device was removed */
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
    }

    /** a remote device was updated (e.g. its descriptor address changed) */
    public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
    }

    /** the discovery of a remote device failed */
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception exception) {
    }

    /** the discovery of a remote device started */
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
    }

    /** a local device was removed */
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
    }
}
