/*
 * Lets the user pick a time and saves an alarm on the speaker held in
 * WAApplication.instance.alarmDevice. onCreate takes the source from the intent or falls back to
 * Spotify, and the save button hands the chosen time and source to save, which sends them as one
 * JSON string and closes the page only when the speaker accepts.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.ActionCallback;
import com.google.gson.Gson;
import com.skin.SkinResourcesUtils;

import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.Locale;

/**
 * Sets an alarm on the speaker WAApplication.alarmDevice that plays the source given: the extra
 * "sourcItemBase" (a SourceItemBase), or "presetalarmItem" = "spotify" for what Spotify plays.
 * The user picks the time; the speaker keeps the alarm (setAlarmClock).
 */
public class AlarmSettingMainActivity extends Activity {
    private SourceItemBase source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alarm_setting);
        source = (SourceItemBase) getIntent().getSerializableExtra("sourcItemBase");
        if (source == null) {
            source = new SourceItemBase();
            // Without the extra, a bare item with Name and Source both set to "Spotify" is used.
            source.Name = source.Source = "Spotify";
        }
        ((TextView) findViewById(R.id.vsource)).setText(source.Name);
        TimePicker time = findViewById(R.id.vtime);
        time.setIs24HourView(true);
        findViewById(R.id.vsave).setOnClickListener(v -> save(time.getCurrentHour(), time.getCurrentMinute()));
    }

    private void save(int hour, int minute) {
        // Locale.ROOT keeps the digits ASCII, so 7:05 gives "07:05".
        String at = String.format(Locale.ROOT, "%02d:%02d", hour, minute);
        String alarm;
        try {
            // The source goes through Gson and back into a JSONObject so that it nests as an
            // object, giving {"time":"07:05","source":{...}} rather than a quoted string.
            alarm = new JSONObject().put("time", at).put("source", new JSONObject(new Gson().toJson(source))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DeviceActionHelper.setAlarmClock(WAApplication.instance.alarmDevice, alarm, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                WAApplication.instance.showToast(AlarmSettingMainActivity.this, true, String.format(SkinResourcesUtils.getString("alarm_set"), at));
                finish();
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure only a toast shows and the page stays open, so the user can try
                // again.
                WAApplication.instance.showToast(AlarmSettingMainActivity.this, true, SkinResourcesUtils.getString("alarm_failed"));
            }
        });
    }
}
