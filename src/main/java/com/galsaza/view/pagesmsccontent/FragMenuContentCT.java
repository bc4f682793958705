/*
 * Builds the side menu as rows of TextViews from the item lists MenuSlideManager delivers to
 * update, and turns taps into opened pages or a change of the current speaker's input source.
 * Messages may arrive off the main thread, so update copies the list and posts show, which
 * rebuilds all rows while rows is set, from onCreateView to onDestroyView. The static
 * slideMenuEnabled gates every tap. A lost-device broadcast, registered for the view's lifetime,
 * resets the menu to no speaker.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.TidalHost;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.plm.PlmSourceUtils;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.view.dlg.SpotifyLinkDialog;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.ThemeColors;

/**
 * The side menu in R.id.vfrag_menu: the menu MenuSlideManager builds for the current speaker (flat,
 * or in boxes with AppConfig.useBoxMenuLayout), its source playing highlighted. An item opens its
 * page in R.id.vfrag; a source item switches the speaker's input source.
 */
public class FragMenuContentCT extends RUDY_BaseFragment {
    /**
     * Static so setSlideMenuEnabled can change it without an instance; onItemClick checks it
     * first, so false makes every row inert even while it is drawn.
     */
    public static boolean slideMenuEnabled = true;

    /**
     * Bound to the main looper, so show runs on the UI thread whatever thread update is called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the top-level rows; it is null once the view is destroyed, and show checks that before
     * drawing.
     */
    private LinearLayout rows;
    /** the current speaker is lost ("device losed"): the menu is rebuilt with no speaker */
    private final BroadcastReceiver deviceLost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MenuSlideManager.getInstance().switchDevice(null);
        }
    };

    /** lets (or stops) the user use the side menu */
    public static void setSlideMenuEnabled(Activity activity, boolean enabled) {
        // The flag is set even when there is no activity or menu view, so later taps still follow
        // it.
        slideMenuEnabled = enabled;
        View menu = activity == null ? null : activity.findViewById(R.id.vfrag_menu);
        // The view is disabled only when the activity has it laid out; otherwise the static flag
        // alone decides.
        if (menu != null) menu.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_content_ct, container, false);
        rows = view.findViewById(R.id.menu_items);
        MenuSlideManager.getInstance().reloadLocalMusic();
        IntentFilter filter = new IntentFilter("device losed");
        // The export flag can be given from API 33, and newer levels require it;
        // RECEIVER_NOT_EXPORTED accepts the action only from this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) requireActivity().registerReceiver(deviceLost, filter, Context.RECEIVER_NOT_EXPORTED);
        else requireActivity().registerReceiver(deviceLost, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing rows first means a show still queued on the handler finds null and draws
        // nothing into the old view.
        rows = null;
        // The receiver was registered on the activity in onCreateView, so it is removed from the
        // same activity here; otherwise it would keep firing after the view is gone.
        requireActivity().unregisterReceiver(deviceLost);
        super.onDestroyView();
    }

    /** MenuSlideManager's messages come on any thread: the menu is drawn on the main thread */
    @Override
    public void update(Observable observable, Object data) {
        // Every notification is expected to carry a MessageMenuObject; other data throws a
        // ClassCastException.
        MessageMenuObject message = (MessageMenuObject) data;
        if (message.getType() == MessageMenuType.TYPE_SUPPORT_MENU || message.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            // The copy is taken on the notifying thread, so later changes the manager makes to its
            // own list don't reach the posted show.
            List<MenuSlideItem> menu = new ArrayList<>((List<MenuSlideItem>) message.getMessage());
            handler.post(() -> show(menu));
        } else if (message.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            // A changed speaker id redraws nothing here; it only asks the manager to broadcast its
            // placeholder.
            MenuSlideManager.getInstance().broadcastLoadPlaceHolder();
        }
    }

    private void show(List<MenuSlideItem> menu) {
        if (rows == null) return;
        rows.removeAllViews();
        // The playing source is read once per redraw and compared, ignoring case, with each row's
        // type to mark the selected row.
        String source = MenuSlideManager.getInstance().getPlmState().getPlaySource();
        // box is where rows are added: rows itself, or the current bordered box between a
        // TYPE_BOX_TOP and the next TYPE_BOX_BOTTOM.
        LinearLayout box = rows;
        for (MenuSlideItem item : menu) {
            switch (item.slideGroup) {
                case TYPE_BOX_TOP:
                    // A second TYPE_BOX_TOP with no bottom in between starts a new box; the
                    // earlier one keeps what it has.
                    box = new LinearLayout(getActivity());
                    box.setOrientation(LinearLayout.VERTICAL);
                    box.setBackgroundResource(R.drawable.menu_box_bg);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Example: at density 2.0 the 4 dp margins are 8 px on each side.
                    params.setMargins(dp(4), dp(4), dp(4), dp(4));
                    rows.addView(box, params);
                    break;
                case TYPE_BOX_BOTTOM:
                    box = rows;
                    break;
                case TYPE_BOX_TOP_TITLE:
                case TYPE_BOX_MANAGE_TOP_TITLE:
                    // Titles get type null, so row returns them with no background, selection or
                    // click.
                    TextView title = row(0, item.title, null, 0, null);
                    title.setTypeface(null, Typeface.BOLD);
                    box.addView(title);
                    break;
                case TYPE_SEPERATOR_GROUP:
                    View line = new View(getActivity());
                    line.setBackgroundResource(item.iconRes);
                    box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
                    break;
                case TYPE_BOTTOM_SPILT:
                    // An empty 8 dp spacer with no drawable.
                    box.addView(new View(getActivity()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
                    break;
                case TYPE_PLM_CONTAINER:
                    // Each source in the container becomes its own clickable row with no icon or
                    // count, matched against the playing source.
                    for (MenuSlidePLMItem plm : item.devicesources) box.addView(row(0, plm.title, plm.type, 0, source));
                    break;
                default:
                    // Any other group is a plain item; if its type is null the row gets no click.
                    box.addView(row(item.iconRes, item.title, item.type, item.counts, source));
            }
        }
    }

    /** an item: icon, title and count; the source playing is selected; a title row (type null) does nothing */
    private TextView row(int icon, String title, String type, int counts, String source) {
        TextView row = new TextView(getActivity());
        // Example: title "Presets" with counts 3 reads "Presets (3)"; with zero or fewer the title
        // stands alone.
        row.setText(counts > 0 ? title + " (" + counts + ")" : title);
        row.setTextColor(ThemeColors.textColor);
        // An icon of 0 means no left drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setCompoundDrawablePadding(dp(6));
        row.setPadding(dp(6), dp(6), dp(6), dp(6));
        if (type == null) return row;
        row.setBackgroundResource(R.drawable.device_row_bg);
        // Example: type "plm_x" against source "PLM_X" matches, so the row is selected; a null
        // source matches no row.
        row.setSelected(type.equalsIgnoreCase(source));
        row.setOnClickListener(v -> onItemClick(type));
        return row;
    }

    private int dp(int dp) {
        // Converts dp to pixels with the screen density and rounds; for example, 6 dp at density
        // 1.5 gives 9 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void onItemClick(String type) {
        // The check happens at tap time, so disabling the menu also affects rows already drawn.
        if (!slideMenuEnabled) return;
        FragmentActivity activity = getActivity();
        // The prefix marks an input-source item in either case; every other type must match
        // exactly, case included.
        if (type.startsWith("plm_") || type.startsWith("PLM_")) switchSource(type);
        else if (type.equals("OpenStream")) FragmentSwitcher.showFragment(activity, R.id.vfrag, new FragOpenNetWorkStream(), true);
        else if (type.equals("Qobuz")) FragQobuzMainContent.open(activity);
        else if (type.equals("Amazon")) new SpotifyLinkDialog(activity).show();
        else if (type.equals("Tidal")) TidalHost.openTidalHome(activity);
        // the other items (search, favourites, my music, presets, ...) have no page in the app
    }

    /** the current speaker plays from the source: it is switched, read back, and the menu shows it */
    private void switchSource(String type) {
        // Without a current speaker the tap does nothing, and no message is shown.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return;
        // The menu type is converted to the speaker's play-medium value for the command.
        DeviceActionHelper.switchPlayMedium(device, PlmSourceUtils.toPlayMedium(type), new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                // The highlight follows the source read back from the device's play medium, not
                // the tapped type.
                MenuSlideManager.getInstance().getPlmState().setPlaySource(PlmSourceUtils.fromPlayMedium(device.devInfoExt.getDlnaPlayMedium()));
                // The manager is told, so its observers learn of the new source.
                MenuSlideManager.getInstance().notifyPlmChanged();
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the stored source and the menu stay as they were, and only a toast
                // appears.
                WAApplication.instance.showToast(getActivity(), true, "fail");
            }
        });
    }
}
