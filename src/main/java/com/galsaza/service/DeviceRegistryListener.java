/*
 * Turns UPnP registry events into the app's device lists and per-device controllers. When a media
 * renderer appears, addDevice builds a DeviceItem from its UDN and descriptor host and starts a
 * ControlInfoTask thread, one per UDN, kept in the tasks map. That task asks the device for its
 * control info and, on success, parses the status JSON, works out its master/slave role, and
 * registers it through updateDlnaDevice, which also creates its PlaybackController and IP-cache
 * entry. On failure the task retries, pings and reports errors. Removal and discovery-failure
 * callbacks go through handleDeviceRemoved and removeDeviceByUuid, which clear the device from
 * every store it was added to.
 */
package com.galsaza.service;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.monitor.DeviceMonitor;
import com.platform.device.report.ErrorReporter;
import com.platform.device.uart.UartMessageHandler;
import com.toolkit.net.tcp.TcpClient;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceModelManager;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.model.IPCacheItem;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.model.event_bus.DeviceUpdateEvent;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.callback.UpnpCallback;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.utils.DeviceItemHelper;
import com.galsaza.utils.NetworkStatus;
import com.galsaza.utils.Util;
import com.galsaza.utils.device.DeviceProbeThread;
import com.galsaza.utils.device.DeviceStateCache;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;
import com.galsaza.utils.identity.DeviceIdentityChecker;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventDevOnlineMessage;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventRebootMessage;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;

import config.AppConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.protocol.UdnTable;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.DefaultRegistryListener;

/**
 * Registry callbacks arrive on UPnP library threads, while control-info callbacks arrive on
 * whatever thread the UpnpCallback is invoked from, so state here is guarded by three monitors:
 * syncLock, the instance monitor, and lock.
 */
public class DeviceRegistryListener extends DefaultRegistryListener {

    /**
     * Held for the whole of removeDeviceByUuid, so removals run one at a time; being reentrant,
     * the same thread can take it again without blocking.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Time in milliseconds of the last GetStatusEx failure. It is one field for the whole
     * listener, so the 10-second throttle in requestDeviceStatus spans all devices, not each one.
     */
    private Long lastErrorTime = 0L;

    /**
     * Serializes the added, updated and discovery-failed callbacks; addDevice and refreshDeviceIp
     * additionally synchronize on this instance.
     */
    private final Object syncLock = new Object();

    /**
     * Maps a renderer UDN string to its live ControlInfoTask. It is a plain HashMap and is only
     * touched inside the synchronized methods addDevice and refreshDeviceIp.
     */
    private Map<String, ControlInfoTask> tasks = new HashMap<>();

    public DeviceRegistryListener(Application application) {
    }

    @Override
    public void remoteDeviceAdded(final Registry registry, final RemoteDevice device) {
        // Lets the base listener record the device before the app-level handling below runs.
        super.remoteDeviceAdded(registry, device);
        synchronized (syncLock) {
            addDevice(device, true);
        }
    }

    @Override
    public void remoteDeviceRemoved(final Registry registry, final RemoteDevice device) {
        super.remoteDeviceRemoved(registry, device);
        handleDeviceRemoved(device);
    }

    @Override
    public void remoteDeviceUpdated(final Registry registry, RemoteDevice device) {
        synchronized (syncLock) {
            // The UDN is the key for every store used here, so a device without an identity cannot
            // be tracked and is ignored.
            if (device == null || device.getIdentity() == null) {
                return;
            }
            final String deviceUUID = device.getIdentity().getUdn().toString();
            final String ip = getDeviceIp(device);

            AppLog.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:uuid=" + deviceUUID + ",IP=" + ip);
            // Only renderers have a ControlInfoTask, so other device types are just logged.
            if (org.teleal.cling.model.DeviceTypes.isMediaRenderer(device.getType().toString())) {
                AppLog.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:MediaRenderer");
                // Reruns the existing control-info query with the possibly changed IP; this does
                // nothing if addDevice never created a task for this UDN or a query is already in
                // flight.
                refreshDeviceIp(deviceUUID, ip);
            }
        }
    }

    private void removeFromRegistry(Device device) {
        // The only caller checks upnpService for null before calling this, so only the registry
        // itself is checked here.
        Registry registry = WAApplication.instance.upnpService.getRegistry();
        if (registry != null) {
            try {
                // The registry has separate remove overloads for local and remote devices, so the
                // runtime type picks one; any other Device subclass is left alone. Errors are
                // logged and swallowed so the caller's cleanup continues.
                if (device instanceof LocalDevice) {
                    AppLog.info("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove LocalDevice" + ((LocalDevice) device).getIdentity().getUdn().toString());
                    registry.removeDevice((LocalDevice) device);
                } else if (device instanceof RemoteDevice) {
                    AppLog.debug("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove RemoteDevice: " + ((RemoteDevice) device).getIdentity().getUdn().toString());
                    registry.removeDevice((RemoteDevice) device);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("UPnP", "UpnpRegistryListener:removeDeviceByRegister: remove device error: " + e);
            }
        }

    }

    /**
     * This runs handleDeviceRemoved under syncLock, unlike remoteDeviceRemoved(), which calls it
     * without that lock.
     */
    @Override
    public void remoteDeviceDiscoveryFailed(final Registry registry, final RemoteDevice device, final Exception exception) {
        synchronized (syncLock) {
            handleDeviceRemoved(device);
        }
    }

    @Override
    public void remoteDeviceDiscoveryStarted(final Registry registry, final RemoteDevice device) {
    }

    /**
     * Drops an older list entry that stands for the same device before the fresh item is
     * registered.
     */
    private void removeExistingDevice(DeviceItem deviceItem) {
        List<DeviceItem> list = DeviceManager.getInstance().getDevices();
        // An empty or missing list means there is nothing to replace.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Same UDN: only the list entry and its player are removed here, because the caller
            // re-adds the device right after through updateDlnaDevice.
            if (deviceItem.uuid.equals(list.get(i).uuid)) {
                DeviceManager.getInstance().removeDeviceEntry(deviceItem.uuid);
                PlayerManager.getInstance().remove(deviceItem.uuid);
                return;
            } else {
                // Different UDN but the same uuid inside the status JSON means the device came
                // back under a new UDN, so the old UDN gets the full teardown of
                // removeDeviceByUuid. Only the first match is handled.
                if (deviceItem.devStatus.uuid.equals(list.get(i).devStatus.uuid)) {
                    removeDeviceByUuid(list.get(i).uuid);
                    return;
                }
            }
        }
    }

    /**
     * DeviceStore holds devices that are kept out of the main list, such as slaves; a second put
     * with the same uuid replaces the earlier item.
     */
    public void cacheDevice(DeviceItem device) {
        if (device == null) return;
        device.devInfoExt.setDeviceUUID(device.uuid);
        DeviceStore.getInstance().put(device.uuid, device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        super.localDeviceRemoved(registry, device);
        // Local devices get the same cleanup path as remote ones.
        handleDeviceRemoved(device);
        AppLog.info("UPnP", "UpnpRegistryListener:localDeviceRemoved");
    }

    public String getDeviceIp(RemoteDevice device) {
        String ip = null;
        try {
            // The identity text ends with the descriptor URL; its host is the device IP.
            String id = device.getIdentity().toString();
            // Skips the ten letters of "Descriptor" plus one separator character, leaving the
            // descriptor URL. If the word is absent, indexOf returns -1, the substring starts at
            // index 10, and a URL that fails to parse lands in the catch, giving null.
            id = id.substring(id.indexOf("Descriptor") + 10 + 1);
            URL url = new URL(id);
            ip = url.getHost();
        } catch (Exception e) {
            AppLog.debug("UPnP", "UpnpRegistryListener:getIPFromDevice: Exception : " + e);
        }
        return ip;
    }

    /**
     * Entry point for a newly seen device. Renderers start a control-info task; media servers are
     * only registered with DeviceModelManager. Synchronized on the instance so it never
     * interleaves with refreshDeviceIp over the tasks map.
     */
    public synchronized void addDevice(Device device, boolean refresh) {
        if (device == null) {
            return;
        }
        if (org.teleal.cling.model.DeviceTypes.isMediaRenderer(device.getType().toString())) {
            // The model manager keeps the raw UPnP device so removeDeviceByUuid can later find it
            // by UDN and take it out of the registry.
            DeviceModelManager.getInstance().addRendererDevice(device);

            String deviceUUID = null;
            String ip = null;
            try {
                DeviceIdentity identity = device.getIdentity();
                deviceUUID = identity.getUdn().toString();
                ip = identity.toString();
                // Same descriptor-host parsing as getDeviceIp, done inline so the UDN and the IP
                // come from one try block.
                ip = ip.substring(ip.indexOf("Descriptor") + 10 + 1);
                URL url = new URL(ip);
                ip = url.getHost();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
            }

            AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded: IP=" + ip + ": device online");
            // Without both a UDN key and a host to contact, no task can run, so the device stays
            // only in DeviceModelManager.
            if (deviceUUID == null || ip == null) {
                return;
            }

            final DeviceItem item = new DeviceItem();
            item.IP = ip;
            item.uuid = deviceUUID;
            // Marks that this item came from SSDP discovery rather than from another source.
            item.bSSDPOnline = true;

            // With service names enabled, a non-empty name recorded in UdnTable becomes the
            // initial display name; an empty one leaves Name unset until status arrives.
            if (AppConfig.supportServiceName) {
                String name = UdnTable.getInstance().getServiceName(deviceUUID);
                if (!TextUtils.isEmpty(name)) {
                    item.Name = name;
                }
            }

            // While the content screen is waiting for a particular device, a match here tells it
            // the device came online through UPnP.
            if (FragMenuContentRT.groupChecking) {
                if (deviceUUID.equals(FragMenuContentRT.targetUuid)) {
                    FragMenuContentRT.onlineFromUpnp = true;
                }
            }

            // Records the bare item as an SSDP device before its details are known; a later put
            // for the same UDN replaces it.
            DeviceManager.ssdpDevices.put(deviceUUID, item);

            if (AppConfig.onlineAssist) {
                DeviceMonitor.startMonitor(ip, deviceUUID);
            }

            // Clearing the flag marks this as a fresh arrival, so a later successful query calls
            // DeviceActionHelper.onDeviceOnline.
            DeviceStateCache.setInDeviceUpdate(deviceUUID, false);

            // A re-added device replaces its old task; stop makes the old task ignore any late
            // callbacks.
            ControlInfoTask task = tasks.remove(deviceUUID);
            if (task != null) {
                task.stop();
            }

            task = new ControlInfoTask(device, item);
            // The query runs on its own thread so the registry callback returns at once.
            new Thread(task).start();
            tasks.put(deviceUUID, task);

        } else if (device.isMediaServer()) {
            DeviceModelManager.getInstance().addMediaServer(device);
            DeviceDetails details = device.getDetails();
            if (details != null) {
                AppLog.info("UPnP", "UpnpRegistryListener:deviceAdded:friendlyName=" + details.getFriendlyName() + ": add MediaServer ");
            }
        }
    }

    /**
     * Re-queries a known renderer after a registry update, reusing its task and item instead of
     * building new ones.
     */
    public synchronized void refreshDeviceIp(String uuid, String ip) {
        ControlInfoTask task = tasks.get(uuid);
        if (task == null) {
            return;
        }

        // While a query for this task is pending or retrying, a second one is not started.
        boolean inRetry = task.inRetry;
        AppLog.debug("UPnP", "UpnpRegistryListener:deviceUpdate: infoTask inRetry:" + inRetry);
        if (inRetry) {
            return;
        }

        // An empty IP keeps the previous address.
        if (!TextUtils.isEmpty(ip)) {
            task.item.IP = ip;
        }

        // Marks this run as a refresh, so the success path updates the device without firing
        // onDeviceOnline again.
        DeviceStateCache.setInDeviceUpdate(uuid, true);
        // Set before the thread starts so another refresh that arrives before fetchDeviceInfo runs
        // is already turned away.
        task.inRetry = true;

        new Thread(task).start();
    }

    /**
     * Holds one renderer and its DeviceItem and drives the control-info query, retries and final
     * registration. The same instance can run again when refreshDeviceIp starts it on a new
     * thread.
     */
    private class ControlInfoTask implements Runnable {

        Device device;
        DeviceItem item;
        /**
         * Once set by stop, both callbacks return early, so a replaced task cannot overwrite the
         * newer task's results.
         */
        private boolean stopped = false;

        public ControlInfoTask(Device device, DeviceItem item) {
            this.device = device;
            this.item = item;
        }

        @Override
        public void run() {
            fetchDeviceInfo();
        }

        /**
         * Only ever incremented, so it counts failures over the task's lifetime; the checks for 1
         * and 3 each fire at most once per task.
         */
        int retryCount = 0;

        /**
         * True from the start of a query until it succeeds, gives up, or is stopped;
         * refreshDeviceIp reads it to avoid overlapping queries.
         */
        boolean inRetry = false;

        /**
         * Clears inRetry as well, so the tasks map never keeps a stopped task marked as busy.
         */
        public void stop() {
            inRetry = false;
            stopped = true;
        }

        private void fetchDeviceInfo() {
            AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo ++++");
            // A rerun clears any earlier stop, so stopped only affects callbacks of the run that
            // was current when stop was called.
            stopped = false;
            inRetry = true;
            PlaybackController.getControlDeviceInfo(device, new UpnpCallback() {

                @Override
                public void onFailure(Throwable throwable) {
                    if (stopped) {
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure but task is stop");
                        return;
                    }

                    // Devices whose UdnTable entry comes from the IP cache are not retried or
                    // reported; the failure just ends the query.
                    if (TextUtils.equals(UdnTable.getInstance().getSource(item.uuid), "IP-Cache")) {
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure ip cache get failed.");
                        inRetry = false;
                        return;
                    }

                    AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo Fail ---- " + throwable);
                    // Application-level failure handling runs before any retry decision, on every
                    // failure that gets this far.
                    WAApplication.instance.handleDeviceInfoFailure(item.uuid);

                    if (AppConfig.supportServiceName) {
                        if (item != null) {
                            // With service names enabled, the failing device is kept in the
                            // error-device list keyed by UDN.
                            ErrorDeviceManager.getInstance().add(item.uuid, item);
                        }
                    }

                    retryCount++;
                    // Starts a separate probe of the device's IP on every counted failure,
                    // independent of the retry below.
                    new DeviceProbeThread(item.IP, 8822, "acmeaudio").start();

                    if (AppConfig.onlineAssist) {
                        UdnTable.Entry udnInfo = UdnTable.getInstance().get(item.uuid);
                        if (udnInfo != null) {
                            // Only the first failure asks for GetStatusEx, and only when the
                            // online assist option is on and the UDN is still known.
                            if (retryCount == 1) {
                                AppLog.info("UPnP", "UpnpRegistryListener OnlineAssist getStatusEx UND : " + udnInfo);
                                requestDeviceStatus(item.IP, udnInfo.getSecurity(), item.uuid);
                            }
                        }
                    }

                    boolean foreground = com.blankj.utilcode.util.AppUtils.isAppForeground();

                    AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, appForeground:" + foreground);
                    // In the background no retry is made and the query is finished.
                    if (!foreground) {
                        inRetry = false;
                        return;
                    }

                    try {
                        // Waits two seconds, then retries only if the UdnTable entry still lists
                        // this IP; otherwise the device has moved or vanished and the query ends.
                        // The retry is a direct call from this callback thread.
                        Thread.sleep(2000);
                        UdnTable.Entry udnInfo = UdnTable.getInstance().get(item.uuid);
                        if (udnInfo != null && !TextUtils.isEmpty(item.IP) && udnInfo.getAddress().contains(item.IP)) {
                            inRetry = true;
                            fetchDeviceInfo();
                        } else {
                            inRetry = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reachability check needs a network: either a normal connection, or, with
                    // LAN checking enabled, a LAN that is both available and connected.
                    if (!NetworkUtils.isConnected() && !(AppConfig.checkLanNetwork && NetworkStatus.isLanAvailable() && NetworkStatus.isLanConnected())) {
                        return;
                    }

                    boolean isReachable = DeviceMonitor.ping(item.IP);
                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, pingDevice: " + isReachable);
                    // The ping result is cached per UDN, so other code can tell an unreachable
                    // device from one that just failed the query.
                    DeviceStateCache.Companion.setReachable(item.uuid, isReachable);
                    if (!isReachable) return;

                    // Only a reachable device that has failed exactly three times is reported, so
                    // an offline device produces no error reports.
                    if (retryCount == 3 && throwable != null) {
                        AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure 失败三次 ");
                        String msg = throwable.getMessage();
                        ErrorReporter.getInstance().report(item.uuid, "getControlDeviceInfo", msg);
                    }
                }

                @Override
                public void onSuccess(final Map dataMap) {
                    // Cleared before the stop check, so a stopped task also stops counting as
                    // busy.
                    inRetry = false;
                    if (stopped) {
                        AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onSuccess but task is stop");
                        return;
                    }

                    if (AppConfig.onlineAssist) {
                        DeviceMonitor.stopMonitor(item.uuid);
                    }

                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + item.IP + ": getControlDeviceInfo Success ----");
                    AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: " + dataMap);
                    // MultiType is required; without it the reply is only logged and the device is
                    // not registered.
                    if (dataMap != null && dataMap.containsKey("MultiType")) {
                        String multiType = dataMap.get("MultiType").toString();
                        String slaveMask = dataMap.get("SlaveMask").toString();

                        // Role from MultiType when no group manager is used: "1" means master in
                        // direct-connect mode or at the fixed address in the comparison, else
                        // slave; "0" means slave; any other value drops the reply.
                        if (!AppConfig.useGroupManager) {
                            if (multiType.equals("1")) {
                                if (WAApplication.instance.directConnectMode) {
                                    item.pendSlave = "master";
                                } else {
                                    if (item.IP.equals("10.10.10.254")) {
                                        item.pendSlave = "master";
                                    } else
                                        item.pendSlave = "slave";
                                }
                            } else if (multiType.equals("0")) {
                                item.pendSlave = "slave";
                            } else {
                                AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: multiType not 0 || 1");
                                return;
                            }
                        }

                        if (dataMap.containsKey("Status")) {
                            String statusData = dataMap.get("Status").toString();

                            // An empty status string removes the UDN from UdnTable and stops, so
                            // the device is not registered with incomplete data.
                            if (TextUtils.isEmpty(statusData)) {
                                AppLog.info("UPnP", "Status JSON Error, GetControlDeviceInfo:statusData=" + statusData);
                                UdnTable.getInstance().remove(item.uuid);
                                return;
                            }

                            DeviceProperty pp = DeviceProperty.withJsonConvert(statusData);
                            // Devices with version control also get a stream-capability query. It
                            // runs asynchronously, so the services may be set on the item after it
                            // is already registered; any unusable result goes to that callback's
                            // onFailure.
                            if (pp.hasVersionControl()) {
                                PlaybackController.getStreamCapability(device, new UpnpCallback() {
                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(Map result) {
                                        if (result != null && result.containsKey("StreamCapability")) {
                                            Object stream = result.get("StreamCapability");
                                            if (stream != null) {
                                                DeviceStreamServices services = com.mediasource.common.json.JsonUtil.fromJson(stream.toString(), DeviceStreamServices.class);
                                                if (services != null && !TextUtils.isEmpty(services.getVersion())) {
                                                    item.setServicesCapability(services);
                                                    return;
                                                }
                                            }
                                        }
                                        onFailure(new Exception("getStreamServicesCapability error"));
                                    }
                                });
                            }
                            AppLog.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: Device status: " + statusData);

                            if (TextUtils.isEmpty(statusData)) {
                                UdnTable.Entry udnInfo = UdnTable.getInstance().get(item.uuid);
                                if (udnInfo != null) {
                                    requestDeviceStatus(item.IP, udnInfo.getSecurity(), item.uuid);
                                }
                            }

                            // Excluded devices are torn down through handleDeviceRemoved inside
                            // shouldKeepDevice, and nothing below runs for them.
                            if (!shouldKeepDevice(pp, device)) {
                                return;
                            }

                            DeviceStateCache.Companion.markOnline(item.uuid);
                            item.devStatus = pp;
                            // The status object is stored on the item first and then marked as
                            // having internet.
                            pp.setInternet(1);

                            // SlaveMask "1" maps to "mask"; anything else maps to "unmask".
                            item.pendMask = slaveMask.equals("1") ? "mask" : "unmask";
                            item.ssidName = pp.ssid;
                            item.Name = pp.DeviceName;
                            item.groupName = pp.GroupName;
                            item.project = pp.project;
                            // The status reports upnp_version as a string, so it is parsed into
                            // the int field here.
                            item.devInfoExt.upnp_version = Integer.parseInt(pp.upnp_version);

                            boolean inDeviceUpdate = DeviceStateCache.isInDeviceUpdate(item.uuid);
                            AppLog.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: inDeviceUpdate= " + inDeviceUpdate);
                            // Only a first arrival (flag cleared in addDevice) triggers the online
                            // action; a refresh started by refreshDeviceIp set the flag and skips
                            // it.
                            if (!inDeviceUpdate) {
                                DeviceActionHelper.onDeviceOnline(item);
                            }

                            DeviceItemHelper.update(item);

                            // With group-from-status, the status group field overrides the
                            // MultiType role: 0 follows the master rules above, 1 forces slave,
                            // and other values keep the earlier choice.
                            if (!AppConfig.useGroupManager && AppConfig.groupFromStatus) {
                                int deviceGroup = item.devStatus.group;
                                if (deviceGroup == 0) {
                                    if (WAApplication.instance.directConnectMode) {
                                        item.pendSlave = "master";
                                    } else {
                                        if (item.IP.equals("10.10.10.254")) {
                                            item.pendSlave = "master";
                                        } else
                                            item.pendSlave = "slave";
                                    }
                                } else if (deviceGroup == 1) {
                                    item.pendSlave = "slave";
                                }
                            }

                            // The list may still hold an older item object for this UDN, so its
                            // status is refreshed too.
                            final DeviceItem deviceItem = DeviceManager.getInstance().getDevice(item.uuid);
                            if (deviceItem != null) {
                                deviceItem.devStatus = pp;
                            }

                            // If the device just refreshed is the selected one, its local music
                            // view is reloaded.
                            DeviceItem deviceItemCurr = WAApplication.instance.currentDevice;
                            if (deviceItemCurr != null && deviceItemCurr.uuid.equals(item.uuid)) {
                                MenuSlideManager.getInstance().reloadLocalMusic();
                            }
                        }

                        // A MultiType "1" device goes into the main list: any slave copy is
                        // dropped from DeviceStore, an older entry is replaced, and
                        // updateDlnaDevice registers the new item.
                        if (multiType.equals("1")) {
                            DeviceStore.getInstance().remove(item.uuid);

                            removeExistingDevice(item);
                            updateDlnaDevice(item);

                            boolean isMasterDevice;
                            // Decides whether the slave list is skipped. When it isn't skipped,
                            // each listed slave is fetched and cached here.
                            if (AppConfig.useMrmGroupCheck) {
                                isMasterDevice = com.zentalia.mrm.group.MrmGroupHelper.supportsGroupStatus(item);
                            } else {
                                isMasterDevice = AppConfig.groupFromStatus;
                            }
                            if (dataMap.containsKey("SlaveList")) {
                                String slavelist = dataMap.get("SlaveList").toString();
                                // With the group manager, the raw slave list is kept on the item
                                // and the per-slave parsing below is skipped.
                                if (AppConfig.useGroupManager) {
                                    item.slaveListJson = slavelist;
                                    isMasterDevice = true;
                                }

                                // Expects an object with a "slaves" count and a "slave_list"
                                // array; a count of 0 or a missing count means no slaves. Any JSON
                                // error ends the loop without affecting the master.
                                if (!isMasterDevice) {
                                    try {
                                        JSONObject obj = new JSONObject(slavelist);
                                        int totlesize = obj.has("slaves") ? obj.getInt("slaves") : 0;
                                        if (totlesize > 0) {
                                            JSONArray slave_array = obj.getJSONArray("slave_list");

                                            for (int t_size = 0; t_size < slave_array.length(); t_size++) {
                                                final DeviceItem slave = DeviceItem.withJsonConvert(slave_array.getJSONObject(t_size));
                                                // Every slave records this master's UDN as its
                                                // router.
                                                slave.Router = item.uuid;

                                                // The slave status is fetched asynchronously and
                                                // fills in devStatus later; the slave is cached
                                                // right away without it.
                                                GroupQueryAction.getSlaveStatus(item, slave, new ActionCallback() {
                                                    @Override
                                                    public void onSuccess(Object response) {
                                                        if (response == null) return;
                                                        ActionResponse ar = (ActionResponse) response;
                                                        if (ar == null) return;
                                                        DeviceProperty pp = DeviceProperty.withJsonConvert(ar.body);
                                                        slave.devStatus = pp;
                                                    }

                                                    @Override
                                                    public void onFailure(Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                });
                                                slave.RouterAlias = item.Name;
                                                cacheDevice(slave);

                                                // Outside direct-connect mode, a slave already in
                                                // the main list also gets its router fields pointed
                                                // at this master.
                                                if (!WAApplication.instance.directConnectMode) {
                                                    DeviceItem present = DeviceManager.getInstance().getDevice(slave.uuid);
                                                    if (present != null) {
                                                        present.Router = item.uuid;
                                                        present.RouterAlias = item.Name;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (multiType.equals("0")) {
                            // A MultiType "0" device is registered either way. Outside
                            // direct-connect mode it is first tied to the first device in the list
                            // as its router, if the list is not empty.
                            if (WAApplication.instance.directConnectMode) {
                                updateDlnaDevice(item);
                            } else {
                                List<DeviceItem> arrayList = DeviceManager.getInstance().getDevices();
                                if (arrayList.size() > 0) {
                                    DeviceItem item_m = arrayList.get(0);
                                    item.Router = item_m.uuid;
                                    item.RouterAlias = item_m.Name;
                                    updateDlnaDevice(item);
                                } else {
                                    updateDlnaDevice(item);
                                }
                            }
                        }
                        if (AppConfig.useGroupManager) {
                            GroupDeviceManager.getInstance().notifyChanged();
                        }
                        DeviceItem deviceItemCurr = WAApplication.instance.currentDevice;
                        if (deviceItemCurr != null) {
                            // A fresh item for the selected device replaces the stored reference,
                            // so the rest of the app works with the newest status.
                            if (DeviceIdentityChecker.getInstance().isSameDevice(deviceItemCurr.uuid, item.uuid)) {
                                WAApplication.instance.currentDevice = item;
                            }
                        }
                        // Listeners are notified only after the item has been registered. The UDN
                        // is then taken off the pending set and the in-update flag cleared, so the
                        // next addDevice or refresh starts clean.
                        EventBus.getDefault().post(new DeviceUpdateEvent(item.uuid));
                        DeviceManager.pendingDevices.remove(item.uuid);
                        DeviceManager.pendingRefresh = false;
                        com.galsaza.model.rightfrag_obervable.DeviceListObservable.getInstance().notifyDeviceAdded();
                        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.DEVICE_ADD, item));
                        DeviceStateCache.setInDeviceUpdate(item.uuid, false);
                    } else {
                        AppLog.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: data == null || no MultiType ");
                    }
                }
            });
        }
    }

    /** 获取设备状态接口，每10秒最多失败提示一次
     */
    private void requestDeviceStatus(String ip, String security, final String uuid) {
        // Fires one GetStatusEx request with the device's security value. The result is only
        // logged; a failure marks the status as failed and may report the error.
        HttpRequester requester = HttpRequester.getInstance(security);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = ip;
        param.security = security;
        String url = com.galsaza.action.url.RequestUrls.getStatusExUrl(param);
        AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: getStatusEx url:" + url);
        requester.request(url, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);

                // A null response is handled as a failure, so it takes the same marking and
                // throttled report path.
                if (response == null) {
                    onFailure(new Exception("error"));
                } else {
                    ActionResponse resp = (ActionResponse) response;
                    AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: onSuccess result:" + resp.body);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                AppLog.info("UPnP", "UpnpRegistryListener:getStatusEx: onFailure--->" + exception);
                DeviceStateCache.Companion.markStatusFailed(uuid);
                long currentTime = System.currentTimeMillis();
                // Every failure moves lastErrorTime, and a report is sent only when at least 10000
                // ms have passed since the previous failure. Failures at 0 s, 5 s and 12 s: the
                // first is reported (the field starts at 0), 5 s is 5 s after it and is skipped,
                // and 12 s is 7 s after 5 s and is skipped too.
                if (currentTime - lastErrorTime < 10000L) {
                    lastErrorTime = currentTime;
                    return;
                }
                lastErrorTime = currentTime;
                if (exception != null) {
                    ErrorReporter.getInstance().report(uuid, "GetStatusEx", exception.getMessage());
                }
            }
        });
    }


    /**
     * Handles removal of any device: test events, then full UDN cleanup, then removal from the
     * media-server list when the type is a media server.
     */
    public void handleDeviceRemoved(final Device device) {
        if (device == null) {
            return;
        }

        final String uuid = device.getIdentity().getUdn().toString();

        // The test options post the identity text as the device IP together with status 5, before
        // any cleanup runs.
        if (AppConfig.rebootUnitTest) {
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved: RebootUnitTest Device Removed");
            String devIp = device.getIdentity().toString();
            EventRebootMessage msg = new EventRebootMessage(devIp, 5);
            msg.setUpnp_uuid(uuid);
            EventBus.getDefault().post(msg);
        }
        if (AppConfig.onOffLineUnitTest) {
            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved: OnOffLineUnitTest Device Removed");
            EventDevOnlineMessage msg = new EventDevOnlineMessage();
            msg.setDevIP(device.getIdentity().toString());
            msg.setStatus(5);
            msg.setUuid(uuid);
            EventBus.getDefault().post(msg);
        }

        // Cleanup by UDN runs for every device type, including media servers.
        if (uuid != null) {
            removeDeviceByUuid(uuid);
        }

        DeviceType t = device.getType();
        // The media-server check needs a type string, so a device without one stops here after the
        // UDN cleanup.
        if (t == null) {
            return;
        }

        final String deviceType = t.toString();

        if (deviceType == null) {
            return;
        }

        if (org.teleal.cling.model.DeviceTypes.isMediaServer(deviceType)) {
            DeviceModelManager.getInstance().removeMediaDevice(device);
        }
    }


    /**
     * Removes a UDN from every app store: the list, current selection, state cache, registry,
     * players, model, UdnTable, group manager, slave store and IP cache. It also notifies
     * listeners. Stores beyond the list and state cache are only cleared when UdnTable still knows
     * the UDN.
     */
    public void removeDeviceByUuid(String uuid) {
        lock.lock();

        DeviceItem itemRemove = DeviceManager.getInstance().getDevice(uuid);
        if (itemRemove != null) {
            DeviceItem itemCurrent = WAApplication.instance.currentDevice;
            // With no current device, or when the current one is this device, the selection is
            // cleared and a "device losed" broadcast tells the UI it was lost.
            boolean logout = itemCurrent == null;
            if (!logout) {
                logout = DeviceIdentityChecker.getInstance().isSameDevice(itemCurrent.uuid, uuid);
            }
            if (logout) {
                WAApplication.instance.currentDevice = null;
                WAApplication.instance.currentDeviceId = "";

                Intent intent = new Intent("device losed");
                WAApplication.instance.sendBroadcast(intent);
            }

            DeviceManager.getInstance().removeDevice(uuid);

            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + itemRemove.ssidName + ":device offline ++++");
        }

        // Cached online, reachable and update state for the UDN is dropped whether or not the
        // device was listed.
        DeviceStateCache.Companion.clear(uuid);

        // An unknown UDN was already fully removed or never registered, so the lock is released
        // and only the list and state cache were touched.
        boolean existUDN = UdnTable.getInstance().contains(uuid);
        if (!existUDN) {
            lock.unlock();
            return;
        }

        AppLog.debug("UPnP", "UpnpRegistryListener:deviceRemoved:existUDN=" + existUDN + ": exist in UDN");

        // The raw UPnP device is taken out of the registry too, so discovery can report it as new
        // later; skipped when no UPnP service exists.
        Device d = DeviceModelManager.getInstance().getDevice(uuid);
        if (d != null) {
            if (WAApplication.instance.upnpService != null) {
                removeFromRegistry(d);
            }
        }

        PlayerManager.getInstance().remove(uuid);
        DeviceModelManager.getInstance().removeDevice(uuid);
        UdnTable.getInstance().remove(uuid);

        if (AppConfig.useGroupManager) GroupDeviceManager.getInstance().removeDevice(uuid);

        DeviceManager.getInstance().removeDevice(uuid);

        // A cached slave is only dropped from DeviceStore when its status says isA98.
        DeviceItem slave = DeviceStore.getInstance().get(uuid);
        if (slave != null) {
            if (slave.devStatus.isA98()) {
                DeviceStore.getInstance().remove(uuid);
            }
        }

        // Observers learn of the removal through the list observable and through an EventBus
        // status message with status 1.
        com.galsaza.model.rightfrag_obervable.DeviceListObservable.getInstance().notifyDeviceRemoved();
        DeviceStatusEventMessage msg = new DeviceStatusEventMessage();
        msg.setUuid(uuid);
        msg.setEvent_dev_status(1);
        EventBus.getDefault().post(msg);
        if (AppConfig.onlineAssist) {
            DeviceMonitor.stopMonitor(uuid);
        }

        // The IP cache is keyed by the uuid from the status JSON, not the UDN, so it can only be
        // cleared when the list held an item.
        if (itemRemove != null) {
            IPCacheUtil.Companion.remove(itemRemove.devStatus.uuid);

            AppLog.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + itemRemove.ssidName + ":device offline ----");
        }

        lock.unlock();
    }

    /**
     * Returns false and tears the device down when its project is excluded by the IP-scan filter,
     * or when its status uuid is excluded and keepExcludedUuid is off.
     */
    private boolean shouldKeepDevice(DeviceProperty deviceProperty, Device device) {
        if (com.galsaza.service.ipscan.IpScanFilter.Companion.isExcludedProject(deviceProperty.project)) {
            handleDeviceRemoved(device);
            return false;
        } else {
            if (!AppConfig.keepExcludedUuid && Util.isExcludedUuid(deviceProperty.uuid)) {
                handleDeviceRemoved(device);
                return false;
            } else {

                return true;
            }
        }
    }

    /**
     * Registers a device item and rebuilds its controller. It is reached from the control-info
     * success path for both master and slave roles.
     */
    public void updateDlnaDevice(DeviceItem device) {
        if (device == null) {
            return;
        }
        AppLog.debug("UPnP", "UpnpRegistryListener:updateDlna: " + device.ssidName + " updateDlna");

        device.devInfoExt.setDeviceUUID(device.uuid);
        if (AppConfig.useGroupManager) {
            GroupDeviceManager.getInstance().addDevice(device.uuid, device);
        } else {
            DeviceItem deviceItemPres = DeviceManager.getInstance().getDevice(device.uuid);
            if (deviceItemPres == null) {
                // With group-from-status, a status group of 1 marks a slave of master_uuid. It
                // goes only into DeviceStore, so it does not appear as a top-level device; any
                // other group is added to the list.
                if (AppConfig.groupFromStatus) {
                    if (device.devStatus.group == 1) {
                        AppLog.info("UPnP", "UpnpRegistryListener:updateDlna: slave device master uuid = " + device.devStatus.master_uuid);
                        device.Router = device.devStatus.master_uuid;

                        cacheDevice(device);
                    } else {
                        DeviceManager.getInstance().addDevice(device.uuid, device);
                    }
                } else {
                    DeviceManager.getInstance().addDevice(device.uuid, device);
                }
            } else {
                // An existing list entry is updated in place instead of added twice.
                DeviceManager.getInstance().updateDevice(device);
            }
        }

        // Any previous controller for the UDN is dropped before a new one is made from the current
        // item, so one controller exists per UDN.
        if (PlayerManager.getInstance().get(device.uuid) != null) {
            PlayerManager.getInstance().remove(device.uuid);
        }
        PlaybackController playbackController_device = new PlaybackController(device);
        PlayerManager.getInstance().put(device.uuid, playbackController_device);

        // Event subscription comes before initialization of the new controller.
        playbackController_device.subscribeEvents();
        playbackController_device.initialize();

        DeviceProperty devicePp = device.devStatus;

        // The IP cache entry combines the current IP, the status identifiers, the security value
        // and the UdnTable text for the UDN, and takes the service name when that option is on.
        String udnInfo_upnp = UdnTable.getInstance().getText(device.uuid);
        IPCacheItem cacheItem = new IPCacheItem(device.IP, devicePp.uuid, devicePp.upnp_uuid, devicePp.security, udnInfo_upnp);

        if (AppConfig.supportServiceName) {
            String name = UdnTable.getInstance().getServiceName(device.uuid);
            cacheItem.setServiceName(TextUtils.isEmpty(name) ? "" : name);
        }

        IPCacheUtil.Companion.add(cacheItem);

        if (device.devStatus != null) {
            Integer uartPort = device.devStatus.uart_pass_port;
            // A positive UART pass-through port in the status opens a TCP connection to the device
            // on that port. The connection is attached to the controller, and a missing or zero
            // port opens nothing.
            if (uartPort != null && uartPort > 0) {
                TcpClient uartConnection = new TcpClient(device.Name, device.IP, device.devStatus.uart_pass_port, new UartMessageHandler(device.uuid));
                uartConnection.start();

                playbackController_device.setUartConnection(uartConnection);
                AppLog.info("Device", "UpnpBrowseRegistryListener:updateDlna:deviceName=" + device.ssidName + ": 8819 TCP connect");
            }
        }
    }

}
