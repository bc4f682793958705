package com.media.tidalui.handler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.tidalui.LayoutIds;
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

    /** a section (its title and its items) or one item row */
    public BaseItemViewHolder createViewHolder(ViewGroup parent, boolean section) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (section) {
            return new TidalRevealHeaderHolder(fragment, inflater.inflate(LayoutIds.item_tidal_reveal_header, parent, false), this);
        }
        return new TidalItemViewHolder(fragment, inflater.inflate(LayoutIds.item_tidal_intact, parent, false), this);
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
