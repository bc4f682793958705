/*
 * Supplies album cells to an AdapterView. setData gives the list, getCount caps how many cells are
 * shown, and getView fills a new or recycled cell with the cover, title and artist. A tap passes
 * the cell's position to the listener set through setOnAlbumClickListener, and that position
 * indexes the same list. The adapter never calls notifyDataSetChanged itself, so after setData the
 * caller must refresh the view.
 */
package com.galsaza.adapter.tidal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

/** A grid of Tidal albums (cells of item_tidal_gallery): cover, title, artist; a tap opens the album. */
public class AlbumsAdapter extends BaseAdapter {
    /**
     * One load setting is shared by every cell: the default config, with the same drawable shown
     * while the cover loads and when it fails.
     */
    private static final ImageLoadConfig COVER = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
            .setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_014).setErrorResId(R.drawable.sourcemanage_tidalhome_014).build();
    private final Activity activity;
    private final int maxCount;
    /**
     * Never null, because setData swaps a null list for an empty one, so getCount and getView need
     * no null check.
     */
    private List<TiDalTracksBaseItem> data = new ArrayList<>();
    private OnAlbumClickListener listener;

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    /** type: what the albums are (ALBUMS, EPSANDSINGLES, COMPILATIONS); maxCount: the cells shown at most, -1 all */
    public AlbumsAdapter(Activity activity, String type, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
    }

    public void setData(List<TiDalTracksBaseItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A negative maxCount shows the whole list; otherwise the smaller count wins, e.g.
        // maxCount 6 with 10 albums gives 6 cells, and with 4 albums gives 4.
        return maxCount < 0 ? data.size() : Math.min(maxCount, data.size());
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled cell is reused as it is, so every view below is set again for each position;
        // otherwise it would keep the previous album's text and cover.
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.item_tidal_gallery, parent, false);
        TiDalTracksBaseItem item = data.get(position);
        GlideImageLoader.loadImage(activity, view.findViewById(R.id.item_tidal_intact_icon), item.albumArtURI, COVER, null);
        ((TextView) view.findViewById(R.id.item_tidal_intact_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.item_tidal_intact_des)).setText(item.artist);
        // The layout's more button is hidden in album cells.
        view.findViewById(R.id.tidal_intact_more).setVisibility(View.GONE);
        // The listener is read at tap time, not captured here, so one set after the cells are
        // drawn still gets the tap; with none set the tap does nothing.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAlbumClick(position);
        });
        return view;
    }
}
