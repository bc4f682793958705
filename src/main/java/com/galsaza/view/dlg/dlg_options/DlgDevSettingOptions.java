/*
 * Builds the rows once in the constructor and rebuilds them after a brightness change and after
 * the home-network reply, since which rows appear and the brightness text come from
 * device.devStatus and the home-network cache. The values the rows don't bind are kept in
 * sleepSeconds and eqText. showState pushes them into the adapter's views after each adapter
 * change, each reply handled here and each EQ broadcast. Every write to the speaker made here goes
 * through applied(), so local state changes only on success, and a failure redraws the rows from
 * the unchanged status. The EQ receiver is live only between onStart and onStop.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.view.dlg.PresetEqDialog;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.google.gson.Gson;
import com.galsaza.view.dlg.WhatsNewDialog;
import com.skin.SkinResourcesUtils;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import config.ThemeColors;

/**
 * The settings list of a speaker, opened from the speaker list: rows built from the speaker's status
 * and shown by DlgOptionsAdapter. Each switch, the sleep timer's bar and the brightness bar are sent
 * to the speaker; the Wi-Fi and audio rows open their pages in ContainerActivity, the EQ row the
 * EQ presets.
 */
public class DlgDevSettingOptions extends Dialog {
    public interface OnOptionChangeListener {
        void onOptionChanged(String type, int value);
    }

    /** the sleep timer's choices in minutes, one mark of the range bar each */
    static final int[] SLEEP_MINUTES = {10, 20, 30, 45, 60, 90, 120};

    private final Activity activity;
    private final DeviceItem device;
    private final ListView listView;
    private final DlgOptionsAdapter adapter;
    /**
     * Remaining sleep time in seconds as the speaker reported it or as last set here; 0 means the
     * timer is off.
     */
    private int sleepSeconds;
    /**
     * Empty until the speaker or PresetEqDialog answers, so the EQ row shows no text at first.
     */
    private String eqText = "";

    /** PresetEqDialog tells the chosen preset ("" for off) */
    private final BroadcastReceiver eqReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String band = intent.getStringExtra("EQBAND");
            // A missing or empty preset shows the localised Off text.
            eqText = TextUtils.isEmpty(band) ? SkinResourcesUtils.getString("NewPlayView_Off") : band;
            showState();
        }
    };

    public DlgDevSettingOptions(Activity activity, DeviceItem device) {
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        this.activity = activity;
        this.device = device;
        setContentView(R.layout.dlg_dev_setting_options);
        findViewById(R.id.vheader).setBackgroundColor(ThemeColors.headerBackgroundColor);
        findViewById(R.id.vback).setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.vtitle)).setText(device.Name);
        TextView firmware = findViewById(R.id.vfirmware);
        firmware.setText(SkinResourcesUtils.getString("devsettings_Firmware") + "  " + device.devStatus.firmware + "  \u203a");
        firmware.setOnClickListener(v -> {
            WhatsNewDialog whatsNew = new WhatsNewDialog(activity);
            whatsNew.setReleaseInfo(device.devStatus.firmware, device.devStatus.Release);
            whatsNew.show();
        });
        listView = findViewById(R.id.vlist);
        adapter = new DlgOptionsAdapter(activity, listView);
        HashMap<Integer, String> marks = new HashMap<>();
        // Labels are keyed by bar index in the order of SLEEP_MINUTES, e.g. 0 → "10'" and 6 →
        // "120'".
        for (int i = 0; i < SLEEP_MINUTES.length; i++) marks.put(i, SLEEP_MINUTES[i] + "'");
        adapter.setBarTexts(marks);
        adapter.setOptionsListener(this::onOptionChanged);
        // The bar reports an index, which is mapped back to minutes: index 3 → 45 minutes → 2700
        // seconds sent.
        adapter.setRangeBarListener((bar, index) -> setSleepTimer(SLEEP_MINUTES[index]));
        adapter.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Read at release, so there is one request per drag; the stored brightness and
                // rebuilt rows follow only a successful reply, and a failure redraws the old
                // value.
                int brightness = seekBar.getProgress();
                DeviceActionHelper.setBrightness(device, brightness, applied(() -> {
                    device.devStatus.light_brightness = brightness;
                    // Rebuilt rather than only refreshed, because the brightness row's text is its
                    // value.
                    adapter.setItems(buildItems());
                }));
            }
        });
        adapter.setItems(buildItems());
        // each redraw of the rows (a switch's task, a page closing) shows the speaker's state again; registered
        // before the list's own observer, it is told after it, so that it runs once the rows are bound again
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                listView.post(DlgDevSettingOptions.this::showState);
            }
        });
        listView.setAdapter(adapter);
        // Only the Wi-Fi, audio and EQ rows lead anywhere; see open().
        listView.setOnItemClickListener((parent, view, position, id) -> open(adapter.getItems().get(position).type));
        // The three queries answer asynchronously; until they do, the timer shows off and the EQ
        // text is blank.
        load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("eqband.change");
        // From Android 13 a runtime receiver declares whether other apps may reach it; not
        // exported limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.registerReceiver(eqReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else activity.registerReceiver(eqReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Unregisters on each stop what onStart registered, keeping the pair balanced across
        // repeated show and dismiss.
        activity.unregisterReceiver(eqReceiver);
        super.onStop();
    }

    /** back from a page the list opened: the rows show the speaker's state again (e.g. the line-out level) */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus is also gained on the first show, so the state is pushed once the window is up.
        if (hasFocus) refresh();
    }

    /**
     * Rows come in display order, and the header rows are plain rows whose type names a header.
     * The line-out, brightness, light and fan rows appear only when the status or the home-network
     * cache supports them, so row positions differ between speakers.
     */
    private List<DlgPopupOptionsItemBase> buildItems() {
        DeviceProperty status = device.devStatus;
        List<DlgPopupOptionsItemBase> items = new ArrayList<>();
        add(items, "item_setting_header_device", "devsettings_Device", false);
        add(items, "WiFi_Status", "devicelist_Wi_Fi_Status", true);
        add(items, "Audio_output", "Audio output", true);
        add(items, "sleep_timer", "devicelist_Sleep_Timer", false);
        add(items, "item_setting_header_sound", "devsettings_Sound", false);
        add(items, "eq_setting_new", "devsettings_EQ", true);
        add(items, "eqsync", "devsettings_EQ_sync", false);
        if (status.volum_control != -1) add(items, "Line_Out_Level", "devsettings_Line_out_level", false);
        add(items, "beep_setting", "devsettings_Prompt_sound", false);
        add(items, "item_setting_header_hardwave", "devsettings_Hardware", false);
        add(items, "indicatorlight", "devsettings_Indicator_light", false);
        add(items, "device_status_light", "devsettings_Status_light", false);
        // the brightness row carries its value as its name
        if (status.light_brightness >= 0) add(items, "vifa_light_control", null, false).name = String.valueOf(status.light_brightness);
        // The cache is empty until getHomeNetworksPower answers, so the first build has no light
        // or fan row; load() rebuilds then.
        if (HomeNetworksResponse.getResponseItem(device.uuid, "light_power_type") != null) {
            add(items, "homenetwerks_light_control", "devsettings_Light", false);
        }
        if (HomeNetworksResponse.getResponseItem(device.uuid, "fan_power_type") != null) {
            add(items, "homenetwerks_fan_control", "devsettings_Fan", false);
        }
        return items;
    }

    private static DlgPopupOptionsItemBase add(List<DlgPopupOptionsItemBase> items, String type, String name, boolean more) {
        DlgPopupOptionsItemBase item = new DlgPopupOptionsItemBase();
        item.type = type;
        // The name passed is a key for SkinResourcesUtils, not display text; the brightness row
        // passes null and then replaces the result.
        item.name = SkinResourcesUtils.getString(name);
        item.icon = "devicelist_settings_icon";
        item.bMoreIcon = more;
        items.add(item);
        return item;
    }

    /** what the rows don't bind themselves: the sleep timer and the EQ preset, asked of the speaker */
    private void load() {
        // On failure sleepSeconds stays 0, so the timer shows off.
        DeviceActionHelper.getShutdownTime(device, new DeviceActionHelper.ShutdownTimeCallback() {
            @Override
            public void onSuccess(String seconds) {
                try {
                    // e.g. "3600" → 3600; an answer that isn't a number counts as off.
                    sleepSeconds = Integer.parseInt(seconds);
                } catch (NumberFormatException e) {
                    sleepSeconds = 0;
                }
                showState();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
        DeviceActionHelper.getEqualizerInfo(device, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject eq = json(response);
                String name = eq.optString("Name");
                // e.g. EQStat "On" with Name "Jazz" shows Jazz; EQStat "Off", an empty name or
                // "None" shows Off.
                boolean off = !"On".equals(eq.optString("EQStat")) || TextUtils.isEmpty(name) || "None".equals(name);
                eqText = off ? SkinResourcesUtils.getString("NewPlayView_Off") : name;
                showState();
            }
        });
        DeviceActionHelper.getHomeNetworksPower(device, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                // Cached before the rebuild, because buildItems reads the cache to add the light
                // and fan rows; refresh then notifies the observer, so showState runs on the new
                // rows.
                HomeNetworksResponse.putResponse(device.uuid, new Gson().fromJson(((ActionResponse) response).body, HomeNetworksResponse.class));
                adapter.setItems(buildItems());
                refresh();
            }
        });
    }

    /**
     * A reply that isn't an ActionResponse or isn't JSON gives an empty object, whose optString
     * returns "" and so shows Off.
     */
    private static JSONObject json(Object response) {
        try {
            return new JSONObject(((ActionResponse) response).body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's views exist only once their rows are bound, so each is checked. The EQ text is
     * set on its own, and the timer part needs all three views.
     */
    private void showState() {
        TextView eq = adapter.getEqBandView();
        if (eq != null) eq.setText(eqText);
        TextView time = adapter.getShutdownTextView();
        Switch timer = adapter.getShutdownSwitch();
        AlarmRangeBar bar = adapter.getShutdownRangeBar();
        if (time == null || timer == null || bar == null) return;
        // e.g. 3725 s → "1:02:05", while 0 shows nothing; Locale.ROOT keeps ASCII digits whatever
        // the device locale.
        time.setText(sleepSeconds > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", sleepSeconds / 3600, sleepSeconds / 60 % 60, sleepSeconds % 60) : "");
        // not clickable: the switch reports no change
        timer.setClickable(false);
        timer.setChecked(sleepSeconds > 0);
        timer.setClickable(true);
        int mark = 0;
        // Picks the largest choice not above the remaining time, e.g. 2000 s → 30 min (1800 ≤ 2000
        // < 2700) → index 2; under 600 s, and off, stay at index 0.
        for (int i = 0; i < SLEEP_MINUTES.length; i++) if (SLEEP_MINUTES[i] * 60 <= sleepSeconds) mark = i;
        bar.setIndex(mark);
    }

    /** a switch of a row: sleep timer minutes (0 off), beep 1/-1, indicator light 0 on / 1 off, EQ sync 1/0 */
    private void onOptionChanged(String type, int value) {
        switch (type) {
            case "sleep_timer":
                setSleepTimer(value);
                break;
            case "beep_setting":
                // Any value other than 1, such as -1, is sent and stored as 0.
                int beep = value == 1 ? 1 : 0;
                DeviceActionHelper.setBeep(device, beep, applied(() -> device.devStatus.prompt_status = beep));
                break;
            case "indicatorlight":
                // Stored as sent, so indicator_light and eq_sync keep the switch's own encoding.
                DeviceActionHelper.setIndicatorLight(device, value, applied(() -> device.devStatus.indicator_light = value));
                break;
            case "eqsync":
                DeviceActionHelper.setEqSync(device, value, applied(() -> device.devStatus.eq_sync = value));
                break;
        }
    }

    private void setSleepTimer(int minutes) {
        // 0 minutes sends 0 seconds and turns the timer off, while 45 sends 2700; sleepSeconds
        // changes only on success.
        DeviceActionHelper.setShutdownTime(device, minutes * 60, applied(() -> sleepSeconds = minutes * 60));
    }

    /** on the speaker's answer the change is kept and shown; on a failure the rows show the state again */
    private ActionCallback applied(Runnable keep) {
        // Success runs keep before showState, so the new value is the one shown. Failure calls
        // refresh, so the observer re-pushes sleepSeconds and eqText with their old values, while
        // the rows bind from the unchanged devStatus.
        return new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                keep.run();
                showState();
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("Failed"));
                refresh();
            }
        };
    }

    private void open(String type) {
        if ("WiFi_Status".equals(type) || "Audio_output".equals(type)) {
            // The row type doubles as the tag ContainerActivity receives.
            activity.startActivity(new Intent(activity, ContainerActivity.class).putExtra("FRAGMENT_TAG", type));
        } else if ("eq_setting_new".equals(type)) {
            // The chosen preset comes back through eqReceiver, not through this call.
            new PresetEqDialog(activity, device).showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
