/*
 * Builds the side-menu entries for the selected speaker and sends them, along with other menu
 * events, to java.util.Observable observers as MessageMenuObject messages. A single instance from
 * getInstance holds the current and previous device uuid, the last list of service entries, the
 * cached add-services title and the source state. switchDevice drives the main path: a new uuid
 * updates the play source, then reloadLocalMusic fetches service items, rebuilds the service list
 * and publishes a full menu. That menu is made from the top or library entries, the services and
 * the sources from buildPlmItems. AppConfig.useBoxMenuLayout chooses between a flat list and a
 * boxed layout of grouped sections, and each publish sets the changed flag and notifies observers
 * while menuLock is held.
 */
package com.galsaza.model.menuslide;

import android.content.Intent;
import android.text.TextUtils;

import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.FavoriteCounter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.local_music.LocalMusicManager;
import com.galsaza.model.plm.PlmCapability;
import com.galsaza.model.plm.PlmSourceState;
import com.galsaza.model.plm.PlmSourceUtils;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.mcu.jabees.MCUJabeesCommandStatus;
import com.galsaza.utils.mcu.loogwood.MCUCommandStatus;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Observable base supplies setChanged and notifyObservers. Each publishing method calls
 * setChanged first, because notifyObservers does nothing unless the changed flag is set, and it
 * clears the flag after delivering, so every message needs its own setChanged.
 */
public class MenuSlideManager extends Observable {
    /**
     * Source state for the current device. updatePlaySource writes into it when the uuid changes,
     * and getPlmState hands out this same object.
     */
    PlmSourceState plmState = new PlmSourceState();
    /**
     * uuid of the selected device. It stays null until the first switchDevice call, which is what
     * makes that call take the first-time path.
     */
    private String uuid;
    /**
     * Value of uuid before the last switchDevice call. After the first call it equals uuid, and on
     * later calls it is what the new uuid is compared against.
     */
    private String previousUuid;
    /**
     * Service entries shared between builds. rebuildServiceMenu and rebuildServiceMenuWithStream
     * clear and refill this list. notifyPlmChanged reads whatever the last rebuild left and does
     * not refill it.
     */
    private List<MenuSlideItem> extraMenuItems = new ArrayList();
    /**
     * Cached label for the add-services entry, set by refreshAddMoreTitle. It is null until a full
     * menu has been built, so readers fall back to a skin string.
     */
    private String addMoreServicesTitle;
    /**
     * Held around each setChanged and notifyObservers pair so that messages from different threads
     * are built and delivered one at a time. Because the lock is reentrant, an observer that calls
     * back into a publishing method on the same thread can take it again without blocking.
     */
    private ReentrantLock menuLock = new ReentrantLock();
    /**
     * Set true by switchDevice for a first or different device. Set false when the same uuid is
     * selected again.
     */
    private boolean pendingRefresh = false;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private MenuSlideManager() {
    }

    /**
     * Returns the holder's instance. The holder class is initialized on first access, so the
     * manager is created lazily, and JVM class initialization guarantees a single instance across
     * threads.
     */
    public static MenuSlideManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Fetches service entries from LocalMusicManager with a null argument and passes them to the
     * builder for the active layout. Both builders finish by publishing a TYPE_SUPPORT_MENU
     * message.
     */
    private void refreshExtraItems() {
        List<MenuSlideItem> list = LocalMusicManager.getServiceItems(null);
        if (AppConfig.useBoxMenuLayout) {
            rebuildServiceMenuWithStream(list);
        } else {
            rebuildServiceMenu(list);
        }
    }

    /**
     * Publishes the flat-layout menu. Entries come in this order: top items, the service list from
     * extraMenuItems, the IoT account entry, an optional separator, Google Home, the add-services
     * entry, things to try, then the source items. The lock is taken before setChanged so that
     * setting the flag and notifying happen inside one critical section.
     */
    private void notifySupportMenu() {
        menuLock.lock();
        setChanged();
        // Refreshes the cached title before it is read further down. The null fallback below
        // therefore only applies if the skin lookup itself yields null.
        refreshAddMoreTitle();

        MessageMenuObject msm = new MessageMenuObject(
                MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> menus = new ArrayList<MenuSlideItem>();

        List<MenuSlideItem> topList = buildTopItems();
        menus.addAll(topList);

        if (extraMenuItems != null) menus.addAll(extraMenuItems);

        // Current device from the application object. When it is null, the IoT entry and the
        // Google Home entry are both skipped.
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            // The IoT account entry appears only when the device reports mqtt_support exactly
            // equal to "1" and showIotAccount is on.
            if (!TextUtils.isEmpty(item.devStatus.mqtt_support) &&
                    TextUtils.equals(item.devStatus.mqtt_support, "1")) {

                if (AppConfig.showIotAccount) {
                    String iotStr = SkinResourcesUtils.getString("Account login");
                    // This flag changes the label from the login text to the settings text. The
                    // entry type stays "IOTAccount" either way, so its handling does not change.
                    if (AppConfig.iotAccountSettingTitle) {
                        iotStr = SkinResourcesUtils.getString("Account Setting");
                    }
                    MenuSlideItem iotlogin = new MenuSlideItem(R.drawable.select_icon_menu_iot, iotStr, "IOTAccount");
                    // The item is built even when it is hidden; hideIotLogin only keeps it out of
                    // the list.
                    if (!AppConfig.hideIotLogin)
                        menus.add(iotlogin);
                }
            }
        }
        if (AppConfig.showPlmSeparator) {
            MenuSlideItem plmsepartor = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            plmsepartor.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            menus.add(plmsepartor);
        }

        // Google Home
        if (AppConfig.supportGoogleHome) {
            // Needs both the config flag and a device whose status reports bHasgc4aVer.
            if (item != null && item.devStatus.bHasgc4aVer) {
                MenuSlideItem googleEntry = new MenuSlideItem(R.drawable.select_icon_menu_google_home, "Google Home", "Google_Home");
                menus.add(googleEntry);
            }
        }

        // The field is read here after the refresh above. The add-more string is the fallback when
        // it is null.
        String musicStr = addMoreServicesTitle;
        if (addMoreServicesTitle == null) musicStr = SkinResourcesUtils.getString("content_Add_More_Services");
        MenuSlideItem addMoreMenu = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service,
                musicStr, "add_musice_service");
        if (AppConfig.showAddMusicService) menus.add(addMoreMenu);

        if(AppConfig.showThingsToTry){
            MenuSlideItem thingsToTry = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service,
                    "Things to try", "things_to_try");
            menus.add(thingsToTry);
        }

        // buildPlmItems returns null when AppConfig hides sources, and then nothing is appended.
        // An empty list likewise appends nothing.
        List<MenuSlideItem> plmlist = buildPlmItems();
        if (plmlist != null) menus.addAll(plmlist);
        msm.setMessage(menus);
        // Sends one message carrying the whole assembled list. Observers receive the list instance
        // built in this call.
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Runs when the selected uuid is new, and the order of steps matters. The internet-changed
     * message goes out first. Then reloadLocalMusic publishes the rebuilt menu. Only after that is
     * TYPE_UUID_CHANGED sent, so observers already hold the new device's menu when the uuid change
     * arrives. The first two steps lock and unlock on their own, so this method locks only around
     * its own message.
     */
    private void onUuidChanged() {
        // Static flag on the fragment base class, set only in the Muzo2 resource mode.
        if (AppConfig.useMuzo2Resources) RUDY_BaseFragment.deviceChanged = true;
        notifyInternetChanged();
        reloadLocalMusic();
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_UUID_CHANGED);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Sent when switchDevice receives the uuid that is already selected. No menu rebuild and no
     * source update happen in that case.
     */
    private void notifyUuidSame() {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_UUID_SAME_DISPLAY);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Looks up the device by the stored uuid and converts its DLNA play medium into a source for
     * plmState. If DeviceManager does not know the uuid, the previous source stays in place.
     */
    private void updatePlaySource() {
        DeviceItem item = DeviceManager.getInstance().getDevice(uuid);
        if (item != null) {
            plmState.setPlaySource(PlmSourceUtils.fromPlayMedium(item.devInfoExt.getDlnaPlayMedium()));
        }
    }

    /**
     * Picks the add-services label for the layout. The boxed layout replaces the add-more string
     * with the manage-services string.
     */
    private void refreshAddMoreTitle() {
        addMoreServicesTitle = SkinResourcesUtils.getString("content_Add_More_Services");
        if (AppConfig.useBoxMenuLayout) {
            addMoreServicesTitle = SkinResourcesUtils
                    .getString("NewContent_Manage_Music_services");
        }
    }

    /**
     * Updates the selected device and notifies observers whether it changed.
     */
    public void switchDevice(String uuid) {

        // There are three cases. On the first call, both uuids take the argument and the change
        // path runs. A later call with the same value, such as "A" then "A", sets previousUuid to
        // "A", the equals test matches, pendingRefresh is cleared and only TYPE_UUID_SAME_DISPLAY
        // is sent. A later call with a new value, such as "A" then "B", sets previousUuid to "A"
        // and uuid to "B", and the change path runs. A null argument after a non-null uuid fails
        // equals and counts as a change.
        if (this.uuid == null) {
            this.uuid = uuid;
            previousUuid = uuid;
            setPendingRefresh(true);
            updatePlaySource();
            onUuidChanged();
        } else {
            // The old value is shifted into previousUuid before uuid is overwritten, so the equals
            // test compares old against new.
            previousUuid = this.uuid;
            this.uuid = uuid;
            if (previousUuid.equals(uuid)) {
                setPendingRefresh(false);
                notifyUuidSame();
            } else {
                setPendingRefresh(true);
                // The source is updated before onUuidChanged, so observers reacting to the rebuilt
                // menu already see the new device's source in plmState.
                updatePlaySource();
                onUuidChanged();
            }
        }

        // Sent in every case. On the change path onUuidChanged has already sent one, so observers
        // receive TYPE_INTERNET_CHANGED twice for a device change.
        notifyInternetChanged();
    }

    /**
     * Flag setter. Within this class, switchDevice is its caller.
     */
    public void setPendingRefresh(boolean pending) {
        this.pendingRefresh = pending;
    }

    /**
     * Returns the input-source entries for the current device. It returns null when AppConfig
     * hides sources, and an empty list when no device is selected or no source survives. Otherwise
     * it lists candidate source keys, removes each one the device capability or flags rule out,
     * maps the remaining keys to menu items in list order, and wraps them with a header suited to
     * the active layout.
     */
    public List<MenuSlideItem> buildPlmItems() {
        if (AppConfig.hidePlmSources) return null;

        // Candidate source keys. Their order here becomes the order of the items in the result.
        List<String> plmSources = new ArrayList<String>();
        List<MenuSlideItem> devicesources = new ArrayList<MenuSlideItem>();
        // Output for the boxed layout. devicesources is the output for the flat layout, and it
        // also collects the source items before the boxed layout wraps them.
        List<MenuSlideItem> muzo2Sources = new ArrayList<MenuSlideItem>();
        DeviceItem item = WAApplication.instance.currentDevice;
        List<MenuSlidePLMItem> plmItems = new ArrayList<MenuSlidePLMItem>();

        // With no device, the empty list for the active layout is returned, without any header.
        if (item == null) {
            if (AppConfig.useBoxMenuLayout) {
                return muzo2Sources;
            } else {
                return devicesources;
            }
        }

        int streams = item.devStatus.streams;
        int plmsup = item.devStatus.plm_support;
        int capability = item.devStatus.capability;
        int external = item.devStatus.external;
        // The capability, plm_support and stream values from the device status go into
        // PlmCapability. Each isSupported(cap, n) test below checks one index against it.
        PlmCapability cap = new PlmCapability(capability, plmsup, streams);
        MenuSlideItem splitter = new MenuSlideItem();
        String TitlePLM = SkinResourcesUtils.getString("NewContent_Select_source_on_device");
        MenuSlideItem plmTitle = new MenuSlideItem(TitlePLM);
        MenuSlideItem plmsepartor = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
        // Adds the section header. The boxed layout starts with a top box and a title row; the
        // flat layout starts with a separator. The header is removed again further down if no
        // source is found.
        if (AppConfig.useBoxMenuLayout) {
            splitter.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
            muzo2Sources.add(splitter);
            plmTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
            muzo2Sources.add(plmTitle);
        } else {
            plmsepartor.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            devicesources.add(plmsepartor);
        }

        // Keys added in this block are placed at the head of the candidate list. The cloud key is
        // added only when showCloudPlaySource is on.
        if (TextUtils.equals("playmode_unconfig", "playmode_unconfig")) {
            if (AppConfig.showCloudPlaySource)
                plmSources.add("PLM_CLOUD_PLAY");
            plmSources.add("plm_line-in");
            plmSources.add("plm_bluetooth");
            plmSources.add("plm_ext_usb");
            plmSources.add("plm_optical");
        }
        plmSources.add("plm_line-in2");
        plmSources.add("plm_radio");
        plmSources.add("plm_udisk");
        plmSources.add("plm_tfcard");
        plmSources.add("plm_rca");
        plmSources.add("plm_coaxial");
        plmSources.add("plm_xlr");
        plmSources.add("PLM_HDMI");
        plmSources.add("PLM_CD");

        // Removal pass. List.remove(Object) drops the first matching key and does nothing when the
        // key is absent, so each test is harmless even if the key is already gone. Worked example,
        // flat layout: force and hide flags off, short names off, cloud off, usbMode and tfMode
        // false, and isSupported true only for indices 2 and 3. Of the thirteen candidates only
        // plm_bluetooth and plm_ext_usb remain, and the result is separator, Bluetooth, USB.
        if (!PlmSourceUtils.isSupported(cap, 1) && !AppConfig.forceLineIn) {
            plmSources.remove("plm_line-in");
        }
        // With short names, Bluetooth stays if index 14 or index 2 is supported and hideBluetooth
        // is off. Otherwise only index 2 counts, and hideBluetooth removes the entry regardless of
        // support.
        if (AppConfig.useShortSourceNames) {
            boolean dlnaVol = PlmSourceUtils.isSupported(cap, 14) && !AppConfig.hideBluetooth;
            boolean btVol = PlmSourceUtils.isSupported(cap, 2) && !AppConfig.hideBluetooth;
            if (!dlnaVol && !btVol)
                plmSources.remove("plm_bluetooth");
        } else if (!PlmSourceUtils.isSupported(cap, 2) || AppConfig.hideBluetooth) {
            plmSources.remove("plm_bluetooth");
        }
        if (!PlmSourceUtils.isSupported(cap, 8)) {
            plmSources.remove("plm_line-in2");
        }
        if (!PlmSourceUtils.isSupported(cap, 7)) plmSources.remove("plm_radio");

        // Same pattern for USB: with short names either index 15 or index 3 keeps the entry;
        // otherwise only index 3 does.
        if (AppConfig.useShortSourceNames) {
            boolean extUsb = PlmSourceUtils.isSupported(cap, 15);
            boolean usb = PlmSourceUtils.isSupported(cap, 3);
            if (!extUsb && !usb)
                plmSources.remove("plm_ext_usb");
        } else if (!PlmSourceUtils.isSupported(cap, 3)) {
            plmSources.remove("plm_ext_usb");
        }
        // The TF card entry needs both index 13 and the device's tfMode. The U disk entry depends
        // only on usbMode.
        if (!PlmSourceUtils.isSupported(cap, 13)) plmSources.remove("plm_tfcard");
        if (!item.usbMode) {
            plmSources.remove("plm_udisk");
        }
        if (!item.tfMode) {
            plmSources.remove("plm_tfcard");
        }
        // forceOptical, like forceLineIn above and forceHdmi below, keeps its entry even when the
        // capability test fails.
        if (!PlmSourceUtils.isSupported(cap, 4) && !AppConfig.forceOptical) plmSources.remove("plm_optical");
        if (!PlmSourceUtils.isSupported(cap, 5)) {
            plmSources.remove("plm_rca");
        }
        if (!PlmSourceUtils.isSupported(cap, 6)) {
            plmSources.remove("plm_coaxial");
        }
        if (!PlmSourceUtils.isSupported(cap, 9)) {
            plmSources.remove("plm_xlr");
        }
        if (!PlmSourceUtils.isSupported(cap, 10) && !AppConfig.forceHdmi) plmSources.remove("PLM_HDMI");
        if (!PlmSourceUtils.isSupported(cap, 11)) plmSources.remove("PLM_CD");

        if (!PlmSourceUtils.isSupported(cap, 16)) {
            plmSources.remove("plm_phono");
        }

        // Label for the cloud entry: "Cloud Play" by default. When showCloudPlaySource is on it
        // becomes a WiFi string, using the Muzo2 variant under useMuzo2Resources.
        String strTitle_C = SkinResourcesUtils.getString("Cloud Play");

        if (AppConfig.showCloudPlaySource) {
            if (AppConfig.useMuzo2Resources) {
                strTitle_C = SkinResourcesUtils.getString("NewContent_WiFi");
            } else {
                strTitle_C = SkinResourcesUtils.getString("WIFI");
            }
        }
        // Every possible item is built in advance, and the loop below adds only those whose key
        // survived. Each item's third argument is the same key string used in plmSources, which is
        // what the loop matches on.
        MenuSlideItem pmCloudPlay = new MenuSlideItem(R.drawable.select_icon_menu_plm_cloundplay, strTitle_C, "PLM_CLOUD_PLAY");
        pmCloudPlay.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String lineIn = SkinResourcesUtils.getString("devicelist_Line_In");

        MenuSlideItem pmlineIn = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfb, lineIn, "plm_line-in");
        pmlineIn.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String blueTooth = SkinResourcesUtils.getString("content_Bluetooth");
        MenuSlideItem pmBlue = new MenuSlideItem(R.drawable.select_icon_menu_plm_bt, blueTooth, "plm_bluetooth");
        pmBlue.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        int pmIcon = R.drawable.select_icon_menu_plm_linein2;
        if (AppConfig.useMuzo2Resources) pmIcon = R.drawable.select_icon_menu_plm_linein2_muzo2;
        // Label for the second line-in: the localized line-in text with "2" appended, or "AUX"
        // when short names are on.
        String siglineIn2 = SkinResourcesUtils.getString("content_Line_In") + "2";
        if (AppConfig.useShortSourceNames) siglineIn2 = "AUX";
        MenuSlideItem pmlineIn2 = new MenuSlideItem(pmIcon, siglineIn2, "plm_line-in2");
        pmlineIn2.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String fmkRadio = SkinResourcesUtils.getString("Radio");
        MenuSlideItem pmRadio = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, fmkRadio, "plm_radio");
        pmRadio.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String usb = SkinResourcesUtils.getString("devicelist_USB_Devices");
        if (AppConfig.useShortSourceNames) usb = "USB";
        MenuSlideItem pmUsb = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, usb, "plm_ext_usb");
        pmUsb.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String usb2 = SkinResourcesUtils.getString("devicelist_USB_Devices");
        if (AppConfig.useShortSourceNames) usb2 = "USB";
        MenuSlideItem pmUsb2 = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, usb2, "plm_udisk");
        pmUsb2.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String strTF = SkinResourcesUtils.getString("mymusic_TF_Card");
        MenuSlideItem pmtf = new MenuSlideItem(R.drawable.select_icon_menu_plm_tf, strTF, "plm_tfcard");
        pmtf.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String optical = SkinResourcesUtils.getString("devicelist_Optical");
        MenuSlideItem pmop = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, optical, "plm_optical");
        pmop.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String optical2 = SkinResourcesUtils.getString("devicelist_Optical") + "2";
        MenuSlideItem pmop2 = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, optical2, "plm_optical2");
        pmop2.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String strRca = SkinResourcesUtils.getString("RCA");
        int strRcaIcon = R.drawable.select_icon_menu_plm_rca;

        // muzo2 uses its own icon and text
        if (AppConfig.useMuzo2Resources) {
            strRcaIcon = R.drawable.select_icon_menu_plm_rca_muzo2;
            strRca = SkinResourcesUtils.getString("NewContent_Stereo_Analog_Audio");
        }

        MenuSlideItem pmRca = new MenuSlideItem(strRcaIcon, strRca, "plm_rca");
        pmRca.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String strXial = SkinResourcesUtils.getString("CO-AXIAL");
        MenuSlideItem pmXial = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, strXial, "plm_coaxial");
        pmXial.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String strXial2 = SkinResourcesUtils.getString("CO-AXIAL") + "2";
        MenuSlideItem pmXial2 = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, strXial2, "plm_coaxial2");
        pmXial2.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
        String strXLR = SkinResourcesUtils.getString("XLR");
        MenuSlideItem pmXlr = new MenuSlideItem(R.drawable.selector_icon_menu_xlr, strXLR, "plm_xlr");
        pmXlr.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String LightCtrl = SkinResourcesUtils.getString("devicelist_Light_Control");
        MenuSlideItem LightMenu = new MenuSlideItem(R.drawable.select_icon_menu_lightctrl, LightCtrl, "light_ctrl");
        // Light control is placed in the content group, not in the source-switch group used by the
        // other items.
        LightMenu.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP);

        String strHdmi = SkinResourcesUtils.getString("HDMI");
        // With short names this entry is shown as "I2S", but its key stays PLM_HDMI.
        if (AppConfig.useShortSourceNames) strHdmi = "I2S";
        MenuSlideItem pmHdmi = new MenuSlideItem(R.drawable.select_icon_menu_hdmi, strHdmi, "PLM_HDMI");
        pmHdmi.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String strCD = SkinResourcesUtils.getString("CD");
        MenuSlideItem pmCD = new MenuSlideItem(R.drawable.select_icon_menu_cd, strCD, "PLM_CD");
        pmCD.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        // Becomes true when any key matches a branch. The check after the loop uses it to decide
        // whether the header stays.
        boolean hasSrcs = false;
        // Maps each surviving key to its prebuilt item. A key with no matching branch adds
        // nothing.
        for (int i = 0; i < plmSources.size(); i++) {
            if (plmSources.get(i).equals("PLM_CLOUD_PLAY")) {
                devicesources.add(pmCloudPlay);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_line-in")) {
                devicesources.add(pmlineIn);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_bluetooth")) {
                devicesources.add(pmBlue);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_line-in2")) {
                devicesources.add(pmlineIn2);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_radio")) {
                devicesources.add(pmRadio);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_ext_usb")) {
                devicesources.add(pmUsb);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_udisk")) {
                devicesources.add(pmUsb2);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_tfcard")) {
                devicesources.add(pmtf);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_optical")) {
                devicesources.add(pmop);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_rca")) {
                devicesources.add(pmRca);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_coaxial")) {
                devicesources.add(pmXial);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_xlr")) {
                devicesources.add(pmXlr);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("light_ctrl")) {
                devicesources.add(LightMenu);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("PLM_HDMI")) {
                devicesources.add(pmHdmi);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("PLM_CD")) {
                devicesources.add(pmCD);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_phono")) {
                // phono counts as a source but has no menu item
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_coaxial2")) {
                devicesources.add(pmXial2);
                hasSrcs = true;
            } else if (plmSources.get(i).equals("plm_optical2")) {
                devicesources.add(pmop2);
                hasSrcs = true;
            }
        }
        // No source matched, so the header is removed and the result is an empty list; callers
        // then show no source section.
        if (!hasSrcs) {
            if (AppConfig.useBoxMenuLayout) {
                muzo2Sources.remove(splitter);
                muzo2Sources.remove(plmTitle);
            } else {
                devicesources.remove(plmsepartor);
            }
        } else {
            if (AppConfig.useBoxMenuLayout) {
                // In the boxed layout the title and type of each collected item are copied into
                // MenuSlidePLMItem entries. One container item then carries them all, followed by
                // a bottom box and a bottom split, so the result is top box, title, container,
                // bottom box, split. The flat separator is never added to devicesources in this
                // layout, so only source items are copied.
                for (int i = 0; i < devicesources.size(); i++) {
                    MenuSlideItem source = devicesources.get(i);
                    MenuSlidePLMItem plmItem = new MenuSlidePLMItem(source.title, source.type);
                    plmItems.add(plmItem);
                }
                MenuSlideItem muzo2Items = new MenuSlideItem();
                muzo2Items.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER);
                muzo2Items.setDevicesources(plmItems);
                muzo2Sources.add(muzo2Items);
                MenuSlideItem muzobotitem = new MenuSlideItem();
                muzobotitem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
                muzo2Sources.add(muzobotitem);
                MenuSlideItem bottomsplit = new MenuSlideItem();
                bottomsplit.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
                muzo2Sources.add(bottomsplit);
            }
        }
        // The boxed layout returns the wrapped list; the flat layout returns the separator
        // followed by the items.
        if (AppConfig.useBoxMenuLayout) {
            return muzo2Sources;
        } else {
            return devicesources;
        }
    }

    /**
     * Returns the instance that updatePlaySource writes into, so callers see later source changes
     * through it.
     */
    public PlmSourceState getPlmState() {
        return plmState;
    }

    /**
     * Reports the flag that switchDevice last set.
     */
    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * Sends an event message with no payload. The same lock, setChanged, notify and unlock
     * sequence is used by each notifier below.
     */
    public void notifyFragmentHide() {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_FRAGMENT_HIDE);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Also called from switchDevice and onUuidChanged whenever the selected device is set.
     */
    public void notifyInternetChanged() {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_INTERNET_CHANGED);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    public void notifyMdsChanged() {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_MDS_CHANGED);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    public void notifyLocMusicBars() {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_LOC_MUSIC_BARS);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Public entry point that refetches services and republishes the full menu. onUuidChanged and
     * the boxed path of notifyPlmChanged both use it.
     */
    public void reloadLocalMusic() {
        refreshExtraItems();
    }

    /**
     * In the boxed layout the sources are embedded inside the full menu, so a source change
     * republishes everything through reloadLocalMusic. The flat layout instead sends
     * TYPE_SUPPORT_PLM_CHANGED with a lighter list: top items, the stored service list, separator,
     * add-services and sources. That list leaves out the IoT, Google Home and things-to-try
     * entries, and service items are not fetched again.
     */
    public void notifyPlmChanged() {
        if (AppConfig.useBoxMenuLayout) {
            reloadLocalMusic();
        } else {
            menuLock.lock();
            setChanged();
            MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_PLM_CHANGED);
            List<MenuSlideItem> menus = new ArrayList<MenuSlideItem>();

            List<MenuSlideItem> topList = buildTopItems();
            menus.addAll(topList);

            if (extraMenuItems != null) menus.addAll(extraMenuItems);

            if (AppConfig.showPlmSeparator) {
                MenuSlideItem plmsepartor = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
                plmsepartor.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
                menus.add(plmsepartor);
            }

            // The field is null if no full menu has been built yet, and the add-more string is the
            // fallback.
            String musicStr = addMoreServicesTitle;
            if (addMoreServicesTitle == null) musicStr = SkinResourcesUtils.getString("content_Add_More_Services");
            MenuSlideItem addMoreMenu = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service,
                    musicStr, "add_musice_service");
            if (AppConfig.showAddMusicService) menus.add(addMoreMenu);

            List<MenuSlideItem> plmlist = buildPlmItems();
            if (plmlist != null) menus.addAll(plmlist);
            msm.setMessage(menus);
            this.notifyObservers(msm);
            menuLock.unlock();
        }
    }

    /**
     * Broadcasts the intent action "update load place holder" only when DeviceManager knows the
     * stored uuid. Nothing is sent before the first switchDevice call or for an unknown device.
     */
    public void broadcastLoadPlaceHolder() {
        DeviceItem deviceItem = DeviceManager.getInstance().getDevice(uuid);
        if (deviceItem != null) {
            Intent it = new Intent("update load place holder");
            WAApplication.instance.sendBroadcast(it);
        }
    }

    /**
     * Builds the library section for the boxed layout: search, optional presets, then a boxed My
     * library group holding favorites, my music and home share. The group header is added first
     * and removed if none of those three entries is added; otherwise a bottom box closes the
     * group.
     */
    public List<MenuSlideItem> buildLibraryItems() {
        List<MenuSlideItem> menus = new ArrayList<MenuSlideItem>();
        String Title_Search = SkinResourcesUtils.getString("search_Search");
        String Title_Favorite = SkinResourcesUtils.getString("favorite_Favorites");
        String Title_MyMusic = SkinResourcesUtils.getString("mymusic_My_Music");
        String Title_HomeShare = SkinResourcesUtils.getString("mymusic_Home_Music_Share");

        if (!AppConfig.hideSearch) {
            MenuSlideItem searchItem = new MenuSlideItem(R.drawable.select_icon_menu_search, Title_Search, "search");
            searchItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEARCH_ITEM);
            menus.add(searchItem);
        }
        // Presets need hidePreset off and showPreset on; the group comes from createPresetItems.
        if (!AppConfig.hidePreset) {
            if (AppConfig.showPreset) {
                menus.addAll(createPresetItems());
            }
        }
        boolean addToLibrary = false;
        //Title for library.
        MenuSlideItem librarySpl = new MenuSlideItem();
        librarySpl.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        menus.add(librarySpl);
        String lsTL = SkinResourcesUtils.getString("NewContent_My_library");
        MenuSlideItem librarySplTitle = new MenuSlideItem(lsTL);
        librarySplTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        menus.add(librarySplTitle);


        if (!AppConfig.hideFavorites) {
            MenuSlideItem favoriteItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_favorites, Title_Favorite, "favorite");
            FavoriteCounter counter = new FavoriteCounter();
            // The favorites entry displays a count read from FavoriteCounter under a fixed key.
            int count = counter.getCount("@Favorite5_@_2_@_0Default");
            favoriteItem.setCounts(count);
            menus.add(favoriteItem);
            addToLibrary = true;
        }

        if (!AppConfig.hideMyMusic) {
            MenuSlideItem localMusic = new MenuSlideItem(R.drawable.icon_browse_muzo2_music, Title_MyMusic, "music");
            menus.add(localMusic);
            addToLibrary = true;

        }
        if (AppConfig.showHomeShare) {
            MenuSlideItem homeShare = new MenuSlideItem(R.drawable.icon_browse_homeshare, Title_HomeShare, "homeshareMusic");
            menus.add(homeShare);
            addToLibrary = true;
        }

        if (addToLibrary) {
            MenuSlideItem librarySplEnd = new MenuSlideItem();
            librarySplEnd.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            menus.add(librarySplEnd);
        } else {
            menus.remove(librarySpl);
            menus.remove(librarySplTitle);
        }
        return menus;
    }

    /**
     * Builds the flat-layout top entries: search, favorites, my music and the Xiaodu entry with
     * its fixed title, each behind its own flag. Without a current device it returns before adding
     * the separator.
     */
    public List<MenuSlideItem> buildTopItems() {
        List<MenuSlideItem> menus = new ArrayList<MenuSlideItem>();

        String Title_Search = SkinResourcesUtils.getString("search_Search");
        String Title_Favorite = SkinResourcesUtils.getString("favorite_Favorites");
        String Title_MyMusic = SkinResourcesUtils.getString("mymusic_My_Music");

        if (!AppConfig.hideSearch) {
            menus.add(new MenuSlideItem(R.drawable.select_icon_menu_search, Title_Search, "search"));
        }

        if (!AppConfig.hideFavorites)
            menus.add(new MenuSlideItem(R.drawable.select_icon_menu_favorite, Title_Favorite, "favorite"));

        if (!AppConfig.hideMyMusic)
            menus.add(new MenuSlideItem(R.drawable.select_icon_menu_mymusic, Title_MyMusic, "music"));


        // Title_xiaodu
        if (AppConfig.showXiaodu) {
            MenuSlideItem xiaduzhijia = new MenuSlideItem(R.drawable.select_icon_menu_xiaodu, "小度之家", "BaiduWithXiaodu");
            menus.add(xiaduzhijia);
        }
        if (WAApplication.instance.currentDevice == null) return menus;

        if (AppConfig.showPlmSeparator) {
            MenuSlideItem plmsepartor = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            plmsepartor.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            menus.add(plmsepartor);
        }

        return menus;
    }

    /**
     * Refills extraMenuItems for the flat layout, then publishes through notifySupportMenu. The
     * order is: fetched items, Alexa, Tencent TVS, then DuerOS and its skills store. A null
     * serveItems contributes nothing. The list is filled outside the lock, and only the publish
     * step takes it.
     */
    private void rebuildServiceMenu(List<MenuSlideItem> serveItems) {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (extraMenuItems != null) extraMenuItems.clear();

        if (serveItems != null)
            extraMenuItems.addAll(serveItems);

        if (item != null) {
            if (item.devStatus.isSupportAmazonAlexa()) {
                String Amazonus = SkinResourcesUtils.getString("Amazon Alexa");
                MenuSlideItem amazonService = new MenuSlideItem(R.drawable.select_icon_menu_amazon, Amazonus, "Amazon");
                // Alexa is skipped only when the availability check is on and LocalMusicManager
                // reports it unavailable. With the check off, it is added whenever the device
                // supports Alexa.
                if (AppConfig.checkAlexaAvailability && !LocalMusicManager.isAlexaAvailable(WAApplication.instance.getApplicationContext())) {
                    // Do nothing.
                } else {
                    extraMenuItems.add(amazonService);
                }
            }
        }

        if (item != null) {
            // The TVS entry needs a non-empty tvs_ver on the device and supportTencentTvs.
            if (!StringUtils.isEmpty(item.devStatus.tvs_ver)) {
                if (AppConfig.supportTencentTvs) {
                    String tvsus = SkinResourcesUtils.getString("tvs_tencent_title");
                    MenuSlideItem amazonService = new MenuSlideItem(R.drawable.select_icon_menu_tvs, tvsus, "tencent tvs");
                    extraMenuItems.add(amazonService);
                }
            }
        }

        if (item != null) {
            // DuerOS needs a non-empty dueros_ver and supportDuerOS. The skills store entry also
            // needs showDuerosSkillsStore.
            if (!StringUtils.isEmpty(item.devStatus.dueros_ver)) {
                if (AppConfig.supportDuerOS) {
                    String duerostitle = SkinResourcesUtils.getString("dueros_voice");
                    MenuSlideItem dueross = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, duerostitle, "baiduvoice");
                    extraMenuItems.add(dueross);
                    if (AppConfig.showDuerosSkillsStore) {
                        String duerostitle_skills_store = SkinResourcesUtils.getString("dueros_skills_store_item");
                        MenuSlideItem duerosskillsstore = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerostitle_skills_store, "duerosskillsstore");
                        extraMenuItems.add(duerosskillsstore);
                    }
                }
            }
        }
        notifySupportMenu();
    }

    /**
     * Rebuilds the service list and publishes the boxed menu layout.
     */
    private void rebuildServiceMenuWithStream(List<MenuSlideItem> serveItems) {
        // The show3rdService flag decides whether the Music service box is kept. It becomes true
        // when the fetched list is non-null (even if empty), when Alexa or DuerOS is added, or
        // when the add-services entry is shown. The open-stream entry does not set it. No TVS
        // entry is built in this layout.
        DeviceItem item = WAApplication.instance.currentDevice;
        boolean show3rdService = false;
        if (extraMenuItems != null) extraMenuItems.clear();

        if (serveItems != null) {
            extraMenuItems.addAll(serveItems);
            show3rdService = true;
        }

        if (item != null) {
            if (item.devStatus.isSupportAmazonAlexa()) {
                String Amazonus = SkinResourcesUtils.getString("Amazon Alexa");
                MenuSlideItem amazonService = new MenuSlideItem(R.drawable.icon_browse_muzo2_alexa, Amazonus, "Amazon");
                if (AppConfig.checkAlexaAvailability && !LocalMusicManager.isAlexaAvailable(WAApplication.instance.getApplicationContext())) {
                    // Do nothing.
                } else {
                    extraMenuItems.add(amazonService);
                    show3rdService = true;
                }
            }
        }
        if (item != null) {
            if (!StringUtils.isEmpty(item.devStatus.dueros_ver)) {
                if (AppConfig.supportDuerOS) {
                    String duerostitle = SkinResourcesUtils.getString("dueros_voice");
                    MenuSlideItem dueross = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, duerostitle, "baiduvoice");
                    extraMenuItems.add(dueross);
                    if (AppConfig.showDuerosSkillsStore) {
                        String duerostitle_skills_store = SkinResourcesUtils.getString("dueros_skills_store_item");
                        MenuSlideItem duerosskillsstore = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerostitle_skills_store, "duerosskillsstore");
                        extraMenuItems.add(duerosskillsstore);
                    }
                    show3rdService = true;
                }
            }
        }

        // The open-stream entry requires supportOpenStream and LocalMusicManager reporting it
        // available.
        if (AppConfig.supportOpenStream && LocalMusicManager.isOpenStreamAvailable(WAApplication.instance.getApplicationContext())) {
            String openstream = SkinResourcesUtils.getString("newadddevice_open_network_stream");
            MenuSlideItem openlink = new MenuSlideItem(R.drawable.select_icon_menu_openstreamlink, openstream, "OpenStream");
            extraMenuItems.add(openlink);
        }

        // From here the message is built under the lock. refreshAddMoreTitle sets the
        // manage-services label used below.
        menuLock.lock();
        setChanged();
        refreshAddMoreTitle();

        MessageMenuObject msm = new MessageMenuObject(
                MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> menus = new ArrayList<MenuSlideItem>();
        // Library entries come first, then the service box made of a top box, a title, the
        // services and a closing row.
        List<MenuSlideItem> topList = buildLibraryItems();
        menus.addAll(topList);
        MenuSlideItem serviceSpl = new MenuSlideItem();
        serviceSpl.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        menus.add(serviceSpl);
        String musicService = SkinResourcesUtils.getString("NewContent_Music_service");

        MenuSlideItem serviceTitle = new MenuSlideItem(musicService);
        // With manageServicesFromTitle the title row acts as the manage control, and the separate
        // add-services entry below is left out.
        if (AppConfig.manageServicesFromTitle)
            serviceTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE);
        else
            serviceTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        menus.add(serviceTitle);

        // Bottom split that closes the service box. It is added only when show3rdService is true,
        // and removed again when sources follow.
        MenuSlideItem add3rdSupport = new MenuSlideItem();

        if (extraMenuItems != null) menus.addAll(extraMenuItems);


        String musicStr = addMoreServicesTitle;
        if (addMoreServicesTitle == null)
            musicStr = SkinResourcesUtils.getString("NewContent_Manage_Music_services");
        MenuSlideItem addMoreMenu = new MenuSlideItem(R.drawable.icon_browse_muzo2_add,
                musicStr, "add_musice_service");
        if (AppConfig.showAddMusicService && !AppConfig.manageServicesFromTitle) {
            menus.add(addMoreMenu);
            show3rdService = true;
        }

        // Worked example: the fetched list is null, there is no Alexa or DuerOS, and add-services
        // is hidden. The flag stays false, the top box and title are removed, and the menu goes
        // straight from the library entries to the sources.
        if (show3rdService) {
            MenuSlideItem endSpl = new MenuSlideItem();
            endSpl.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            menus.add(endSpl);
            add3rdSupport.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
            menus.add(add3rdSupport);
        } else {
            menus.remove(serviceSpl);
            menus.remove(serviceTitle);
        }

        // When sources exist, the boxed output of buildPlmItems starts with its own top box and
        // ends with its own bottom split, so the service split is removed before appending. A null
        // or empty result leaves that split as the last service row.
        List<MenuSlideItem> plmlist = buildPlmItems();


        if (plmlist != null && !plmlist.isEmpty()) {
            menus.remove(add3rdSupport);
            menus.addAll(plmlist);
        }
        msm.setMessage(menus);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Returns four entries that form a boxed Preset group: top box, title, the preset entry and
     * bottom box.
     */
    private List<MenuSlideItem> createPresetItems() {
        List<MenuSlideItem> _presets = new ArrayList<MenuSlideItem>();
        String presetString = SkinResourcesUtils.getString("content_Preset");
        String prestContent = SkinResourcesUtils.getString("devicelist_Preset_Content");
        MenuSlideItem preSep = new MenuSlideItem();
        preSep.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        _presets.add(preSep);
        MenuSlideItem presetTitle = new MenuSlideItem(presetString);
        presetTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        _presets.add(presetTitle);
        MenuSlideItem preset = new MenuSlideItem(R.drawable.icon_browse_muzo2_preset, prestContent, "preset");
        _presets.add(preset);
        MenuSlideItem preSepBot = new MenuSlideItem();
        preSepBot.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
        _presets.add(preSepBot);
        return _presets;
    }

    /**
     * Forwards an MCU command status as the message payload. Observers tell the payloads apart by
     * message type.
     */
    public void notifyLoogwoodMcu(MCUCommandStatus status) {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_LOOGWOOD_MCU);
        msm.setMessage(status);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    public void notifyYouzhuanMcu(MCUYZHCommandStatus status) {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_YOUZHUAN_MCU);
        msm.setMessage(status);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    public void onJabeesStatus(MCUJabeesCommandStatus status) {
    }

    /**
     * The play-queue message is carried as the payload of TYPE_PLAYQUEUE_CHANGED.
     */
    public void notifyPlayQueueChanged(PlayQueueMessage msg) {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_PLAYQUEUE_CHANGED);
        msm.setMessage(msg);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * The boolean is autoboxed to a Boolean payload.
     */
    public void notifyCtEmptyChanged(boolean empty) {
        menuLock.lock();
        setChanged();
        MessageMenuObject msm = new MessageMenuObject(MessageMenuType.TYPE_CT_TMPTY_CHANGED);
        msm.setMessage(empty);
        this.notifyObservers(msm);
        menuLock.unlock();
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, which happens on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        public static MenuSlideManager instance = new MenuSlideManager();
    }

}
