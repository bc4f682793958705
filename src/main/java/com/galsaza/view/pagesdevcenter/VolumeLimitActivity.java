/*
 * Reads the current speaker from the application, shows its stored max_volume on the bar and sends
 * the bar's value when the user lets go. The stored value changes only when the speaker accepts
 * it; on a failure the bar is put back to the stored value. The percentage label follows every bar
 * change, whether it comes from the user or from code.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;
import com.skin.SkinResourcesUtils;

import config.ThemeColors;

/** The current speaker's maximum volume, 0-100 %, set with a bar; the speaker keeps it. */
public class VolumeLimitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_volume_limit);
        // When no speaker is current, the bar starts at the layout's own progress.
        DeviceItem device = WAApplication.instance.currentDevice;
        findViewById(R.id.vheader).setBackgroundColor(ThemeColors.headerBackgroundColor);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResourcesUtils.getString("Volume limit"));
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        TextView value = findViewById(R.id.vvalue);
        SeekBar bar = findViewById(R.id.vseek);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once per drag, at release, not on each step.
                int percent = seekBar.getProgress();
                DeviceActionHelper.setMaxVolume(device, percent, new ActionCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        device.devStatus.max_volume = percent;
                    }

                    @Override
                    public void onFailure(Exception e) {
                        WAApplication.instance.showToast(VolumeLimitActivity.this, true, SkinResourcesUtils.getString("Failed"));
                        // e.g. a stored 40 with a failed drag to 80 puts the bar and its label
                        // back to 40%.
                        if (device != null) seekBar.setProgress(device.devStatus.max_volume);
                    }
                });
            }
        });
        if (device != null) bar.setProgress(device.devStatus.max_volume);
        // Set again here because the listener doesn't fire when the progress is left unchanged.
        value.setText(bar.getProgress() + "%");
    }
}
