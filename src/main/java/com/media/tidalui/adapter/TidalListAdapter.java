package com.media.tidalui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.media.tidalui.handler.TidalClickHandler;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.viewholder.BaseItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows music lists: with showItems one row per item of every list, else one section per list
 * (its title and its items in a nested list).
 */
public class TidalListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    private final TidalClickHandler handler;
    private final boolean showItems;
    private final List<LPPlayMusicList> rowLists = new ArrayList<>();
    private final List<Integer> rowPositions = new ArrayList<>();

    public TidalListAdapter(TidalClickHandler handler, boolean showItems) {
        this.handler = handler;
        this.showItems = showItems;
    }

    public void setData(List<LPPlayMusicList> lists) {
        rowLists.clear();
        rowPositions.clear();
        if (lists != null) {
            for (LPPlayMusicList list : lists) {
                if (list == null) {
                    continue;
                }
                int rows = !showItems ? 1 : list.getList() == null ? 0 : list.getList().size();
                for (int i = 0; i < rows; i++) {
                    rowLists.add(list);
                    rowPositions.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return handler.createViewHolder(parent, !showItems);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
        holder.bind(rowLists.get(position), rowPositions.get(position));
    }

    @Override
    public int getItemCount() {
        return rowLists.size();
    }
}
