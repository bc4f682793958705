/*
 * Lists preset names as rows and highlights one of them. When EQ is flagged off, row 0 is
 * highlighted; otherwise the row whose name equals the current preset is. setPresets only replaces
 * the data and flags, so the caller must call notifyDataSetChanged afterwards to redraw. A tap on
 * a row reports its position and name to the registered listener.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.VitOSLite.R;

import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;

public class PresetEqAdapter extends RecyclerView.Adapter<PresetEqAdapter.PresetViewHolder> {
    /**
     * Row order here is the adapter position. The list is filled by copying the elements handed to
     * setPresets.
     */
    LinkedList<String> items = new LinkedList<>();
    private Context context;
    private String currentPreset = "";
    private OnPresetClickListener presetClickListener;
    private boolean eqOff = false;

    public PresetEqAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * The list is cleared and refilled rather than replaced, so the caller's list is copied and
     * later changes to it are not seen here. Nothing is redrawn until the caller notifies.
     */
    public void setPresets(List<String> presets,String currentEq,boolean eqOff){
        currentPreset = currentEq;
        this.eqOff = eqOff;
        items.clear();
        items.addAll(presets);
    }

    @Override
    public PresetEqAdapter.PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the row root's layout attributes from XML are not
        // applied inside the RecyclerView.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_playview_preset_eq, null);
        return new PresetEqAdapter.PresetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PresetEqAdapter.PresetViewHolder holder,final int position) {
        // LinkedList.get walks the list, so a lookup costs time proportional to the position.
        final String presetName = items.get(position);
        if (holder.title != null) {
            holder.title.setText(presetName);
        }
        // For example, with items ["Off","Rock","Jazz"]: if eqOff is true, row 0 is highlighted
        // whatever currentPreset holds; if eqOff is false and currentPreset is "Jazz", only row 2
        // is highlighted.
        if (eqOff) {
            if (position == 0){
                holder.title.setTextColor(ThemeColors.selectedColor);
            } else {
                holder.title.setTextColor(ThemeColors.normalColor);
            }
        }else {
            // An empty current preset matches no row, so with EQ on nothing is highlighted.
            if (!TextUtils.isEmpty(currentPreset) && currentPreset.equals(presetName)) {
                holder.title.setTextColor(ThemeColors.selectedColor);
            } else {
                holder.title.setTextColor(ThemeColors.normalColor);
            }
        }
        if (holder.layout != null) {
            // A new listener is attached on every bind and captures the position and name of this
            // bind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presetClickListener != null) {
                        presetClickListener.onPresetClick(position,presetName);
                    }
                }
            });
        }
        // Reused holders are tinted again on each bind.
        tintIcon(holder);
    }

    public interface OnPresetClickListener {
        void onPresetClick(int position,String presetName);
    }

    public void setPresetClickListener(OnPresetClickListener listener) {
        presetClickListener = listener;
    }

    /**
     * The icon's background drawable is tinted, not its image source, so a layout that has the
     * icon must give it a background.
     */
    private void tintIcon(PresetEqAdapter.PresetViewHolder holder){
        if (holder.icon != null) {
            Drawable drawable = holder.icon.getBackground();
            drawable.setTint(ThemeColors.normalColor);
        }
    }

    /**
     * Views are looked up once per holder. Any of them is null if the row layout lacks its id, and
     * the null checks above allow for that.
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout layout;

        public PresetViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.vimg);
            title = itemView.findViewById(R.id.vtitle);
            layout = itemView.findViewById(R.id.vlayout);
        }
    }
}
