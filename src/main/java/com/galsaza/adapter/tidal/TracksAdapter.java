/*
 * Shows tracks in an AdapterView as numbered rows, capped by maxCount, with the title and a
 * subtitle of the artist, or the artist and album. Each row has two tap targets. The row itself
 * reports its position to the play listener. The more button reports the position together with
 * the whole backing list to the item-click listener. The select-mode and album-info flags are read
 * inside getView, so changing them affects only rows drawn afterwards.
 */
package com.galsaza.adapter.tidal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a Tidal album or playlist (rows of item_tidal_intact): number, title, artist (and
 * album); a tap plays from the row, the round button opens the track's menu (not in select mode).
 */
public class TracksAdapter extends BaseAdapter {
    private final Activity activity;
    private final int maxCount;
    /**
     * Never null, since setData replaces null with an empty list; getData returns this same list
     * object, so changes made through it show on the next redraw.
     */
    private List<TiDalTracksBaseItem> data = new ArrayList<>();
    private boolean selectMode;
    private boolean showAlbumInfo = true;
    private OnTrackPlayListener playListener;
    private OnTrackItemClickListener itemClickListener;

    public interface OnTrackPlayListener {
        void onPlayClick(int position);
    }

    public interface OnTrackItemClickListener {
        void onItemClick(int position, List<TiDalTracksBaseItem> list);
    }

    /** maxCount: the rows shown at most, -1 all */
    public TracksAdapter(Activity activity, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowAlbumInfo(boolean showAlbumInfo) {
        this.showAlbumInfo = showAlbumInfo;
    }

    public List<TiDalTracksBaseItem> getData() {
        return data;
    }

    public void setData(List<TiDalTracksBaseItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setOnTrackPlayListener(OnTrackPlayListener listener) {
        playListener = listener;
    }

    public void setOnTrackItemClickListener(OnTrackItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A negative maxCount means all rows; e.g. maxCount 5 with 12 tracks shows positions 0-4,
        // numbered 1-5.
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
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.item_tidal_intact, parent, false);
        TiDalTracksBaseItem item = data.get(position);
        // The shared row layout has an image slot, which is hidden here; the row number takes its
        // place.
        view.findViewById(R.id.item_tidal_intact_icon).setVisibility(View.GONE);
        TextView number = view.findViewById(R.id.item_tidal_intact_pos);
        number.setVisibility(View.VISIBLE);
        // Numbers are 1-based positions in this list, not the track numbers on the album.
        number.setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.item_tidal_intact_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.item_tidal_intact_des)).setText(showAlbumInfo ? item.artist + " - " + item.album : item.artist);
        ImageView more = view.findViewById(R.id.tidal_intact_more);
        more.setImageResource(R.drawable.select_lpms_item_more);
        // Select mode hides the more button; its click listener is still attached below but cannot
        // be tapped while the button is gone.
        more.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> {
            // The whole data list is passed, not only the rows shown, so under a maxCount cap the
            // receiver still sees every track, and position indexes into that list.
            if (itemClickListener != null) itemClickListener.onItemClick(position, data);
        });
        view.setOnClickListener(v -> {
            // The position indexes data directly, because the shown rows are the head of the list,
            // one to one.
            if (playListener != null) playListener.onPlayClick(position);
        });
        return view;
    }
}
