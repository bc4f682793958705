/*
 * A focusable popup listing sleep timer choices. The constructor adds one 48 dp row per entry of
 * MINUTES plus a cancel action, and a tap on a row sends its time to the current speaker in
 * setTimer. Constructing the popup does not show it, and it closes once the speaker accepts the
 * time.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;
import com.skin.SkinResourcesUtils;

import config.ThemeColors;

/** The current speaker's sleep timer: off, or the minutes after which the speaker shuts down. */
public class SleepTimerDialog extends PopupWindow {
    /**
     * 0 is the off choice; the rest are minutes.
     */
    private static final int[] MINUTES = {0, 15, 30, 60, 90};

    public SleepTimerDialog(Context context, View parent) {
        super(LayoutInflater.from(context).inflate(R.layout.dlg_sleep_timer, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout choices = getContentView().findViewById(R.id.vchoices);
        // 48 dp in pixels, rounded: 144 at density 3.
        int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
        for (int minutes : MINUTES) {
            TextView choice = new TextView(context);
            choice.setText(minutes == 0 ? SkinResourcesUtils.getString("NewPlayView_Off")
                    : String.format(SkinResourcesUtils.getString("sleep_minutes"), minutes));
            choice.setGravity(Gravity.CENTER);
            choice.setTextColor(ThemeColors.accentColor);
            // The speaker takes seconds, so 15 gives 900, and 0 sends 0 for off.
            choice.setOnClickListener(v -> setTimer(context, minutes * 60));
            choices.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        getContentView().findViewById(R.id.vcancel).setOnClickListener(v -> dismiss());
        setAnimationStyle(R.style.dlg_favorite_anim_style);
    }

    private void setTimer(Context context, int seconds) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current speaker, nothing is sent and the popup just closes.
        if (device == null) {
            dismiss();
            return;
        }
        DeviceActionHelper.setShutdownTime(device, seconds, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                dismiss();
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure a toast shows and the popup stays open for another choice.
                WAApplication.instance.showToast(context, true, SkinResourcesUtils.getString("sleep_failed"));
            }
        });
    }
}
