/*
 * Flattens a page's music lists into adapter rows. setData keeps two parallel lists: one holds the
 * list each row comes from, the other the row's index within that list. Binding hands a holder the
 * whole list plus that index. The handler's createViewHolder builds the holder for each view type
 * this adapter reports.
 */
package com.media.tidalui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.media.tidalui.handler.TidalClickHandler;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.viewholder.BaseItemViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows music lists: with showItems one row per item of every list (a grid cell for a gallery
 * list), else one section per list (its title and its items in a nested list).
 */
public class TidalListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    /**
     * These view types are shared with TidalClickHandler, which picks a layout for each type.
     */
    public static final int ROW = 0;
    public static final int GALLERY_CELL = 1;
    public static final int SECTION = 2;
    private final TidalClickHandler handler;
    private final boolean showItems;
    /**
     * Always the same length as rowPositions. Entry n is the list that row n shows.
     */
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
                // In section mode each list gets one row. In item mode each item gets a row and a
                // list with null items gets none. For example, with showItems, list A of 3 items
                // and list B with null items give rows A0, A1, A2 and nothing for B.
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
        return handler.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // In section mode every row is a section, whatever the list's layout.
        if (!showItems) {
            return SECTION;
        }
        LPPlayHeader header = rowLists.get(position).getHeader();
        String layoutType = header instanceof TidalHeader ? ((TidalHeader) header).getLayoutType() : null;
        // Gallery and artists-gallery headers, compared ignoring case, make grid cells. Any other
        // header, or a header that is not a TidalHeader, makes a plain row.
        return TidalHeader.TidalLayoutType.GALLERY.equalsIgnoreCase(layoutType)
                || TidalHeader.TidalLayoutType.ARTISTS_GALLERY.equalsIgnoreCase(layoutType) ? GALLERY_CELL : ROW;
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
