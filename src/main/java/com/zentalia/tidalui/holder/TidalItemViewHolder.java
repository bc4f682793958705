/*
 * Binds one Tidal list row, chosen by the item's type, and wires its taps to navigation, playback
 * or selection. bind() resets the "more" button and title colour, then fills the labels for one of
 * three layouts: types 1 and 3, type 2, and every other type, which gets the "more" button and the
 * playing-track highlight. The header decides whether the row shows a 1-based number or an icon
 * loaded by Glide. The row tap checks the header's add-to-playlist mode first. Otherwise it plays
 * a type 5 item or opens a detail page for the item's type.
 */
package com.zentalia.tidalui.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.galsaza.VitOSLite.R;
import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.mediasource.widget.UiUtil;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.viewholder.BaseItemViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalPlaylistDetail;

import java.util.ArrayList;
import java.util.List;

public class TidalItemViewHolder extends BaseItemViewHolder {

    /**
     * Host fragment: supplies the activity for hiding the keyboard and is the parent passed to
     * FragmentHelper.addFragment and TrackMoreDialog. bind() does nothing while it is null.
     */
    private Fragment fragment;
    /**
     * Passed on to the track "more" dialog and to user playlist detail pages, and told of the
     * chosen track id in add-to-playlist mode. It may be null.
     */
    private TrackActionListener listener;
    private ImageView icon;
    private TextView title;
    private TextView tracksCount;
    private TextView duration;
    private TextView description;
    private ImageView moreButton;
    private TextView position;
    private RelativeLayout itemLayout;

    public TidalItemViewHolder(Fragment fragment, View itemView, TrackActionListener clickHandler) {
        super(itemView);
        this.fragment = fragment;
        this.listener = clickHandler;
        icon = itemView.findViewById(R.id.item_tidal_intact_icon);
        title = itemView.findViewById(R.id.item_tidal_intact_title);
        position = itemView.findViewById(R.id.item_tidal_intact_pos);
        tracksCount = itemView.findViewById(R.id.item_tidal_intact_tracks_count);
        description = itemView.findViewById(R.id.item_tidal_intact_des);
        duration = itemView.findViewById(R.id.tidal_music_duration);
        moreButton = itemView.findViewById(R.id.tidal_intact_more);
        itemLayout = itemView.findViewById(R.id.item_tidal_intact_ll);
    }

    /**
     * Builds on GlideImageLoader.defaultConfig. It turns cross-fade off, loads as a bitmap, uses
     * the same drawable for placeholder and error so a failed load still shows the type's default
     * icon, and uses SOURCE disk caching.
     */
    private ImageLoadConfig createImageConfig(int defaultIcon) {
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsBitmap(true);
        builder.setPlaceHolderResId(defaultIcon);
        builder.setErrorResId(defaultIcon);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        return builder.build();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(final LPPlayMusicList musicList, final int pos) {
        // Returning early leaves the views and click handlers from the row's previous binding in
        // place.
        if (musicList == null || musicList.getList() == null || fragment == null) {
            return;
        }
        final TidalHeader header = (TidalHeader) musicList.getHeader();
        final TidalPlayItem item = (TidalPlayItem) musicList.getList().get(pos);
        int demoIcon = R.drawable.sourcemanage_tidalhome_013;

        DisplayMetrics dis = AppGlobals.resources.getDisplayMetrics();
        // The default icon is square at one seventh of the screen width, e.g. 1080 px gives 154 x
        // 154.
        int iconWidth = dis.widthPixels / 7;
        int iconHeight = iconWidth;
        // Reset to the arrow with no tap handler and to the plain title colour on every bind, since
        // the track branch below swaps in the "more" drawable, its handler and the highlight.
        moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
        moreButton.setOnClickListener(null);
        title.setTextColor(AppGlobals.resources.getColor(R.color.color_lpms_main_title));
        if (item.getItemType() == 1 || item.getItemType() == 3) {
            demoIcon = item.getItemType() == 1 ? R.drawable.sourcemanage_tidalhome_012 : R.drawable.sourcemanage_tidalhome_014;
            duration.setVisibility(View.GONE);
            // Search results hide the track count and creator line, so their text is only built
            // outside search.
            tracksCount.setVisibility(header.isSearchData() ? View.GONE : View.VISIBLE);
            description.setVisibility(header.isSearchData() ? View.GONE : View.VISIBLE);
            if (!header.isSearchData()) {
                tracksCount.setText(item.getNumberOfTracks() + " " + AppGlobals.getString(R.string.new_tidal_tracks) + "(" + TimeFormatUtil.formatDuration(item.getTrackDuration()) + ")");
                description.setText(item.isUserPlaylist() ? AppGlobals.getString(R.string.new_tidal_Created_by_me) : AppGlobals.getString(R.string.new_tidal_Created_by_TIDAL));
            }
            // Types 1 and 3 get a wider 4:3 icon; integer division on 1080 px gives 270 / 4 = 67,
            // times 3 = 201, so 270 x 201.
            iconWidth = dis.widthPixels / 4;
            iconHeight = (iconWidth / 4) * 3;
        } else if (item.getItemType() == 2) {
            tracksCount.setVisibility(View.GONE);
            duration.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
            description.setText(item.getTrackArtist());
        } else {
            demoIcon = R.drawable.sourcemanage_tidalhome_018;
            tracksCount.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
            duration.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.select_lpms_item_more);
            description.setText(item.getTrackArtist());
            duration.setText(TimeFormatUtil.formatDuration(item.getTrackDuration()));
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens after a delay of 500 instead of 20 when UiUtil.hideKeyboard
                    // returns true.
                    long delay = UiUtil.hideKeyboard(fragment.getActivity())
                            ? 500
                            : 20;
                    UiUtil.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The search URL, quality and title are set on header.clone(), not on
                            // the header the whole list uses.
                            TidalHeader newHeader = header.clone();
                            newHeader.setSearchUrl(item.getTrackUrl());
                            newHeader.setQuality(String.valueOf(TidalSession.getInstance().getQuality()));
                            // A parent path of the form "users/…/tracks" replaces the dialog title
                            // with the fixed "My Music Tracks".
                            if (!TextUtils.isEmpty(newHeader.getFatherPath()) && newHeader.getFatherPath().startsWith("users/") && newHeader.getFatherPath().endsWith("/tracks")) {
                                newHeader.setHeadTitle("My Music Tracks");
                            }
                            com.zentalia.lpmstidalui.view.TrackMoreDialog.show(fragment, newHeader, item.clone(), item.getRealPos(), listener);
                        }
                    }, delay);

                }
            });

            // Highlights the title only when both ids are non-empty and equal ignoring case, so a
            // row with no track id is never highlighted.
            if (!TextUtils.isEmpty(item.getTrackId()) && !TextUtils.isEmpty(AppGlobals.playingTrackId) && item.getTrackId().equalsIgnoreCase(AppGlobals.playingTrackId)) {
                title.setTextColor(AppGlobals.resources.getColor(R.color.color_lpms_checked));
            } else {
                title.setTextColor(AppGlobals.resources.getColor(R.color.color_lpms_main_title));
            }
        }
        //判断是否数字
        if (header.getHeadType() == 2 || header.getHeadType() == 3) {
            icon.setVisibility(View.GONE);
            position.setVisibility(View.VISIBLE);
            // The number is the adapter position plus one, so pos 0 shows "1".
            position.setText(String.valueOf(pos + 1));
        } else {
            // Both dimensions come from the type branch above, either the 1/7 square or the
            // 1/4-wide 4:3 size.
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconHeight));
            GlideImageLoader.loadImage(TidalSession.getInstance().getContext(), icon, item.getTrackImage(), createImageConfig(demoIcon), null);
        }
        title.setText(item.getTrackName());
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.hideKeyboard(fragment.getActivity());

                //如果是添加歌曲
                if (header.isAddToPlaylists()) {
                    if (listener != null) {
                        listener.onTrackSelected(item.getTrackId());
                    }
                    return;
                }
                //itemType = 5 直接播放
                if (item.getItemType() == 5) {
                    // Builds a fresh play list from the header's father play item rather than from
                    // the bound list. Its only entry is a clone of that item, and its index is the
                    // item's own position.
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setAccount(musicList.getAccount());
                    TidalHeader newHeader = header.clone();
                    newHeader.setSearchUrl(item.getTrackUrl());
                    newHeader.setQuality(String.valueOf(TidalSession.getInstance().getQuality()));
                    if (!TextUtils.isEmpty(newHeader.getFatherPath()) && newHeader.getFatherPath().startsWith("users/") && newHeader.getFatherPath().endsWith("/tracks")) {
                        newHeader.setHeadTitle("My Music Tracks");
                    }
                    // In list mode the track name is appended to the title, e.g. "My Music Tracks"
                    // becomes "My Music Tracks-Song". The list is then opened instead of played.
                    if (AppGlobals.isListMode) {
                        newHeader.setHeadTitle(newHeader.getHeadTitle() + "-" + item.getTrackName());
                    }
                    list.setHeader(newHeader);
                    list.setIndex(pos);
                    List newList = new ArrayList<>();
                    newList.add(newHeader.getFatherPlayItem().clone());
                    list.setList(newList);
                    list.setIndex(item.getPosition());
                    if (AppGlobals.isListMode) {
                        AppGlobals.callback.openMusicList(fragment, list);
                    } else {
                        AppGlobals.callback.playMusic(fragment.getActivity(), list, item.getTrackId());
                    }
                } else if (item.getItemType() == 1) {
                    FragTidalPlaylistDetail playlistDetail = new FragTidalPlaylistDetail();
                    playlistDetail.setPlayItem(item);
                    // Only the user's own playlists get the listener on their detail page.
                    if (item.isUserPlaylist()) {
                        playlistDetail.setCallback(listener);
                    }
                    com.zentalia.baseui.FragmentHelper.addFragment(fragment, playlistDetail, true);
                } else if (item.getItemType() == 3 || item.getItemType() == 2) {
                    FragTidalDetail detail = new FragTidalDetail();
                    detail.setPlayItem(item);
                    com.zentalia.baseui.FragmentHelper.addFragment(fragment, detail, true);
                } else {
                    FragTidalIndex newIndex = new FragTidalIndex();
                    newIndex.setPlayItem(item);
                    com.zentalia.baseui.FragmentHelper.addFragment(fragment, newIndex, true);
                }
            }
        });
    }
}
