package com.galsaza.view.pagesmsccontent;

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
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.DeviceListObservable;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceStore;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions_2;
import com.skin.SkinResourcesUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

/**
 * The speaker list (launcher, R.id.vfrag_devices): each group master or single speaker with its
 * slaves under it, then the speakers that could not be reached. It follows DeviceListObservable;
 * tapping a speaker makes it the current one, a long-press opens its settings.
 */
public class FragMenuContentRT extends Fragment implements Observer {
    /** a speaker the app waits for: the discovery sets waitingDeviceFound when it comes */
    public static boolean waitingForDevice;
    public static String waitingDeviceUuid;
    public static boolean waitingDeviceFound;

    final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_content_rt, container, false);
        rows = view.findViewById(R.id.rt_devices);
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
            if (isSlave(device) && device.Router.equals(master.uuid)) slaves.add(device);
        }
        return slaves;
    }

    private void addRow(DeviceItem device, boolean slave, boolean error) {
        TextView row = new TextView(getActivity());
        String text = (slave ? "    \u21b3 " : "") + device.Name + "   " + device.IP;
        if (error) text += "   " + SkinResourcesUtils.getString("devices_cannot_connect");
        row.setText(text);
        row.setTextColor(error ? getResources().getColor(R.color.device_error, null) : ThemeColors.textColor);
        row.setBackgroundResource(R.drawable.device_row_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.device_row_padding);
        row.setPadding(padding, padding, padding, padding);
        DeviceItem current = WAApplication.instance.currentDevice;
        row.setSelected(current != null && TextUtils.equals(current.uuid, device.uuid));
        if (!error) row.setOnClickListener(v -> select(device));
        if (!error) row.setOnLongClickListener(v -> openSettings(device));
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void select(DeviceItem device) {
        WAApplication.instance.currentDevice = device;
        WAApplication.instance.currentDeviceId = device.uuid;
        MenuSlideManager.getInstance().switchDevice(device.uuid);
        refresh();
    }

    /** long-press: the settings list of the speaker, which becomes the current one */
    private boolean openSettings(DeviceItem device) {
        select(device);
        new DlgDevSettingOptions_2(getActivity(), device).show();
        return true;
    }
}
