/*
 * Presents a full-screen popup that lists a device's EQ presets after an Off row and lets the user
 * pick a preset or turn EQ off. Loading runs as a chain: construction shows progress, reads the EQ
 * on/off state, and then starts two requests, one for the preset list and one for the current
 * preset name. Their replies decrement a shared counter, and the reply that reaches zero fills the
 * adapter. eqOff and currentPreset are shared by the callbacks, the click handler, the adapter and
 * the broadcast. A successful change, or cancel, broadcasts the resulting preset and dismisses the
 * popup.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skin.SkinResourcesUtils;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;

import config.ThemeColors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetEqDialog extends PopupWindow implements Observer {
    private Activity activity;
    private DeviceItem device;
    private View contentView;
    private TextView cancelView;
    private TextView titleView;
    private View splitView,splitView2;
    private RecyclerView presetList;
    private PresetEqAdapter presetAdapter;
    //current preset name
    private String currentPreset = "";
    //preset names
    private List<String> presetNames = new ArrayList<>();
    /**
     * Starts true, so until the state is read row 0 is highlighted and a tap on any preset sends a
     * request.
     */
    private boolean eqOff = true;
    /**
     * Counts outstanding replies from fetchPresetList and fetchCurrentPreset; initViews sets it to
     * 2.
     */
    AtomicInteger pendingRequests = new AtomicInteger(0);

    public PresetEqDialog(Activity activity, DeviceItem device) {
        this.activity = activity;
        this.device = device;
        this.contentView =
                LayoutInflater.from(activity).inflate(R.layout.dlg_playview_more_eq, null);
        setContentView(contentView);
        // initViews must run first: it creates the adapter and sets the counter that loadData's
        // callbacks and bindListeners use.
        initViews();
        loadData();
        bindListeners();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        applyStyle();
    }

    private void applyStyle() {
        titleView.setTextColor(ThemeColors.normalColor);
        // Dims both divider views to 20% opacity.
        splitView.setAlpha(.2f);
        splitView2.setAlpha(.2f);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(v -> {
            // Cancel goes through sendChangeBroadcast, so it broadcasts the state as it stands and
            // then dismisses.
            sendChangeBroadcast();
        });
        // Row 0 is always the "Off" entry that fetchPresetList inserts, so position 0 means "turn
        // EQ off". Tapping the entry that is already active sends no request; with EQ off, every
        // preset is sent.
        presetAdapter.setPresetClickListener((position, presetName) -> {
            if (position == 0){
                //off
                if (!eqOff) {
                    turnOffEq();
                }
            } else {
                //preset
                if (eqOff || !currentPreset.equals(presetName)) {
                    selectPreset(presetName);
                }
            }
        });
    }

    /**
     * Uses the same equalizer-info request as fetchEqState but reads only the Name field.
     */
    private void fetchCurrentPreset() {
        if (device == null) {
            return;
        }
        DeviceActionHelper.getEqualizerInfo(device, new ActionCallback() {
            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg != null && msg instanceof ActionResponse) {
                    // The count drops before the body is parsed, so a bad reply still counts as
                    // finished. Without a reply, onFailure counts it.
                    int requestCount = pendingRequests.decrementAndGet();
                    String body = ((ActionResponse) msg).body;
                    Log.i("DlgPresetEQ", "body band=" + body);
                    try {
                        JSONObject object = new JSONObject(body);
                        if (object.has("Name")) {
                            // Without a Name field currentPreset stays empty, so no preset row is
                            // highlighted.
                            currentPreset = object.getString("Name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // super.onFailure is called rather than this.onFailure because the counter
                        // was already decremented above and must not drop twice.
                        super.onFailure(new Exception("fail"));
                    } finally {
                        // Runs even after a parse error, so the last reply still hides progress
                        // and fills the list.
                        if (requestCount == 0) {
                            WAApplication.instance.showProgress(activity, false, null);
                            presetAdapter.setPresets(presetNames, currentPreset, eqOff);
                            presetAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // This path has not decremented yet, so this.onFailure does the counting.
                    this.onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Progress is hidden here even if the other request is still pending.
                WAApplication.instance.showProgress(activity, false, null);
                if (pendingRequests.decrementAndGet() == 0) {
                    presetAdapter.setPresets(presetNames, currentPreset, eqOff);
                    presetAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fetchPresetList() {
        if (device == null) {
            return;
        }
        DeviceActionHelper.getEqPresetList(device, new ActionCallback() {
            @Override
            public void onSuccess(Object msg) {
                // The count drops first, before the type check. The onFailure below does not
                // decrement, so the non-response path is counted only once.
                int requestCount = pendingRequests.decrementAndGet();
                super.onSuccess(msg);
                if (msg != null && msg instanceof ActionResponse) {
                    String body = ((ActionResponse) msg).body;
                    List<String> eqPresets = null;
                    try {
                        // The anonymous TypeToken subclass captures List<String> so Gson can build
                        // a typed list. A body that is not a string array throws and is caught.
                        Type type = new TypeToken<List<String>>(){}.getType();
                        eqPresets = new Gson().fromJson(body, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A body that yields no list leaves presetNames unchanged and does not refresh
                    // the adapter; the last reply still hides the progress.
                    if (eqPresets == null) {
                        if (requestCount == 0) {
                            WAApplication.instance.showProgress(activity, false, null);
                        }
                        return;
                    }
                    // For example, ["Rock","Jazz"] becomes [Off, "Rock", "Jazz"], so "Jazz" is
                    // position 2, and the click handler reads position 0 as Off.
                    eqPresets.add(0, SkinResourcesUtils.getString("NewPlayView_Off"));
                    presetNames.clear();
                    presetNames.addAll(eqPresets);
                    if (requestCount == 0) {
                        WAApplication.instance.showProgress(activity, false, null);
                        // eqPresets holds the same names just copied into presetNames.
                        presetAdapter.setPresets(eqPresets, currentPreset,eqOff);
                        presetAdapter.notifyDataSetChanged();
                    }
                } else {
                    this.onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.i("DlgPresetEQ", "e=" + e);
                // Unlike fetchCurrentPreset, this failure does not decrement the counter.
                WAApplication.instance.showProgress(activity, false, null);
            }
        });
    }

    /**
     * Only an EQStat of exactly "On" turns EQ on; any other value sets it off, and a missing key
     * leaves eqOff unchanged.
     */
    private void fetchEqState() {
        if (device == null) {
            return;
        }
        DeviceActionHelper.getEqualizerInfo(device, new ActionCallback() {
            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg != null && msg instanceof ActionResponse) {
                    String body = ((ActionResponse) msg).body;
                    Log.i("DlgPresetEQ", "body state=" + body);
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject object = new JSONObject(body);
                            if (object.has("EQStat")) {
                                if (object.getString("EQStat").equals("On")) {
                                    eqOff = false;
                                } else {
                                    eqOff = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Progress is hidden, but the two fetches below still run.
                            WAApplication.instance.showProgress(activity, false, null);
                        }
                    }
                    // Both requests start only after eqOff is settled, so the adapter refresh uses
                    // the read state; their replies can arrive in either order, hence the counter.
                    fetchPresetList();
                    fetchCurrentPreset();
                } else {
                    this.onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.i("DlgPresetEQ", "body state=" + e);
                // On failure eqOff keeps its prior value, which is true on first load.
                fetchPresetList();
                fetchCurrentPreset();
            }
        });
    }

    /**
     * Without a device no progress is shown, no request is sent, and the list stays empty.
     */
    private void loadData() {
        if (device == null) {
            return;
        }
        WAApplication.instance.showProgress(activity, true, null);
        fetchEqState();
    }

    private void initViews() {
        // 2 is the number of requests fetchEqState starts, and it has to be set before either can
        // reply.
        pendingRequests.set(2);
        cancelView = contentView.findViewById(R.id.vCancel);
        titleView = contentView.findViewById(R.id.vtitle);
        splitView = contentView.findViewById(R.id.vspilt);
        splitView2 = contentView.findViewById(R.id.vspilt1);
        presetList = contentView.findViewById(R.id.vrv);
        presetAdapter = new PresetEqAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        presetList.setLayoutManager(layoutManager);
        presetList.setAdapter(presetAdapter);
    }

    /**
     * EQ counts as off only when the reply's status field is "OK"; any other status just hides
     * progress and leaves the popup open.
     */
    private void turnOffEq() {
        if (device == null) {
            WAApplication.instance.showToast(activity, true, "fail");
            return;
        }
        DeviceActionHelper.turnOffEq(device, new ActionCallback() {
            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if (msg != null && msg instanceof ActionResponse) {
                    String body = ((ActionResponse) msg).body;
                    try {
                        JSONObject object = new JSONObject(body);
                        if (object.has("status")) {
                            String status = object.getString("status");
                            if (status.equals("OK")) {
                                eqOff = true;
                                // currentPreset is cleared so that the broadcast and the highlight
                                // reflect the Off state.
                                currentPreset = "";
                                presetAdapter.setPresets(presetNames, currentPreset, eqOff);
                                presetAdapter.notifyDataSetChanged();
                                sendChangeBroadcast();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // this.onFailure shows the error toast; progress is hidden there and again
                        // below.
                        this.onFailure(e);
                    }
                    Log.i("DlgPresetEQ", "body off=" + body);
                    WAApplication.instance.showProgress(activity, false, null);
                } else {
                    this.onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                WAApplication.instance.showToast(activity, true, "fail");
                WAApplication.instance.showProgress(activity, false, null);
            }
        });
    }

    /**
     * Any success callback counts as applied: unlike turnOffEq, the reply body is not checked.
     */
    private void selectPreset(String presetName) {
        if (device == null) {
            WAApplication.instance.showToast(activity, true, "fail");
            return;
        }
        DeviceActionHelper.setEqPreset(device, presetName, new ActionCallback() {
            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                WAApplication.instance.showProgress(activity, false, null);
                eqOff = false;
                currentPreset = presetName;
                presetAdapter.setPresets(presetNames,presetName,eqOff);
                presetAdapter.notifyDataSetChanged();
                sendChangeBroadcast();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                WAApplication.instance.showProgress(activity, false, null);
                WAApplication.instance.showToast(activity, true, "fail");
            }
        });
    }

    @Override
    public void update(Observable o, Object data) {

    }

    /**
     * For example, with eqOff false and currentPreset "Jazz", EQBAND is "Jazz"; with eqOff true it
     * is "". The popup is dismissed after every broadcast, so cancel and each successful change
     * close it.
     */
    public void sendChangeBroadcast(){
        Intent intent=new Intent();
        intent.setAction("eqband.change");
        if (eqOff){
            intent.putExtra("EQBAND", "");
        }else {
            intent.putExtra("EQBAND", currentPreset);
        }
        activity.sendBroadcast(intent);
        dismiss();
    }
}
