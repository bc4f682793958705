/*
 * Builds the rows of a settings option list in a ListView from DlgPopupOptionsItemBase entries.
 * Each row gets one of ten view types, chosen from the entry's type string, and is bound with a
 * matching layout, theme colours and device state read from WAApplication.instance.currentDevice.
 * getView asks getItemViewType for the type and hands off to one bind method per row kind; most of
 * these reuse a recycled row through a ViewHolder tag, but the shutdown row is inflated afresh on
 * every call. Switch rows report user changes either through listeners set from outside or by
 * starting a background thread with a task object. Outside code reaches live child views later
 * through getters that search the list by view tag, so the tags set during binding must stay in
 * step with those getters.
 */
package com.galsaza.view.dlg.dlg_options;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinResourcesUtils;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.plm.PlmCapability;
import com.galsaza.model.plm.PlmSourceUtils;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;
import com.galsaza.view.pagesmsccontent.radionet.storage.RadioStreamStore;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DlgOptionsAdapter extends BaseAdapter {
    /**
     * Used to inflate every row and to read colour resources.
     */
    private Context context = null;
    /**
     * Both the parent searched by the tag getters and the view shifted vertically when the sleep
     * timer range bar opens or closes.
     */
    private ListView listView;
    /**
     * Rows to show, in order; getCount treats a null list as empty, but getItemViewType and the
     * bind methods index it directly.
     */
    private List<DlgPopupOptionsItemBase> items = new ArrayList<DlgPopupOptionsItemBase>();
    /**
     * Vertical shift applied to listView while the range bar area is hidden. The shutdown row's
     * layout listener measures it as root height minus inner layout height; it stays 0 until that
     * first layout pass.
     */
    private int scrollOffset = 0;
    /**
     * While false, the next checked change on a shutdown-row switch is swallowed and the flag is
     * set back to true. It starts true, so events pass straight through.
     */
    private boolean suppressCheckEvent = true;
    /**
     * Handed to each shutdown row's AlarmRangeBar at bind time, so it must be set before rows are
     * bound; rows already created keep the old value.
     */
    AlarmRangeBar.OnRangeBarChangeListener rangeBarListener = null;
    /**
     * Labels for the sleep timer row's range bar, keyed by integer position; setBarTexts swaps the
     * map only for rows bound after the call.
     */
    HashMap<Integer,String> barTexts = new HashMap<Integer, String>();
    /**
     * Attached to the seek bar row only when non-null, so with no listener set, a recycled seek
     * bar row keeps whatever listener it already had.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Receives (item type, value) pairs from the shutdown-row switches; every call site checks it
     * for null, so changes are dropped while it is unset.
     */
    DlgDevSettingOptions.OnOptionChangeListener optionsListener;

    public DlgOptionsAdapter(Context context, ListView listView) {
        super();
        this.context = context;
        this.listView = listView;
    }

    public void setRangeBarListener(AlarmRangeBar.OnRangeBarChangeListener rangeBarListener) {
        this.rangeBarListener = rangeBarListener;
    }

    public void setOptionsListener(DlgDevSettingOptions.OnOptionChangeListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setBarTexts(HashMap<Integer, String> barTexts) {
        this.barTexts = barTexts;
    }

    public HashMap<Integer, String> getBarTexts() {
        return barTexts;
    }

    /**
     * Returns the live list the adapter reads from, not a copy.
     */
    public List<DlgPopupOptionsItemBase> getItems() {
        return items;
    }

    /**
     * Stores the given reference; later changes made to that list show up on the next bind.
     */
    public void setItems(List<DlgPopupOptionsItemBase> items) {
        this.items = items;
    }

    /**
     * Returns the right-hand text of the EQ row, found by the tag bindEqItem sets. Returns null
     * when that row is not a current child of the list, or when no current device existed at bind
     * time and the tag was never set.
     */
    public TextView getEqBandView() {
        View v = listView.findViewWithTag("EQ_BAND_VIEW");
        if(v != null && v instanceof TextView) {
            return (TextView) v;
        }
        return null;
    }

    /**
     * Finds the first row tagged as a shutdown row, then its switch. Several item types share that
     * layout and tag, so with more than one such row only the first one found in the list's view
     * tree is searched.
     */
    public Switch getShutdownSwitch() {
        View v = listView.findViewWithTag("getShutdownView");
        if(v != null) {
            View dv = v.findViewWithTag("getShutdownCheckBoxDisplayer");
            if(dv != null && dv instanceof Switch) {
                return (Switch)dv;
            }
        }
        return null;
    }

    /**
     * Same lookup as getShutdownSwitch, but returns the countdown text view of the first shutdown
     * row, or null when no such row is on screen.
     */
    public TextView getShutdownTextView() {
        View v = listView.findViewWithTag("getShutdownView");
        if(v != null) {
            View dv = v.findViewWithTag("getShutdownViewDisplayer");
            if(dv != null && dv instanceof TextView) {
                return (TextView)dv;
            }
        }
        return null;
    }

    /**
     * Only a sleep timer row tags its range bar, so this returns null when the first tagged
     * shutdown row is a beep, indicator light or EQ sync row.
     */
    public AlarmRangeBar getShutdownRangeBar() {
        View v = listView.findViewWithTag("getShutdownView");
        if(v != null) {
            View dv = v.findViewWithTag("getShutdownRangeBarDisplayer");
            if(dv != null && dv instanceof AlarmRangeBar) {
                return (AlarmRangeBar)dv;
            }
        }
        return null;
    }


    /**
     * A null items list counts as zero rows.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Hands back the position itself as the item object rather than the list entry; callers that
     * need the entry use getItems.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches by view type. Default and microphone rows share one binder, and both home network
     * types share another that branches on the type passed in. The final null is reached only for
     * a code that getItemViewType never returns.
     */
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        int type = getItemViewType(index);
        if(type == TYPE_DEFAULT || type == TYPE_MICROPHONE) {
            return bindDefaultItem(index, view, parent);
        } else if(type == TYPE_SLEEP_TIMER) {
            return createShutdownItem(index, view, parent);
        } else if(type == TYPE_VIFA_LIGHT) {
            return bindSeekBarItem(index, view, parent);
        } else if(type == TYPE_HOMENETWORKS_LIGHT) {
            return bindHomeNetworksItem(index, view, type);
        } else if(type == TYPE_HOMENETWORKS_FAN) {
            return bindHomeNetworksItem(index, view, type);
        } else if (type == TYPE_LINE_OUT) {
            return bindLineOutItem(index, view, parent);
        } else if (type == TYPE_EQ) {
            return bindEqItem(index, view, parent);
        } else if(type == TYPE_HEADER) {
            return bindHeaderItem(index, view, parent);
        }  else if(type == TYPE_DEVICE_STATUS_LIGHT) {
            return bindHardwaveItem(index, view, type);
        }
        return null;
    }

    //TYPE
    int  TYPE_DEFAULT = 0;
    /**
     * View type codes. ListView needs each code from getItemViewType to lie between 0 and
     * getViewTypeCount minus one, so TYPE_COUNT must stay above the largest code, 9 here, whenever
     * a type is added.
     */
    int  TYPE_SLEEP_TIMER = 1;
    int  TYPE_VIFA_LIGHT = 2;
    int  TYPE_MICROPHONE = 3;
    int  TYPE_COUNT = 10;
    int  TYPE_HOMENETWORKS_LIGHT = 4;
    int  TYPE_HOMENETWORKS_FAN = 5;
    int  TYPE_LINE_OUT = 6;
    int  TYPE_EQ = 7;
    int  TYPE_HEADER = 8;
    int  TYPE_DEVICE_STATUS_LIGHT = 9;

    /**
     * Maps the entry's type string to a view type; the first match wins and any unmatched string
     * falls to the default row. beep_setting, indicatorlight and eqsync return the sleep timer
     * code, so they also get the shutdown row layout. The first checks call equals on item.type,
     * so the type must be non-null.
     */
    @Override
    public int getItemViewType(int pos) {
        DlgPopupOptionsItemBase item = items.get(pos);

        if(item.type.equals("sleep_timer")) {
            return TYPE_SLEEP_TIMER;
        } else if(item.type.equals("vifa_light_control")) {
            return TYPE_VIFA_LIGHT;
        } else if(item.type.equals("Microphone_Status")) {
            return TYPE_MICROPHONE;
        } else if("homenetwerks_light_control".equals(item.type)) {
            return TYPE_HOMENETWORKS_LIGHT;
        } else if("homenetwerks_fan_control".equals(item.type)) {
            return TYPE_HOMENETWORKS_FAN;
        } else if (item.type.equals("beep_setting")
                || item.type.equals("indicatorlight")
                || item.type.equals("eqsync")) {
            return TYPE_SLEEP_TIMER;
        } else if(item.type.equals("Line_Out_Level")) {
            return TYPE_LINE_OUT;
        } else if(item.type.equals("eq_setting_new")) {
            return TYPE_EQ;
        } else if(item.type.equals("item_setting_header_device")
                || item.type.equals("item_setting_header_sound")
                || item.type.equals("item_setting_header_voice")
                || item.type.equals("item_setting_header_hardwave")) {
            return TYPE_HEADER;
        } else if(item.type.equals("device_status_light")) {
            return TYPE_DEVICE_STATUS_LIGHT;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Binds the plain row: title, tinted icon, optional arrow, theme background, divider and an
     * optional tip. ListView hands back only views of the same type, so casting the tag to
     * ViewHolder matches the layout inflated here.
     */
    private View bindDefaultItem(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View mView = view;
        if(mView == null) {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_2, null);
            viewHolder.icon = mView.findViewById(R.id.vicon);
            viewHolder.title = mView.findViewById(R.id.vtitle);
            viewHolder.divider = mView.findViewById(R.id.vspilt);
            viewHolder.tips = mView.findViewById(R.id.vtips);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        DlgPopupOptionsItemBase item = items.get(index);
        viewHolder.title.setText(item.name);

        // Status 2 draws a black title and a half-transparent icon (alpha 125 of 255). Status 1
        // restores full alpha and uses the theme title colour when the config asks for it.
        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            if (AppConfig.useThemeTitleColor) {
                viewHolder.title.setTextColor(ThemeColors.titleText);
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        // With theme list style the icon is tinted with the content colour; otherwise it is tinted
        // with the accent colour.
        Drawable icon = SkinResourcesUtils.loadDrawable(WAApplication.instance,0, item.icon);
        if (AppConfig.useThemeListStyle) {
            icon = SkinResourcesUtils.wrapDrawable(icon);
            icon = SkinResourcesUtils.tintDrawable(icon, SkinResourcesUtils.createColorList(ThemeColors.content, ThemeColors.content));
            viewHolder.icon.setImageDrawable(icon);
        } else {
            icon = SkinResourcesUtils.wrapDrawable(icon);
            icon = SkinResourcesUtils.tintDrawable(icon, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
            viewHolder.icon.setImageDrawable(icon);
        }

        // Alpha is applied to the drawable the view now holds, so this step must come after the
        // tinted icon has been set.
        Drawable bg = viewHolder.icon.getDrawable();
        if(bg != null) {
            if (item.status == 2) {
                bg.setAlpha(125);
            } else if (item.status == 1) {
                bg.setAlpha(255);
            }
        }

        // In a flat list the right-hand arrow is attached or removed on every bind, so a recycled
        // row never keeps another entry's arrow. Its bounds come from its minimum size because
        // setCompoundDrawables draws with whatever bounds the drawable already has.
        if (AppConfig.flatSettingsList) {
            if (item.bMoreIcon) {
                Drawable arrow_drawable = SkinResourcesUtils.tintedDrawable("devicelist_settings_more_default", AppConfig.useThemeTitleColor ? ThemeColors.content:ThemeColors.arrow);
                if (arrow_drawable != null) {
                    arrow_drawable.setBounds(0, 0, arrow_drawable.getMinimumWidth(), arrow_drawable.getMinimumHeight());
                    viewHolder.title.setCompoundDrawables(null, null, arrow_drawable, null);
                }
            } else {
                viewHolder.title.setCompoundDrawables(null, null, null, null);
            }
        }
        if (AppConfig.useThemeListStyle) {
            mView.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.04f, ThemeColors.content));
            // The divider is hidden under three specific item types and shown for all others; it
            // is reset on every bind because rows are recycled.
            if (viewHolder.divider != null) {
                if (item.type.equals("WiFi_Status")
                        || item.type.equals("Audio_output")
                        || item.type.equals("amazon_alexa_settings")) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                viewHolder.divider.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.1F, ThemeColors.content));
            }
        }
        // The tip shows only on the Audio_output row when bit-perfect output is off, the device
        // reports HiFiSRC version "1.0", and source 21 is supported by the capability built from
        // the device's capability, plm_support and streams values. Without device status the tip
        // stays hidden.
        if(viewHolder.tips != null) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if(deviceItem != null && deviceItem.devStatus != null) {
                int streams = deviceItem.devStatus.streams;
                int plm_support = deviceItem.devStatus.plm_support;
                int capability = deviceItem.devStatus.capability;
                PlmCapability plmCapability = new PlmCapability(capability,plm_support,streams);
                if(item.type.equals("Audio_output")
                        && AppFirstTimeSessions.getBitPerfect() == false
                        && !TextUtils.isEmpty(deviceItem.devStatus.HiFiSRC_version)
                        && deviceItem.devStatus.HiFiSRC_version.equals("1.0")
                        && PlmSourceUtils.isSupported(plmCapability, 21)) {
                    viewHolder.tips.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tips.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tips.setVisibility(View.GONE);
            }
        }

        return mView;
    }
    /**
     * Replaces the seek bar's track with three flat colour layers and its thumb with a round
     * accent dot; a null bar is left untouched.
     */
    private void styleSeekBar(SeekBar seekBar){
        if(seekBar == null) {
            return;
        }
        final ColorDrawable background = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        final ColorDrawable secondary = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        final ColorDrawable primary = new ColorDrawable(ThemeColors.progress);
        // A width scale of 1 and a height scale of -1 let the layer's level shrink it horizontally
        // from the left while it keeps full height, so the filled width follows progress.
        ScaleDrawable progress = new ScaleDrawable(primary, Gravity.LEFT,1.f,-1.f);

        final LayerDrawable progressDrawable =
                new LayerDrawable(new Drawable[] {background, secondary,
                        progress});
        // These ids tell the seek bar which layer is the background, the secondary progress and
        // the progress. Without them the progress level would not reach the accent layer.
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.secondaryProgress);
        progressDrawable.setId(2, android.R.id.progress);

// Need to save the bounds as once the drawable is
// set having fetched the bounds is the only way to modify
// them to be larger
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(progressDrawable);
        seekBar.getProgressDrawable().setBounds(bounds);



        // The thumb is an oval sized by the width_12 dimension in both directions and filled with
        // the accent colour.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL); //设置形状为圆形
        shapeDrawable.setSize((int) WAApplication.resources.getDimension(R.dimen.width_12), (int) WAApplication.resources.getDimension(R.dimen.width_12)); //设置大小
        shapeDrawable.setColor(ThemeColors.accent);   //设置颜色

// replace thumb!
        seekBar.setThumb(shapeDrawable);

    }

    /**
     * Binds the seek bar row on a 0 to 1000 scale and restyles the bar on every bind.
     */
    private View bindSeekBarItem(int index, View view, ViewGroup parent) {
        // The row is inflated on its first bind; it sets no holder tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_settings_option_seekbar, null);
        }
        SeekBar seekBar = view.findViewById(R.id.vseek_brightness);
        styleSeekBar(seekBar);
        int max = 1000;
        seekBar.setMax(max);
        DlgPopupOptionsItemBase item = items.get(index);

        // Progress is the entry's name parsed as an integer; a non-numeric name leaves 0. For
        // example, "350" fills 35 percent of the bar and "abc" leaves it empty. The seek bar
        // clamps values outside 0 to 1000.
        int numSeekBar = 0;
        try {
            numSeekBar = Integer.parseInt(item.name);
        } catch (Exception e) {

        }
        seekBar.setProgress(numSeekBar);
        if(seekBarListener != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        return view;
    }

    /**
     * Binds the device status light row: a switch whose state comes from RadioStreamStore and
     * whose changes start a DeviceStatusLightTask on a new thread.
     */
    private View bindHardwaveItem(int i, View view, int type) {
        ViewHolder viewHolder = null;
        View mView = view;
        if(mView == null) {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_hardwave, null);
            viewHolder.title = mView.findViewById(R.id.vtitle);
            viewHolder.icon = mView.findViewById(R.id.vicon);
            // A freshly inflated switch starts unchecked; its stored state is applied further
            // down, and only when a current device exists.
            Switch cb = mView.findViewById(R.id.switch_onOff);
            cb.setChecked(false);
            viewHolder.toggle = cb;
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        ImageView icon = viewHolder.icon;
        TextView title = viewHolder.title;
        Switch toggle = viewHolder.toggle;

        DlgPopupOptionsItemBase item = items.get(i);

        Drawable drawable = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,item.icon);
        title.setText(item.name);

        title.setTextColor(ThemeColors.titleText);

        Drawable drawable_n = SkinResourcesUtils.wrapDrawable(drawable);
        if (AppConfig.useThemeListStyle) {
            drawable_n = SkinResourcesUtils.tintDrawable(drawable_n, SkinResourcesUtils.createColorList(ThemeColors.content, ThemeColors.content));
            icon.setImageDrawable(drawable_n);
        } else {
            drawable_n = SkinResourcesUtils.tintDrawable(drawable_n, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
            icon.setImageDrawable(drawable_n);
        }

        // From Lollipop on, the switch gets the shared thumb and a track tinted with inactive and
        // accent colours through a colour state list. The track is replaced again below by an on
        // or off drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(toggle != null) {
                toggle.setBackground(null);

                int accent = ThemeColors.accent;
                toggle.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,"global_switch_track");
                ColorStateList tl = SkinResourcesUtils.createColorList(ThemeColors.inactive, accent);
                if(tl != null) {
                    track = SkinResourcesUtils.tintDrawable(track, tl);
                }
                if(track != null) {
                    toggle.setTrackDrawable(track);
                }
            }

        }

        if (AppConfig.useThemeListStyle) {
            mView.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.04f, ThemeColors.content));
        }

        // Without a current device the switch keeps its old state and listener.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if(deviceItem != null) {
            boolean on = RadioStreamStore.isEnabled(context);
            // The listener is cleared before setChecked, so restoring the stored state during bind
            // does not start a task; it is attached again afterwards.
            toggle.setOnCheckedChangeListener(null);
            if(on == true) {
                toggle.setChecked(true);
            } else {
                toggle.setChecked(false);
            }
            // The track follows the state: the open drawable in accent colour when on, the close
            // drawable in inactive colour when off.
            if(on) {
                Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_open_001", ThemeColors.accent);
                if (drawTrack != null) {
                    toggle.setTrackDrawable(drawTrack);
                }
            } else {
                Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_close_001", ThemeColors.inactive);
                if (drawTrack != null) {
                    toggle.setTrackDrawable(drawTrack);
                }
            }
            // Ignores changes while the switch is not clickable. Otherwise it swaps the track to
            // match and runs the task with this adapter, the new state and the device captured at
            // bind time.
            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(buttonView.isClickable() == false) {
                    return;
                }
                Drawable drawTrack;
                if(isChecked) {
                    drawTrack = SkinResourcesUtils.tintedDrawable("global_open_001", ThemeColors.accent);
                } else {
                    drawTrack = SkinResourcesUtils.tintedDrawable("global_close_001", ThemeColors.inactive);
                }
                if (drawTrack != null) {
                    toggle.setTrackDrawable(drawTrack);
                }

                (new Thread(new DeviceStatusLightTask(this,isChecked, deviceItem))).start();
            });
        }
        return mView;
    }

    /**
     * Binds the line-out level row. Its right-hand text is the skin string for Fixed when the
     * device's volum_control is 1, and for Variable for any other value.
     */
    private View bindLineOutItem(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View mView = view;
        if(mView == null) {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = mView.findViewById(R.id.vicon);
            viewHolder.title = mView.findViewById(R.id.vtitle);
            viewHolder.value = mView.findViewById(R.id.vtxt_right);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        DlgPopupOptionsItemBase item = items.get(index);
        viewHolder.title.setText(item.name);

        // Unlike the default row, status 1 gives a white title, and the icon is always tinted with
        // the accent colour.
        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }

        Drawable drawable = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,item.icon);
        drawable = SkinResourcesUtils.wrapDrawable(drawable);
        drawable = SkinResourcesUtils.tintDrawable(drawable, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
        viewHolder.icon.setImageDrawable(drawable);

        Drawable bg = viewHolder.icon.getDrawable();
        if(bg != null) {
            if (item.status == 2) {
                bg.setAlpha(125);
            } else if (item.status == 1) {
                bg.setAlpha(255);
            }
        }

        // The arrow is set or cleared on every bind so a recycled row does not keep a stale one.
        if (item.bMoreIcon) {
            Drawable arrow_drawable = SkinResourcesUtils.tintedDrawable("devicelist_settings_more_default", ThemeColors.content);
            if (arrow_drawable != null) {
                arrow_drawable.setBounds(0, 0, arrow_drawable.getMinimumWidth(), arrow_drawable.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, arrow_drawable, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null && viewHolder.value != null) {
            // Example: volum_control 1 selects the Fixed string, while 0 or 2 selects the Variable
            // string.
            viewHolder.value.setText(SkinResourcesUtils.getString((deviceItem.devStatus.volum_control==1?"Fixed":"Variable")));
        }
        return mView;
    }

    /**
     * Binds the EQ row using the line-out layout. It does not set the right-hand text itself; it
     * tags that view so getEqBandView can fill it in later.
     */
    private View bindEqItem(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View mView = view;
        if(mView == null) {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = mView.findViewById(R.id.vicon);
            viewHolder.title = mView.findViewById(R.id.vtitle);
            viewHolder.value = mView.findViewById(R.id.vtxt_right);
            viewHolder.divider = mView.findViewById(R.id.vspilt);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        DlgPopupOptionsItemBase item = items.get(index);
        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }

        Drawable drawable = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,item.icon);
        drawable = SkinResourcesUtils.wrapDrawable(drawable);
        // The icon tint follows the same theme rule as the default row.
        if (AppConfig.useThemeListStyle) {
            drawable = SkinResourcesUtils.tintDrawable(drawable, SkinResourcesUtils.createColorList(ThemeColors.content, ThemeColors.content));
            viewHolder.icon.setImageDrawable(drawable);
        } else {
            drawable = SkinResourcesUtils.tintDrawable(drawable, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
            viewHolder.icon.setImageDrawable(drawable);
        }
        Drawable bg = viewHolder.icon.getDrawable();
        if(bg != null) {
            if (item.status == 2) {
                bg.setAlpha(125);
            } else if (item.status == 1) {
                bg.setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable arrow_drawable = SkinResourcesUtils.tintedDrawable("devicelist_settings_more_default", ThemeColors.content);
            if (arrow_drawable != null) {
                arrow_drawable.setBounds(0, 0, arrow_drawable.getMinimumWidth(), arrow_drawable.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, arrow_drawable, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // The tag is set only when a current device exists, so getEqBandView returns null for a
        // row bound with no device.
        if (deviceItem != null && viewHolder.value != null) {
            viewHolder.value.setTag("EQ_BAND_VIEW");
        }

        // Theme list style gives the row the faint content-colour background and always shows the
        // divider.
        if (AppConfig.useThemeListStyle) {
            mView.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.04f, ThemeColors.content));
            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.divider.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.1F, ThemeColors.content));
            }
        }

        return mView;
    }

    /**
     * Binds a home network light or fan row. The type chooses which stored response field drives
     * the switch and is passed on to the task started on a change.
     */
    private View bindHomeNetworksItem(int index, View view, int type) {
        ViewHolder viewHolder = null;
        View mView = view;
        if(mView == null) {
            viewHolder = new ViewHolder();
            mView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_homenetwerks, null);
            viewHolder.title = mView.findViewById(R.id.vtitle);
            viewHolder.icon = mView.findViewById(R.id.vicon);
            Switch cb = mView.findViewById(R.id.switch_onOff);
            cb.setChecked(false);
            viewHolder.toggle = cb;
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        ImageView icon = viewHolder.icon;
        TextView title = viewHolder.title;
        Switch toggle = viewHolder.toggle;

        DlgPopupOptionsItemBase item = items.get(index);

        Drawable drawable = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,item.icon);
        title.setText(item.name);

        // The title is always black here, whatever the theme title setting.
        title.setTextColor(context.getResources().getColor(R.color.black));

        Drawable drawable_n = SkinResourcesUtils.wrapDrawable(drawable);
        drawable_n = SkinResourcesUtils.tintDrawable(drawable_n, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
        icon.setImageDrawable(drawable_n);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(toggle != null) {
                toggle.setBackground(null);
                int accent = ThemeColors.accent;
                toggle.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,"global_switch_track");
                ColorStateList tl = SkinResourcesUtils.createColorList(ThemeColors.inactive, accent);
                if(tl != null) {
                    track = SkinResourcesUtils.tintDrawable(track, tl);
                }
                if(track != null) {
                    toggle.setTrackDrawable(track);
                }
            }
        }

        // Without a current device the switch keeps its previous state and listener.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if(deviceItem != null) {
            // Clearing the listener first keeps the setChecked calls below from starting a power
            // task during bind.
            toggle.setOnCheckedChangeListener(null);
            if (type == TYPE_HOMENETWORKS_LIGHT) {
                // The light state is looked up by device uuid and the light power key. The switch
                // is on only when light_power equals "ON"; a missing response leaves the switch as
                // it was.
                HomeNetworksResponse mHomeNetworksResponse = HomeNetworksResponse.getResponseItem(deviceItem.uuid, "light_power_type");
                if (mHomeNetworksResponse != null) {
                    boolean on = mHomeNetworksResponse.light_power.equals("ON");
                    if (on) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }
                    if (on) {
                        Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_open_001", ThemeColors.accent);
                        if (drawTrack != null) {
                            toggle.setTrackDrawable(drawTrack);
                        }
                    } else {
                        Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_close_001", ThemeColors.inactive);
                        if (drawTrack != null) {
                            toggle.setTrackDrawable(drawTrack);
                        }
                    }
                }
            } else if (type == TYPE_HOMENETWORKS_FAN) {
                // Same rule for the fan, using the fan power key and the fan_power field.
                HomeNetworksResponse mHomeNetworksResponse = HomeNetworksResponse.getResponseItem(deviceItem.uuid, "fan_power_type");
                if (mHomeNetworksResponse != null) {
                    boolean on = mHomeNetworksResponse.fan_power.equals("ON");
                    if (on) {
                        toggle.setChecked(true);
                        Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_open_001", ThemeColors.accent);
                        if (drawTrack != null) {
                            toggle.setTrackDrawable(drawTrack);
                        }
                    } else {
                        toggle.setChecked(false);
                        Drawable drawTrack = SkinResourcesUtils.tintedDrawable("global_close_001", ThemeColors.inactive);
                        if (drawTrack != null) {
                            toggle.setTrackDrawable(drawTrack);
                        }
                    }
                }
            }

            // A user change on a clickable switch starts a HomeNetworksPowerTask on a new thread
            // with this adapter, the bound device, the row type and the new state. Unlike the
            // status light row, the track drawable is not swapped here.
            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isClickable() == false) {
                    return;
                }
                (new Thread(new HomeNetworksPowerTask(this, deviceItem, type, isChecked))).start();
            });
        }
        return mView;
    }

    /**
     * Builds the switch row for sleep timer, beep, indicator light and EQ sync entries. It
     * inflates a new view on every call, ignoring the recycled one, and registers a one-shot
     * layout listener that measures scrollOffset.
     */
    private View createShutdownItem(int index, View view,ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.dlg_timer_shutdown_layout_new, null);
        RelativeLayout rangeBarDisplayer = root.findViewById(R.id.rl_alarm_range);
        View dlg_shutdown_relative = root.findViewById(R.id.dlg_shutdown_relative);
        AlarmRangeBar rangeBar = root.findViewById(R.id.alarm_rangebar);
        TextView textViewDisplayer = root.findViewById(R.id.valarm_timedown);
        // The range bar area starts hidden and is shown only when the sleep timer switch is turned
        // on.
        rangeBarDisplayer.setVisibility(View.GONE);
        Switch cb = root.findViewById(R.id.cb_sleep_time);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(cb != null) {
                cb.setBackground(null);

                int accent = ThemeColors.accent;
                cb.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0,"global_switch_track");
                ColorStateList tl = SkinResourcesUtils.createColorList(ThemeColors.inactive, accent);
                if(tl != null) {
                    track = SkinResourcesUtils.tintDrawable(track, tl);
                }
                if(track != null) {
                    cb.setTrackDrawable(track);
                }
            }
        }

        ImageView vicon = root.findViewById(R.id.vicon_image);

        DlgPopupOptionsItemBase item = items.get(index);
        // These are the tags that getShutdownSwitch, getShutdownTextView and getShutdownRangeBar
        // search for.
        root.setTag("getShutdownView");
        textViewDisplayer.setTag("getShutdownViewDisplayer");
        TextView titleSleep = null;
        // Only the sleep timer row tags its range bar and gets the bar labels; the other three
        // types use the item name as a skin string key for the title. getItemViewType sends only
        // these four types here, so titleSleep is always set after this block.
        if(item.type.equals("sleep_timer")) {
            if(textViewDisplayer != null) {
                textViewDisplayer.setVisibility(View.VISIBLE);
            }
            rangeBar.setTag("getShutdownRangeBarDisplayer");
            titleSleep = root.findViewById(R.id.id_sleeptime);
            titleSleep.setText(SkinResourcesUtils.getString("devicelist_Sleep_Timer"));
            rangeBar.setBarTexts(barTexts);
        } else if (item.type.equals("beep_setting")
                || item.type.equals("indicatorlight")
                || item.type.equals("eqsync")){
            titleSleep = root.findViewById(R.id.id_sleeptime);
            titleSleep.setText(SkinResourcesUtils.getString(item.name));
        }



        // These white colours are overwritten just below: the countdown text becomes the accent
        // colour and the title the theme or black colour.
        textViewDisplayer.setTextColor(context.getResources().getColor(R.color.white));
        titleSleep.setTextColor(context.getResources().getColor(R.color.white));

        Drawable drawable = SkinResourcesUtils.loadDrawable(WAApplication.instance,0, item.icon);
        drawable = SkinResourcesUtils.wrapDrawable(drawable);
        drawable = SkinResourcesUtils.tintDrawable(drawable, SkinResourcesUtils.createColorList(ThemeColors.accent, ThemeColors.accent));
        vicon.setImageDrawable(drawable);

        rangeBar.setBarColor(ThemeColors.progress);
        textViewDisplayer.setTextColor(ThemeColors.accent);
        if (AppConfig.useThemeTitleColor) {
            titleSleep.setTextColor(ThemeColors.titleText);
        } else {
            titleSleep.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Initial switch state by type: beep is on when prompt_status is 1, and its countdown text
        // is hidden. Indicator light is on when indicator_light is 0, and EQ sync is on when
        // eq_sync is 1. The sleep timer starts unchecked.
        if (item.type.equals("beep_setting")) {
            if(textViewDisplayer != null) {
                textViewDisplayer.setVisibility(View.GONE);
            }
            if (WAApplication.instance.currentDevice.devStatus.prompt_status == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else if (item.type.equals("indicatorlight")) {
            if (WAApplication.instance.currentDevice.devStatus.indicator_light == 0) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else if (item.type.equals("eqsync")) {
            if (WAApplication.instance.currentDevice.devStatus.eq_sync == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
        cb.setVisibility(View.VISIBLE);
        cb.setTag("getShutdownCheckBoxDisplayer");

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not report a change.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(suppressCheckEvent == false) {
                    suppressCheckEvent = true;
                    return;
                }
                if(buttonView.isClickable() == false) {
                    return;
                }
                // Turning the sleep timer on sends 10 only when no countdown is shown yet, then
                // opens the range bar and moves the list back to 0. Turning it off sends 0, clears
                // the countdown, and shifts the list by scrollOffset unless the list is flat.
                if (item.type.equals("sleep_timer")) {
                    if (isChecked) {
                        if(TextUtils.isEmpty(textViewDisplayer.getText().toString())) {
                            if(optionsListener != null) {
                                optionsListener.onOptionChanged(item.type,10);
                            }
                        }
                        rangeBarDisplayer.setVisibility(View.VISIBLE);
                        rangeBar.setVisibility(View.VISIBLE);
                        listView.setTranslationY(0.0F);
                    } else {
                        if(optionsListener != null) {
                            optionsListener.onOptionChanged(item.type,0);
                        }
                        textViewDisplayer.setText("");
                        if(AppConfig.flatSettingsList) {
                            listView.setTranslationY(0.0F);
                        } else {
                            listView.setTranslationY(scrollOffset);
                        }
                        rangeBarDisplayer.setVisibility(View.GONE);
                        rangeBar.setVisibility(View.GONE);
                    }
                } else if (item.type.equals("beep_setting")) {
                    // Beep sends 1 when switched on and -1 when switched off.
                    if(optionsListener != null) {
                        if (isChecked) {
                            optionsListener.onOptionChanged(item.type, 1);
                        } else {
                            optionsListener.onOptionChanged(item.type, -1);
                        }
                    }
                } else if (item.type.equals("indicatorlight")) {
                    // Indicator light values are inverted: on sends 0 and off sends 1, matching
                    // the initial rule that indicator_light 0 means on.
                    if(optionsListener != null) {
                        if (isChecked) {
                            optionsListener.onOptionChanged(item.type,0);
                        } else {
                            optionsListener.onOptionChanged(item.type,1);
                        }
                    }
                } else if (item.type.equals("eqsync")) {
                    // EQ sync sends 1 when on and 0 when off.
                    if(optionsListener != null) {
                        if (isChecked) {
                            optionsListener.onOptionChanged(item.type, 1);
                        } else {
                            optionsListener.onOptionChanged(item.type, 0);
                        }
                    }
                }
            }
        });

        rangeBar.setOnRangeBarChangeListener(rangeBarListener);


        // The listener removes itself on its first call, so it runs once per inflated row. It then
        // sets scrollOffset, hides the range bar and shifts the list by that amount unless the
        // list is flat. For example, a 300 px row with a 120 px inner layout gives 180. Each
        // rebuild of this row adds a new listener that recomputes the shared offset.
        ViewTreeObserver vto = dlg_shutdown_relative.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dlg_shutdown_relative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollOffset = root.getHeight()-dlg_shutdown_relative.getHeight();
                rangeBarDisplayer.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                if(AppConfig.flatSettingsList) {
                    listView.setTranslationY(0.0F);
                } else {
                    listView.setTranslationY(scrollOffset);
                }
            }
        });
        return root;
    }

    /**
     * Binds a section header, drawing its name in the content colour at 0.55 alpha.
     */
    private View bindHeaderItem(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = view;
        if(v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_settings_option_2_item_header, null);
            viewHolder.title = v.findViewById(R.id.vtitle);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        DlgPopupOptionsItemBase item = items.get(index);
        viewHolder.title.setText(item.name);
        viewHolder.title.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.content));
        return v;
    }

    /**
     * Child views cached on a row by the binders that use a holder. Each layout fills only the
     * fields it has, so icon, value, toggle, divider or tips may be null for a given row.
     */
    static class ViewHolder
    {
        private ImageView icon;
        private TextView title;
        private TextView value;
        private Switch toggle;
        private View divider;
        private View tips;
    }
}
