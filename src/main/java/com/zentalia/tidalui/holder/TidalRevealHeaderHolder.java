/*
 * Binds a section header row that shows either an artist bio or a nested list of the same
 * section's items. The title bar is shown only when the header has a "less" title. A non-empty bio
 * is rendered as HTML after its custom link tags become italics, and tapping it opens a web page
 * with the bio. Otherwise the row builds a new TidalListAdapter around the bound list and lays it
 * out as a 2-column grid or a vertical list. Tapping the title bar then opens the index page of
 * the header's father item.
 */
package com.zentalia.tidalui.holder;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.VitOSLite.R;
import com.media.tidalui.adapter.TidalListAdapter;
import com.media.tidalui.handler.TidalClickHandler;
import com.media.tidalui.listener.TrackActionListener;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.viewholder.BaseItemViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidalui.page.FragTidalArtistBioWeb;
import com.zentalia.lpmstidalui.page.FragTidalIndex;

import java.util.ArrayList;
import java.util.List;

public class TidalRevealHeaderHolder extends BaseItemViewHolder {

    private TextView headerTitle;
    private RelativeLayout headerLayout;
    private TextView moreText ;
    private RecyclerView artistRecyclerView;
    private Fragment fragment;
    /**
     * Handed, with the fragment, to the TidalClickHandler of each nested adapter.
     */
    private TrackActionListener listener;
    private TextView artistBio;

    public TidalRevealHeaderHolder(Fragment fragment, View itemView, TrackActionListener clickHandler) {
        super(itemView);
        this.fragment = fragment;
        this.listener = clickHandler;
        headerLayout = itemView.findViewById(R.id.item_tidal_reveal_header_rl);
        ImageView headerIcon = itemView.findViewById(R.id.item_tidal_reveal_header_icon);
        headerTitle =  itemView.findViewById(R.id.item_tidal_reveal_header_title);
        artistBio = itemView.findViewById(R.id.item_tidal_reveal_artist_bio);
        moreText = itemView.findViewById(R.id.item_tidal_reveal_header_more);
        artistRecyclerView = itemView.findViewById(R.id.item_tidal_reveal_header_rv);
    }

    @Override
    public void bind(LPPlayMusicList playMusicList, int pos) {
        // A null list or header leaves the row's earlier state untouched.
        if (playMusicList == null)
            return;
        TidalHeader header = (TidalHeader) playMusicList.getHeader();
        if (header == null)
            return;
        if (TextUtils.isEmpty(header.getHeadLessTitle())) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(header.getHeadLessTitle());
        }
        // A bio suppresses the "more" label, the nested list and the header's tap, and returns
        // before the nested list is set up. The tap handler passes the raw, unconverted bio.
        if (!TextUtils.isEmpty(header.getArtistBio())) {
            moreText.setVisibility(View.GONE);
            artistRecyclerView.setVisibility(View.GONE);
            headerLayout.setOnClickListener(null);
            artistBio.setVisibility(View.VISIBLE);
            artistBio.setText(Html.fromHtml(convertLinks(header.getArtistBio())));
            artistBio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTidalArtistBioWeb web = new FragTidalArtistBioWeb();
                    web.setBioData(header.getArtistBio(),header.getHeadTitle());
                    com.zentalia.baseui.FragmentHelper.addFragment(fragment, web, true);
                }
            });
            return;
        }
        // These views have to be restored here because the bio branch hides them and recycled rows
        // may have shown a bio.
        artistBio.setVisibility(View.GONE);
        moreText.setVisibility(View.VISIBLE);
        artistRecyclerView.setVisibility(View.VISIBLE);
        // The layout type is compared ignoring case, so "GALLERY" also selects the grid.
        boolean isGallery = "Gallery".equalsIgnoreCase(header.getLayoutType()) || "Artists_Gallery".equalsIgnoreCase(header.getLayoutType());

        // A new adapter and layout manager are built on every bind. The adapter's only entry is
        // the same list this header belongs to.
        List<LPPlayMusicList> list = new ArrayList<>();
        list.add(playMusicList);
        TidalListAdapter listAdapter = new TidalListAdapter(new TidalClickHandler(fragment,listener),true);
        artistRecyclerView.setLayoutManager(isGallery ? new GridLayoutManager(fragment.getContext(), 2) : new LinearLayoutManager(fragment.getContext()));
        listAdapter.setData(list);
        artistRecyclerView.setAdapter(listAdapter);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTidalIndex newIndex = new FragTidalIndex();
                newIndex.setPlayItem(header.getFatherPlayItem());
                com.zentalia.baseui.FragmentHelper.addFragment(fragment, newIndex, true);
            }
        });
    }

    /**
     * Turns custom link markup into italic tags, e.g. [wimpLink id="7"]Name[/wimpLink] becomes <i
     * id="7">Name</i>. Every `"]` in the text becomes `">`, not only those inside link tags. Null
     * or empty input gives "".
     */
    private String convertLinks(String html) {
        if (TextUtils.isEmpty(html))
            return "";
        String content = html.replace("[wimpLink", "<i").replace("[/wimpLink]", "</i>").replace("\"]", "\">");
        Log.e("RevealViewHolder","body data = " + content);
        return content;
    }
}
