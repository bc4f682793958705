/*
 * Keeps its own list of streams and binds each row's title, URL and theme colours. A tap on the
 * row goes to the listener's onPlay, and the two buttons go to onAddPreset and onRemove. The mode
 * field only decides whether those buttons show. setItems and setMode each refresh the whole list,
 * so callers need no notify call of their own. Each click handler reads the listener when the
 * click happens, so clicks before setListener do nothing.
 */
package com.galsaza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.VitOSLite.R;
import com.galsaza.model.OpenNetWorkStream;
import com.skin.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The rows of My Network Streams: a tap plays the stream again; in edit mode (1) each row also
 * offers to save it as a preset or to remove it.
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.Holder> {

    public interface ItemActionListener {
        void onRemove(OpenNetWorkStream stream);

        void onPlay(OpenNetWorkStream stream);

        void onAddPreset(OpenNetWorkStream stream);
    }

    /**
     * The references are copied into this list, so later changes to the caller's ArrayList do not
     * reach the rows until setItems runs again.
     */
    private final List<OpenNetWorkStream> items = new ArrayList<>();
    private int mode;
    private ItemActionListener listener;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<OpenNetWorkStream> streams) {
        items.clear();
        // Passing null just leaves the list empty.
        if (streams != null) items.addAll(streams);
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OpenNetWorkStream stream = items.get(position);
        holder.title.setText(stream.title);
        holder.url.setText(stream.url);
        holder.title.setTextColor(ThemeColors.textColor);
        holder.url.setTextColor(ThemeColors.secondaryTextColor);
        // Mode 1 shows both buttons; any other value, such as 0 or 2, hides them. GONE means the
        // hidden buttons take no space in the row.
        int editing = mode == 1 ? View.VISIBLE : View.GONE;
        holder.preset.setVisibility(editing);
        holder.remove.setVisibility(editing);
        // The handlers are set again on every bind because holders are recycled, so each handler
        // captures this position's stream.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onPlay(stream);
        });
        holder.preset.setOnClickListener(v -> {
            if (listener != null) listener.onAddPreset(stream);
        });
        holder.remove.setOnClickListener(v -> {
            if (listener != null) listener.onRemove(stream);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;
        final Button preset;
        final Button remove;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.stream_title);
            url = view.findViewById(R.id.stream_url);
            preset = view.findViewById(R.id.stream_preset);
            remove = view.findViewById(R.id.stream_remove);
            // The labels come from the skin resources once per holder, not on every bind.
            preset.setText(SkinResourcesUtils.getString("content_Preset"));
            remove.setText(SkinResourcesUtils.getString("Remove"));
        }
    }
}
