/*
 * Saves a queue into one of the current speaker's preset slots in two round trips. savePreset asks
 * the speaker for its preset info, turns it into one label per slot and shows them in a list
 * dialog. The tapped slot goes to save, which sends the item as a setPreset command carrying JSON.
 * Each step reports failure as a "fail" toast, and errors while reading the reply take the same
 * path.
 */
package com.galsaza.view.pagesmsccontent.preset;

import android.app.Activity;
import android.app.AlertDialog;

import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.skin.SkinResourcesUtils;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Saves a queue as one of the current speaker's presets: the speaker's preset slots
 * (getPresetInfo) are offered, and the chosen one is written (setPreset:JSON).
 */
public class PubPresetFuc {

    /** offers the slots; the chosen slot gets the item */
    public void savePreset(PresetModeItem item) {
        DeviceItem device = WAApplication.instance.currentDevice;
        Activity activity = item.activity;
        // Without a current speaker, or an activity to host the dialog and toasts, nothing is
        // sent.
        if (device == null || activity == null) return;
        DeviceActionHelper.send(device, "getPresetInfo", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject info = new JSONObject(((ActionResponse) response).body);
                    // preset_num gives the slot count, and every slot starts labelled as empty,
                    // numbered from 1.
                    String[] slots = new String[info.getInt("preset_num")];
                    for (int i = 0; i < slots.length; i++) slots[i] = (i + 1) + "  " + SkinResourcesUtils.getString("preset_empty");
                    JSONArray presets = info.getJSONArray("preset_list");
                    for (int i = 0; i < presets.length(); i++) {
                        JSONObject preset = presets.getJSONObject(i);
                        // Slot numbers are 1-based, hence the -1. For example, a preset numbered 3
                        // named Jazz replaces slots[2] with "3  Jazz". optString gives an empty
                        // name when the name is missing.
                        slots[preset.getInt("number") - 1] = preset.getInt("number") + "  " + preset.optString("name");
                    }
                    // The reply arrives later, and a finishing activity can no longer show a
                    // dialog, so the choice is skipped without a message.
                    if (activity.isFinishing()) return;
                    // which is the 0-based row index, so tapping the third row saves into slot 3.
                    new AlertDialog.Builder(activity).setTitle(SkinResourcesUtils.getString("content_Preset"))
                            .setItems(slots, (dialog, which) -> save(device, item, which + 1)).show();
                } catch (Exception e) {
                    // JSON or cast errors end in the same failure toast as a failed request.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                WAApplication.instance.showToast(activity, true, "fail");
            }
        });
    }

    private void save(DeviceItem device, PresetModeItem item, int number) {
        try {
            // put with a null value removes the key, so fields the item lacks are left out of the
            // object.
            JSONObject preset = new JSONObject().put("number", number).put("name", item.title).put("queueName", item.queueName)
                    .put("source", item.sourceType).put("url", item.Url).put("metadata", item.Metadata)
                    .put("searchUrl", item.searchUrl).put("picurl", item.strImgUrl).put("isRadio", item.isRadio);
            // The command is setPreset: followed by the object's JSON text, for example
            // setPreset:{"number":3,...}.
            DeviceActionHelper.command(device, "setPreset:" + preset, new ActionCallback() {
                @Override
                public void onSuccess(Object response) {
                    // preset_saved is a format string whose placeholder takes the slot number.
                    WAApplication.instance.showToast(item.activity, true,
                            String.format(SkinResourcesUtils.getString("preset_saved"), number));
                }

                @Override
                public void onFailure(Exception exception) {
                    WAApplication.instance.showToast(item.activity, true, "fail");
                }
            });
        } catch (Exception e) {
            WAApplication.instance.showToast(item.activity, true, "fail");
        }
    }

}
