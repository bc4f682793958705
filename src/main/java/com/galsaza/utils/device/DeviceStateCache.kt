package com.galsaza.utils.device

import java.util.concurrent.ConcurrentHashMap

/** What the app knows of each speaker's connection, by UPnP uuid. */
class DeviceStateCache {
    private var inDeviceUpdate = false
    private var statusFailed = false
    private var reachable = true
    private var online = false

    companion object {
        private val states = ConcurrentHashMap<String, DeviceStateCache>()

        private fun of(uuid: String) = states.getOrPut(uuid) { DeviceStateCache() }

        /** a fetch of the speaker's info was started by an address change, not by its coming online */
        @JvmStatic
        fun setInDeviceUpdate(uuid: String, inUpdate: Boolean) {
            of(uuid).inDeviceUpdate = inUpdate
        }

        @JvmStatic
        fun isInDeviceUpdate(uuid: String): Boolean = states[uuid]?.inDeviceUpdate ?: false

        fun markStatusFailed(uuid: String) {
            of(uuid).statusFailed = true
        }

        fun setReachable(uuid: String, reachable: Boolean) {
            of(uuid).reachable = reachable
        }

        fun markOnline(uuid: String) {
            val state = of(uuid)
            state.online = true
            state.statusFailed = false
        }

        fun clear(uuid: String) {
            states.remove(uuid)
        }
    }
}
