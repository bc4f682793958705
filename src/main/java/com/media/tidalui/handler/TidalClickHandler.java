package com.media.tidalui.handler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.media.tidalui.adapter.TidalListAdapter;
import com.media.tidalui.listener.TrackActionListener;
import com.galsaza.VitOSLite.R;
import com.zentalia.lpmsrecyclerview.viewholder.BaseItemViewHolder;
import com.zentalia.tidalui.holder.TidalItemViewHolder;
import com.zentalia.tidalui.holder.TidalRevealHeaderHolder;

/** Makes the rows of a page's Tidal lists and hands what they report on to the page's listener. */
public class TidalClickHandler implements TrackActionListener {
    private final Fragment fragment;
    private final TrackActionListener listener;

    public TidalClickHandler(Fragment fragment, TrackActionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /** a section (its title and its items), an item row or an item's grid cell (TidalListAdapter's types) */
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TidalListAdapter.SECTION) {
            return new TidalRevealHeaderHolder(fragment, inflater.inflate(R.layout.item_tidal_reveal_header, parent, false), this);
        }
        int layout = viewType == TidalListAdapter.GALLERY_CELL ? R.layout.item_tidal_gallery : R.layout.item_tidal_intact;
        return new TidalItemViewHolder(fragment, inflater.inflate(layout, parent, false), this);
    }

    @Override
    public void onTrackSelected(String id) {
        if (listener != null) {
            listener.onTrackSelected(id);
        }
    }

    @Override
    public void onFavoriteChanged() {
        if (listener != null) {
            listener.onFavoriteChanged();
        }
    }
}
