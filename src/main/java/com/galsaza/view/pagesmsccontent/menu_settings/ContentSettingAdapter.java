/*
 * Binds the settings rows to a RecyclerView. setItems swaps the whole list and redraws it.
 * onBindViewHolder fills one row from its ContentSettingItem in the theme colours. A tap reports
 * the row's current position and item to the listener. The description hides when it is empty, and
 * the arrow shows only on rows flagged bvisibleMore, with its drawable looked up by name in the
 * skin resources.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.VitOSLite.R;
import com.skin.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** The settings rows: title, value on the right, and an arrow on the rows that open a page. */
public class ContentSettingAdapter extends RecyclerView.Adapter<ContentSettingAdapter.Holder> {
    private final Context context;
    /**
     * The list starts empty so counting works before setItems. setItems keeps the caller's list
     * itself, so its later changes show after the next notify.
     */
    private List<ContentSettingItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ContentSettingAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ContentSettingItem> items) {
        this.items = items;
        // This is a full refresh: every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_content_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ContentSettingItem item = items.get(position);
        holder.title.setText(item.title);
        holder.title.setTextColor(ThemeColors.textColor);
        holder.desc.setText(item.sub_desc);
        holder.desc.setTextColor(ThemeColors.secondaryTextColor);
        // GONE rather than INVISIBLE, so a row without a description takes no space for it.
        holder.desc.setVisibility(TextUtils.isEmpty(item.sub_desc) ? View.GONE : View.VISIBLE);
        holder.more.setVisibility(item.bvisibleMore ? View.VISIBLE : View.GONE);
        // Holders are reused, so visibility is set on every bind, otherwise a recycled row could
        // keep an old arrow. The drawable is set only when the arrow shows.
        if (item.bvisibleMore) holder.more.setImageDrawable(SkinResourcesUtils.getDrawable(item.icon_more_name));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than kept from bind, since rows can move
            // afterwards. NO_POSITION, during a pending layout, is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClick(pos, items.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        // After setItems(null) the count is 0 instead of a crash.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContentSettingItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final ImageView more;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.vtitle);
            desc = view.findViewById(R.id.vdesc);
            more = view.findViewById(R.id.vmore);
        }
    }
}
