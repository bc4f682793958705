/*
 * A page showing a Tidal list with a search box, an optional order or filter button, and an
 * add-to-playlist mode. initView wraps a TidalListAdapter in a HeaderViewAdapter so subclasses can
 * add headers. The refresh listener sets isLoadMore to false for a refresh or true for load-more,
 * then calls requestData. A subclass calls super.requestData to hide the empty message, sends its
 * request, and calls updateList, which shows getLists on the main thread. In add-to-playlist mode,
 * a picked playlist receives the tracks that setTime looked up.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.media.tidalui.adapter.TidalListAdapter;
import com.media.tidalui.handler.TidalClickHandler;
import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.galsaza.VitOSLite.R;
import com.mediasource.tidalui.option.MoreOptionConfig;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.HeaderViewAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of one paged Tidal list with a search box: pull to refresh loads the first page
 * (requestData with isLoadMore false), reaching the end the next one; updateList shows musicList.
 * In add-to-playlist mode a picked playlist receives the tracks kept under the page's time. The
 * box's order or filter button (My Music) keeps its choice under getOrderKey().
 */
public abstract class FragTidalSearchBase extends BaseFragment implements LPDeviceMediaInfoObservable, TrackActionListener {
    /**
     * Stored filter value: 1 shows the "Created" label, and any other value shows "Favorites".
     */
    private static final String PLAYLIST_FILTER = "tidal_my_music_playlist_filter";

    protected TidalPlayItem     playItem;
    protected LPPlayMusicList   musicList;
    /**
     * Set by the refresh listener before each requestData, so a subclass can tell a first page
     * (false) from the next one (true).
     */
    protected boolean           isLoadMore;
    protected boolean           isAddToPlaylist;
    /**
     * Filled by setTime and sent with the chosen playlist in onTrackSelected.
     */
    protected List<String>      tracksToAdd;
    protected Handler           uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The RecyclerView holds this wrapper, while listAdapter inside it holds the lists.
     */
    protected HeaderViewAdapter adapter;
    protected TidalListAdapter  listAdapter;
    protected LPRecyclerView    recyclerView;
    protected EditText          searchInput;
    protected final DeviceHolder deviceHolder = new DeviceHolder();
    private TextView titleView;
    private TextView orderView;

    /** the speaker the page plays on */
    public static class DeviceHolder {
        public DeviceItem getDevice() {
            return WAApplication.instance.currentDevice;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_search_base;
    }

    /**
     * Subclasses may return a GridLayoutManager. It is set before the adapter, so
     * HeaderViewAdapter's span lookup sees the grid.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /** the setting the page's order is kept under; null: no order */
    protected String getOrderKey() {
        return null;
    }

    public MoreOptionConfig getOptionConfig() {
        return new MoreOptionConfig();
    }

    /** what updateList shows */
    protected List<LPPlayMusicList> getLists() {
        // With no musicList yet, an empty list is shown, so updateList shows the "no result" text.
        return musicList == null ? new ArrayList<LPPlayMusicList>() : Collections.singletonList(musicList);
    }

    @Override
    protected void initView() {
        titleView = rootView.findViewById(R.id.tidal_header_title);
        searchInput = rootView.findViewById(R.id.tidal_search_input);
        orderView = rootView.findViewById(R.id.tidal_search_order);
        recyclerView = rootView.findViewById(R.id.tidal_search_rv);
        setEmptyView(rootView.findViewById(R.id.empty_dec));
        // This fragment is also passed as the second argument, where FragTidalIndex passes null.
        listAdapter = new TidalListAdapter(new TidalClickHandler(this, this), true);
        adapter = new HeaderViewAdapter(listAdapter);
        // The layout manager must come before setAdapter, because the adapter's grid handling runs
        // when it is attached.
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoadMore is set first, so requestData and the subclass request see the right
                // mode.
                isLoadMore = false;
                requestData();
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                requestData();
            }
        });
        rootView.findViewById(R.id.tidal_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRootPage() && AppGlobals.callback != null) {
                    // On the root page, with a host callback present, back is handed to
                    // callback.goBack. Otherwise this page is popped.
                    AppGlobals.callback.goBack(currentFragment);
                } else {
                    FragmentHelper.popBack(currentFragment);
                }
            }
        });
        rootView.findViewById(R.id.tidal_header_end_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.addFragment(currentFragment, new FragTidalSearch(), true);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Any editor action, such as the keyboard's search key, searches the trimmed text.
                // Returning true consumes the action.
                search(v.getText().toString().trim());
                return true;
            }
        });
        // Runs after the listeners are set. It reads playItem and isAddToPlaylist, so setPlayItem
        // and setAddToPlaylist must be called before the view is built.
        initOrderOption();
    }

    @Override
    protected void initData() {
        titleView.setText(playItem != null ? playItem.getTrackName() : AppGlobals.getString(R.string.new_tidal_Search));
        recyclerView.refresh();
    }

    /** the subclasses send the request of the page after this */
    public void requestData() {
        showEmpty(false, "");
    }

    public void updateList() {
        // Posted to the main looper, so it may be called from any thread. getLists is read when
        // the post runs, not when it is queued.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listAdapter.setData(getLists());
                // The count is taken from listAdapter, so header views are not counted toward the
                // empty check.
                recyclerView.refreshComplete(listAdapter.getItemCount());
                showEmpty(listAdapter.getItemCount() == 0, AppGlobals.getString(R.string.new_tidal_NO_Result));
            }
        });
    }

    /** the box searches all of Tidal */
    protected void search(String query) {
        // An empty query is ignored. Otherwise a new FragTidalSearch page with the query is
        // stacked on this one.
        if (!TextUtils.isEmpty(query)) {
            FragTidalSearch search = new FragTidalSearch();
            search.setQuery(query);
            FragmentHelper.addFragment(currentFragment, search, true);
        }
    }

    @Override
    public void updateMediaInfo(LPNotification notification) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Notifying the wrapper rebinds every row, headers included.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    /** the time the tracks to add were kept under */
    public void setTime(String time) {
        // time is the key the pending tracks were kept under; TimeFormatUtil turns it into their
        // list.
        tracksToAdd = TimeFormatUtil.getTracksToAdd(time);
    }

    public void setAddToPlaylist(boolean addToPlaylist) {
        isAddToPlaylist = addToPlaylist;
    }

    @Override
    public void onTrackSelected(String id) {
        // Outside add-to-playlist mode, picking a track or playlist does nothing here.
        if (isAddToPlaylist) {
            TimeFormatUtil.addToPlaylist(currentFragment, id, tracksToAdd, isRootPage());
        }
    }

    @Override
    public void onFavoriteChanged() {
        // Reloads the list so it reflects the changed favourite.
        recyclerView.refresh();
    }

    /** the playlists' created/favourites filter, or date/name for the other lists */
    private void initOrderOption() {
        final String key = getOrderKey();
        // filter is true only for a My Music item of type 1, which shows the created/favourites
        // filter instead of the date/name order.
        final boolean filter = playItem != null && playItem.getMyMusicType() == 1;
        // The button is hidden when there is no key, or when the playlist filter would show in
        // add-to-playlist mode.
        if (key == null || filter && isAddToPlaylist) {
            orderView.setVisibility(View.GONE);
            return;
        }
        showOrder(key, filter);
        orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter) {
                    // Toggles the filter: a stored 1 becomes 0, and any other value becomes 1.
                    TidalDataBaseManager.putInt(PLAYLIST_FILTER, TidalDataBaseManager.getInt(PLAYLIST_FILTER) == 1 ? 0 : 1);
                } else {
                    // Toggles the order: a stored "NAME" becomes "DATE", and any other value,
                    // including one never set, becomes "NAME".
                    TidalDataBaseManager.putString(key, "NAME".equals(TidalDataBaseManager.getString(key)) ? "DATE" : "NAME");
                }
                // The label is updated first, then the list is refreshed so it is fetched again
                // after the change.
                showOrder(key, filter);
                recyclerView.refresh();
            }
        });
    }

    private void showOrder(String key, boolean filter) {
        // A filter value of 1 shows "Created", otherwise "Favorites". A stored "NAME" shows sort
        // by name; any other value shows sort by date.
        int label = filter ? (TidalDataBaseManager.getInt(PLAYLIST_FILTER) == 1 ? R.string.new_tidal_Created : R.string.new_tidal_Favorites)
                : ("NAME".equals(TidalDataBaseManager.getString(key)) ? R.string.new_tidal_Sort_by_name : R.string.new_tidal_Sort_by_date);
        orderView.setText(AppGlobals.getString(label));
    }
}
