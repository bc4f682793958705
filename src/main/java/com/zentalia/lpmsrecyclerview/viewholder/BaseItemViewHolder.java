package com.zentalia.lpmsrecyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** A row that shows position pos of a music list. */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LPPlayMusicList musicList, int pos);
}
