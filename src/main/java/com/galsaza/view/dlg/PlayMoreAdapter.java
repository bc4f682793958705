/*
 * Lays out the more menu. Each item's group, by its ordinal, is the view type, so
 * onCreateViewHolder builds one of four kinds of view: a header, a 1 dp divider, a 16 dp end space
 * or an action row. onBindViewHolder fills whichever kind it gets by looking for its text views.
 * The item list is held as given, not copied.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.VitOSLite.R;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlayMoreItem.EnumMoreGroup;
import com.galsaza.model.playviewmore.PlayMoreItem.EnumType;
import com.skin.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The rows of the now-playing "more" menu (PlayMoreDialog): the track's header, a divider, the
 * action rows in rounded groups, and a space at the end. The value text of the sleep-timer row
 * carries the tag "getShutdownView", that of the EQ row "getEQView"; the dialog fills them.
 */
public class PlayMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(EnumType type);
    }

    private final Context context;
    private List<PlayMoreItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PlayMoreAdapter(Context context) {
        this.context = context;
    }

    /** null is no rows */
    public void setItems(List<PlayMoreItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder turns the ordinal back into the group, so both depend on the same
        // enum order.
        return items.get(position).getGroup().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EnumMoreGroup group = EnumMoreGroup.values()[viewType];
        View view;
        if (group == EnumMoreGroup.TYPE_TOP_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.item_playmore_top, parent, false);
        } else if (group == EnumMoreGroup.TYPE_SPILT || group == EnumMoreGroup.TYPE_BOTTOM) {
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(group == EnumMoreGroup.TYPE_SPILT ? 1 : 16)));
            // The divider is the text colour at 20% alpha; the end space stays clear.
            if (group == EnumMoreGroup.TYPE_SPILT) view.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.2f, ThemeColors.textColor));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_playmore_row, parent, false);
            view.setBackground(rowBackground(group));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayMoreItem item = items.get(position);
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.vtitle);
        // Divider and end-space views have no title and get nothing bound.
        if (title == null) return;
        title.setText(item.getTitle());
        TextView subtitle = view.findViewById(R.id.vsubtitle);
        // Only the header has a subtitle, and it gets no icon, value or click.
        if (subtitle != null) {
            subtitle.setText(item.getSubtitle());
            return;
        }
        ((ImageView) view.findViewById(R.id.vicon)).setImageResource(item.getIcon());
        TextView value = view.findViewById(R.id.vvalue);
        Object tag = item.getType() == EnumType.TYPE_SLEEP ? "getShutdownView" : item.getType() == EnumType.TYPE_EQ ? "getEQView" : null;
        // The value text is cleared unless the recycled view already carried the same tag. A sleep
        // row rebound as a sleep row keeps the value the dialog wrote, while a view reused for EQ
        // or a plain row starts blank; the tag is set only after this check.
        if (tag == null || !tag.equals(value.getTag())) value.setText("");
        value.setTag(tag);
        // The item is captured at bind time, while the listener is read at the click.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item.getType());
        });
    }

    /** a plain row colour, rounded at the ends of its group */
    private GradientDrawable rowBackground(EnumMoreGroup group) {
        float r = dp(12);
        // ROUND_ALL rounds both ends, ROUND_TOP and ROUND_BOTTOM round one end, and any other row
        // group rounds none.
        boolean top = group == EnumMoreGroup.TYPE_ROUND_ALL || group == EnumMoreGroup.TYPE_ROUND_TOP;
        boolean bottom = group == EnumMoreGroup.TYPE_ROUND_ALL || group == EnumMoreGroup.TYPE_ROUND_BOTTOM;
        GradientDrawable background = new GradientDrawable();
        background.setColor(SkinResourcesUtils.applyAlpha(0.06f, ThemeColors.textColor));
        // The array holds eight radii, an x and y pair per corner clockwise from top-left, so the
        // first four are the top corners and the last four the bottom.
        background.setCornerRadii(new float[]{top ? r : 0, top ? r : 0, top ? r : 0, top ? r : 0,
                bottom ? r : 0, bottom ? r : 0, bottom ? r : 0, bottom ? r : 0});
        return background;
    }

    private int dp(int value) {
        // Gives rounded pixels: 12 dp at density 2.75 is 33.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
