package com.galsaza.view.pagesmsccontent;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.action.MultiRoomActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.DeviceListObservable;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceStore;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.view.dlg.DeviceDragDialog;
import com.galsaza.view.pagesmsccontent.devicerepair.UnableConnectDialog;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions;
import com.skin.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import config.ThemeColors;

/**
 * The speaker list (launcher, R.id.vfrag_devices): each group master or single speaker with its
 * slaves under it, then the speakers that could not be reached. It follows DeviceListObservable;
 * tapping a speaker makes it the current one, tapping one that can't connect starts its repair.
 * A long press offers the speaker's settings and the group changes, which the helpers of this package carry out.
 */
public class FragMenuContentRT extends Fragment implements Observer {
    /** a group check under way (GroupCheckTask): the discovery sets onlineFromUpnp when the speaker targetUuid comes online */
    public static volatile boolean groupChecking;
    public static volatile String targetUuid;
    public static volatile boolean onlineFromUpnp;
    /** the master has answered that it took targetUuid off its slave list */
    static volatile boolean removeFromSlaveList;
    static String logPrefix = "DeviceList";
    private static final long POLL_PERIOD = 1000;

    final Handler handler = new Handler(Looper.getMainLooper());
    /** a group change under way; a query of a slave list in flight; its end already scheduled */
    boolean processing;
    boolean requestPending;
    volatile boolean retryScheduled;
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_content_rt, container, false);
        rows = view.findViewById(R.id.rt_devices);
        view.findViewById(R.id.rt_group_help).setOnClickListener(v -> new DeviceDragDialog(getActivity()).show());
        DeviceListObservable.getInstance().addObserver(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        DeviceListObservable.getInstance().deleteObserver(this);
        rows = null;
        super.onDestroyView();
    }

    /** the list changed, on any thread */
    @Override
    public void update(Observable observable, Object data) {
        handler.post(this::refresh);
    }

    void refresh() {
        if (rows == null) return;
        rows.removeAllViews();
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        for (DeviceItem device : devices) {
            if (isSlave(device)) continue;
            addRow(device, false, false);
            for (DeviceItem slave : slavesOf(device, devices)) addRow(slave, true, false);
        }
        for (DeviceItem device : ErrorDeviceManager.getInstance().getDevices()) {
            if (DeviceManager.getInstance().getDevice(device.uuid) == null) addRow(device, false, true);
        }
        if (rows.getChildCount() == 0) {
            TextView empty = new TextView(getActivity());
            empty.setText(SkinResourcesUtils.getString("devices_searching"));
            empty.setTextColor(ThemeColors.secondaryTextColor);
            rows.addView(empty);
        }
    }

    /** a listed speaker whose Router is another listed speaker */
    private static boolean isSlave(DeviceItem device) {
        return !TextUtils.isEmpty(device.Router) && !device.Router.equals(device.uuid)
                && DeviceManager.getInstance().getDevice(device.Router) != null;
    }

    private static List<DeviceItem> slavesOf(DeviceItem master, List<DeviceItem> devices) {
        List<DeviceItem> slaves = DeviceStore.getInstance().getSlaves(master.uuid);
        for (DeviceItem device : devices) {
            if (isSlave(device) && device.Router.equals(master.uuid) && !contains(slaves, device.uuid)) slaves.add(device);
        }
        return slaves;
    }

    private static boolean contains(List<DeviceItem> devices, String uuid) {
        for (DeviceItem device : devices) if (device.uuid.equals(uuid)) return true;
        return false;
    }

    private void addRow(DeviceItem device, boolean slave, boolean error) {
        TextView row = new TextView(getActivity());
        String text = (slave ? "    \u21b3 " : "") + device.Name + "   " + device.IP;
        if (error) text += "   " + SkinResourcesUtils.getString("devices_cannot_connect");
        if (slave && "mask".equals(device.pendMask)) text += "   " + SkinResourcesUtils.getString("devices_single_room");
        row.setText(text);
        row.setTextColor(error ? getResources().getColor(R.color.device_error, null) : ThemeColors.textColor);
        row.setBackgroundResource(R.drawable.device_row_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.device_row_padding);
        row.setPadding(padding, padding, padding, padding);
        DeviceItem current = WAApplication.instance.currentDevice;
        row.setSelected(current != null && TextUtils.equals(current.uuid, device.uuid));
        row.setOnClickListener(v -> {
            if (error) repair(device);
            else select(device);
        });
        if (!error) row.setOnLongClickListener(v -> showGroupMenu(device, slave));
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void select(DeviceItem device) {
        WAApplication.instance.currentDevice = device;
        WAApplication.instance.currentDeviceId = device.uuid;
        MenuSlideManager.getInstance().switchDevice(device.uuid);
        refresh();
    }

    /** the repair pages for a speaker that can't connect */
    private void repair(DeviceItem device) {
        UnableConnectDialog dialog = new UnableConnectDialog(getActivity());
        dialog.setDevice(device);
    }

    /** the group changes for this speaker: a slave's mode or leaving; a master's ungroup; a single speaker's join */
    private boolean showGroupMenu(DeviceItem device, boolean slave) {
        if (processing) return false;
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        labels.add(SkinResourcesUtils.getString("devicelist_Settings"));
        actions.add(() -> openSettings(device));
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        DeviceItem master = slave ? DeviceManager.getInstance().getDevice(device.Router) : null;
        if (master != null) {
            boolean masked = "mask".equals(device.pendMask);
            labels.add(SkinResourcesUtils.getString(masked ? "devicelist_Multi_room_mode" : "devicelist_Single_room_mode"));
            actions.add(() -> setSingleRoom(master, device, !masked));
            labels.add(SkinResourcesUtils.getString("devicelist_Leave_group"));
            actions.add(() -> leaveGroup(master, device));
        } else if (!slave && !slavesOf(device, devices).isEmpty()) {
            labels.add(SkinResourcesUtils.getString("devicelist_Ungroup"));
            actions.add(() -> dissolveGroup(device));
        } else if (!slave) {
            for (DeviceItem other : devices) {
                if (isSlave(other) || other.uuid.equals(device.uuid)) continue;
                labels.add(String.format(SkinResourcesUtils.getString("devicelist_Join_group"), other.Name));
                actions.add(() -> joinGroup(device, other));
            }
        }
        new AlertDialog.Builder(getActivity()).setTitle(device.Name)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
        return true;
    }

    private void startProcessing() {
        processing = true;
        requestPending = false;
        WAApplication.instance.allowRefresh = false;
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinResourcesUtils.getString("content_Please_wait"));
    }

    /** the end of a group change, on any thread: no progress, and the list as it is now */
    void hideProgress() {
        WAApplication.instance.showProgressDialog(getActivity(), false, null);
        handler.post(this::refresh);
    }

    /** other joins the group of master: master's network info, then the join (NetworkInfoConnectCallback) */
    void joinGroup(DeviceItem other, DeviceItem master) {
        startProcessing();
        GroupQueryAction.getNetworkInfo(master, new NetworkInfoConnectCallback(this, master, other));
    }

    /** after the join command: master's slave list is polled until other is in it (MultiRoomPollTask, 35 s) */
    static void syncGroupState(FragMenuContentRT fragment, DeviceItem other, DeviceItem device) {
        fragment.requestPending = false;
        Timer timer = new Timer();
        timer.schedule(new MultiRoomPollTask(fragment, System.currentTimeMillis(), timer, device, other), 0, POLL_PERIOD);
    }

    /** the slave now in master's group: master's entry in the list takes the slave's new state */
    void syncSlaveState(DeviceItem master, DeviceItem slave) {
        WAApplication.instance.deviceUpdater.updateDevice(master);
    }

    /** after a join: master's slave list is read again, so the list shows the whole group */
    void startGroupCheck(DeviceItem master) {
        GroupQueryAction.queryDeviceList(master, new GroupQueryAction.DeviceListListener() {
            @Override
            public void onSuccess(List<DeviceItem> list) {
                for (DeviceItem slave : list) DeviceStore.getInstance().put(slave.uuid, slave);
                WAApplication.instance.deviceListNotifier.notifyChanged();
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /** master's slave device to single-room (masking) or multi-room mode; master's slave list is polled (RouterBindPollTask, 15 s) */
    void setSingleRoom(DeviceItem master, DeviceItem device, boolean masking) {
        startProcessing();
        WAApplication.instance.pendingDevice = device;
        MultiRoomActions.setSlaveMask(master, device, masking, null);
        Timer timer = new Timer();
        timer.schedule(new RouterBindPollTask(this, System.currentTimeMillis(), timer, masking, master, device), 0, POLL_PERIOD);
    }

    /** master takes device off its group; the check ends when device is back online on its own */
    void leaveGroup(DeviceItem master, DeviceItem device) {
        startProcessing();
        removeFromSlaveList = false;
        checkGroup(device.uuid, false, Collections.singletonList(device), master);
        MultiRoomActions.removeSlave(master, device, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                removeFromSlaveList = true;
            }
        });
    }

    /** master dissolves its group; the check ends when a former slave is back online on its own */
    void dissolveGroup(DeviceItem master) {
        List<DeviceItem> slaves = slavesOf(master, DeviceManager.getInstance().getDevices());
        startProcessing();
        for (DeviceItem slave : slaves) {
            DeviceStore.getInstance().remove(slave.uuid);
            DeviceManager.getInstance().removeDeviceEntry(slave.uuid);
        }
        checkGroup(null, true, slaves, master);
        DeviceActionHelper.unGroup(master, null);
    }

    /** a GroupCheckTask on a new Timer */
    private void checkGroup(String uuid, boolean waitForSlaves, List<DeviceItem> slaves, DeviceItem master) {
        targetUuid = uuid;
        onlineFromUpnp = false;
        retryScheduled = false;
        groupChecking = true;
        Timer timer = new Timer();
        timer.schedule(new GroupCheckTask(this, System.currentTimeMillis(), timer, waitForSlaves, slaves, master), POLL_PERIOD, POLL_PERIOD);
    }

    /** the settings list of the speaker, which becomes the current one */
    private void openSettings(DeviceItem device) {
        select(device);
        new DlgDevSettingOptions(getActivity(), device).show();
    }
}
