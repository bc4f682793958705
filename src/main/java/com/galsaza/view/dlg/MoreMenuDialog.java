/*
 * A small popup menu with a music-management row and an optional preset-management row, anchored
 * at the top-right corner of the screen. The constructor inflates the layout in createView, wires
 * both rows to an optional MoreMenuListener, and then runs updateVisibility, which decides the
 * final state of the preset row. showAt shows the dialog and moves it by posX/posY. The text
 * setters can relabel the rows at any time after construction. Clicking a row only calls the
 * listener; closing the menu is up to the caller.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;

import config.AppConfig;

public class MoreMenuDialog extends Dialog {
    private TextView musicMgtText = null;
    private TextView presetMgtText = null;
    private LinearLayout musicLayout, presetLayout;
    private View dividerLine;
    /**
     * Caller-side switch that hides the preset row, combined by OR with
     * AppConfig.hidePresetManagement.
     */
    private boolean hidePresetOption = false;
    private Resources resources = null;
    private MoreMenuListener listener;
    /**
     * The preset row needs this to be true as well as both hide switches to be false.
     */
    private boolean presetVisible = false;
    private Context context;
    /**
     * Offsets in pixels applied by showAt; with right gravity, posX counts inward from the right
     * edge.
     */
    int posX, posY;

    /**
     * Gravity TOP|RIGHT means that posX is measured from the right edge and posY from the top.
     * requestFeature has to come before setContentView.
     */
    public MoreMenuDialog(Context context, int posX, int posY, boolean hidePresetOption, boolean presetVisible) {
        super(context);
        this.context = context;
        this.presetVisible = presetVisible;
        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        this.posX = posX;
        this.posY = posY;
        this.hidePresetOption = hidePresetOption;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside the menu or pressing back closes it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(createView());
        // This runs after createView: the preset row and divider show only when presetVisible is set
        // and no hide flag is. It also relies on resources having been set in createView.
        updateVisibility();
    }

    private View createView() {
        // Stored here because updateVisibility reads it right after createView returns.
        this.resources = WAApplication.instance.getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_thridpoint_more, null);
        this.musicMgtText = view.findViewById(R.id.vtxt_music_mgt);
        this.presetMgtText = view.findViewById(R.id.vtxt_prset_mgt);
        this.musicLayout = view.findViewById(R.id.vmusiclayout);
        this.presetLayout = view.findViewById(R.id.vpresetlayout);
        this.dividerLine = view.findViewById(R.id.vitem_line);
        ImageView musicImg = view.findViewById(R.id.vmusic_mgt);
        ImageView presetImg = view.findViewById(R.id.vpreset_mgt);
        // The listener is looked up at click time, so setListener can come after construction;
        // clicks made before it is set do nothing.
        this.musicLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMusicMgtClick();
                }
            }
        });
        this.presetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPresetMgtClick();
                }
            }
        });
        // This first pass ignores presetVisible. For example, with presetVisible false and both
        // hide switches false, the row is VISIBLE here and then turns GONE in updateVisibility.
        if (AppConfig.hidePresetManagement || this.hidePresetOption) {
            this.presetLayout.setVisibility(View.GONE);
            this.dividerLine.setVisibility(View.GONE);
        } else {
            this.presetLayout.setVisibility(View.VISIBLE);
            this.dividerLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void updateVisibility() {
        if (this.presetVisible && !(AppConfig.hidePresetManagement || this.hidePresetOption)) {
            this.presetLayout.setVisibility(View.VISIBLE);
            this.dividerLine.setVisibility(View.VISIBLE);
        } else {
            this.presetLayout.setVisibility(View.GONE);
            this.dividerLine.setVisibility(View.GONE);
        }
        // Both row labels are always forced to black, whatever color the layout gives them.
        this.musicMgtText.setTextColor(this.resources.getColor(R.color.black));
        this.presetMgtText.setTextColor(this.resources.getColor(R.color.black));
    }

    public void setPresetMgtText(String text) {
        // The fields are set during construction, so null here only means the layout has no such
        // id.
        if (this.presetMgtText != null)
            this.presetMgtText.setText(text);
    }

    public void setMusicMgtText(String text) {
        if (this.musicMgtText != null)
            this.musicMgtText.setText(text);
    }

    public void showAt() {
        // show() runs only if the menu is hidden, so calling this again on a visible menu just
        // moves it. With posX 20 and posY 100, the menu sits 20 px from the right edge and 100 px
        // from the top.
        if (!isShowing())
            show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = posX;
        layoutParams.y = posY;
        getWindow().setAttributes(layoutParams);
    }

    public void dismissIfShowing() {
        if (isShowing())
            dismiss();
    }

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Each method matches one menu row and is called once per tap on that row.
     */
    public interface MoreMenuListener {
        void onMusicMgtClick();

        void onPresetMgtClick();
    }
}
