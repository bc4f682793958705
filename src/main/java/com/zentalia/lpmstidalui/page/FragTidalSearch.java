/*
 * Searches all of Tidal for one query and shows the result lists. The query comes from setQuery or
 * from the search box through search, which stores it and refreshes the list. requestData then
 * calls super to hide the empty message and asks TidalSession.search. Success or failure sets
 * results and calls updateList, which shows results through getLists. An empty query shows an
 * empty list without a request.
 */
package com.zentalia.lpmstidalui.page;

import android.text.TextUtils;
import android.view.View;

import com.i.l.c.MusicListsCallback;
import com.mediasource.tidal.TidalSession;
import com.galsaza.VitOSLite.R;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/** Search of all Tidal: the playlists, artists, albums and tracks whose name holds the query. */
public class FragTidalSearch extends FragTidalSearchBase {
    private String query;
    /**
     * Starts as an empty list, so getLists has a list to show before the first search ends.
     */
    private List<LPPlayMusicList> results = new ArrayList<>();

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected void initView() {
        super.initView();
        // The header's search icon is hidden, since it would open another search page on top of
        // this one.
        rootView.findViewById(R.id.tidal_header_end_icon).setVisibility(View.GONE);
        recyclerView.setLoadMoreEnabled(false);
        searchInput.setText(query);
    }

    @Override
    public void requestData() {
        super.requestData();
        // A null or empty query clears the results, and updateList shows the "no result" text.
        if (TextUtils.isEmpty(query)) {
            results = new ArrayList<>();
            updateList();
            return;
        }
        TidalSession.getInstance().search(query, new MusicListsCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> lists) {
                results = lists;
                updateList();
            }

            @Override
            public void onError(Exception e) {
                // A failed search shows as an empty result.
                results = new ArrayList<>();
                updateList();
            }
        });
    }

    /**
     * Unlike the base class, which opens a new search page, a new query reruns the search on this
     * same page.
     */
    @Override
    protected void search(String query) {
        this.query = query;
        recyclerView.refresh();
    }

    @Override
    protected List<LPPlayMusicList> getLists() {
        return results;
    }
}
