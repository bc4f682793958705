/*
 * Shows the detail page for one play item: a header view above a list of track groups, loaded as
 * artist tracks when the item type is 3 and as generic tracks otherwise. The item comes in through
 * setPlayItem or one of the static openers before the view is built, because initView passes it to
 * the header. The data path runs from the refresh listener to loadTracks, then to the session with
 * trackListener, then to onTracksLoaded, which fills the adapter on the main thread, updates the
 * header play state and toggles the empty view. As a media-info observer it also redraws the list
 * and refreshes the header when the queue, source or metadata changes.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.HeaderViewAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalDetailHeadView;
import com.mediasource.core.AppGlobals;
import com.musicservice.core.HostCallback;
import com.mediasource.tidal.TidalSession;
import com.musicservice.tidal.listener.TrackListListener;
import com.galsaza.VitOSLite.R;
import com.media.tidalui.adapter.TidalListAdapter;
import com.media.tidalui.handler.TidalClickHandler;

import java.util.List;

public class FragTidalDetail extends BaseFragment implements LPDeviceMediaInfoObservable {

    private LPRecyclerView recyclerView;
    /**
     * Holds the list data; views are refreshed through the wrapping recyclerAdapter so the header
     * stays in place.
     */
    private TidalListAdapter adapter;
    private HeaderViewAdapter recyclerAdapter;
    private TextView titleView;
    private View backView;
    private ImageView endIconView;

    /**
     * A clone of the caller's item, so later changes to the original do not affect this page.
     */
    private TidalPlayItem playItem;
    private Handler handler = new Handler(Looper.getMainLooper());
    private TidalDetailHeadView headView;
    /**
     * Set only when a loaded first group starts with an item of type 5, and not cleared by later
     * loads. While it is null, refreshPlayState does nothing.
     */
    private LPPlayMusicList playMusicList;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_detail;
    }

    @Override
    protected void initData() {
        if (playItem != null) {
            titleView.setText(playItem.getTrackName());
        }
        // Loading itself happens in the refresh listener set in initListener.
        recyclerView.refresh();
    }

    @Override
    protected void initListener() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides any earlier no-result message while the new load runs.
                showEmpty(false, "");
                loadTracks();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Root pages come from the static openers. On those, back asks the host to exit,
                // and it falls back to popBack only when there is no host callback.
                if (isRootPage()) {
                    HostCallback callback = AppGlobals.callback;
                    if (callback != null) {
                        callback.exit(activity);
                        return;
                    }
                }

                FragmentNavigator.popBack(activity);
            }
        });

        endIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.pushFragment(activity, new FragTidalSearch(), true);
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.frag_tidal_detail_rv);
        titleView = rootView.findViewById(R.id.tidal_header_title);
        backView = rootView.findViewById(R.id.tidal_header_back);
        endIconView = rootView.findViewById(R.id.tidal_header_end_icon);

        TextView empty = rootView.findViewById(R.id.empty_dec);
        setEmptyView(empty);

        // The click handler gets this fragment so list clicks can navigate from it.
        TidalClickHandler clickHandler = new TidalClickHandler(this, null);
        adapter = new TidalListAdapter(clickHandler, false);
        recyclerAdapter = new HeaderViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLoadMoreEnabled(false);

        // The header receives the playItem set at this point; a later setPlayItem call does not
        // reach it.
        headView = new TidalDetailHeadView(this, playItem, null);
        recyclerAdapter.addHeaderView(headView);
    }

    @Override
    public void updateMediaInfo(LPNotification notification) {
        // A queue change redraws only while the current source equals "Tidal", ignoring case,
        // whereas source and metadata changes always redraw.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Tidal".equalsIgnoreCase(AppGlobals.currentSource)) {
                // Notifications may arrive off the main thread, so the redraw is posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.notifyDataSetChanged();
                }
            });
        }
        // Runs for every notification type, including types that caused no redraw.
        refreshPlayState();
    }

    /**
     * A null item is ignored and leaves any earlier item in place.
     */
    public void setPlayItem(TidalPlayItem playItem) {
        if (playItem != null) {
            this.playItem = playItem.clone();
        }
    }

    /**
     * Opens the detail page of an artist inside the given root fragment.
     */
    public static void openDetail(String artistName, String artistId, RootFragment fragment, FragmentActivity activity, int requestCode) {
        FragTidalDetail detailFragment = new FragTidalDetail();
        TidalPlayItem artistPlayItem = new TidalPlayItem();
        artistPlayItem.setLayoutType("Reveal");
        artistPlayItem.setItemType(3);
        artistPlayItem.setTrackName(artistName);
        artistPlayItem.setTrackId(artistId);
        detailFragment.setPlayItem(artistPlayItem);
        // Marking the page as root makes the back button try the host exit first, and the fragment
        // is shown as the content of the given root fragment.
        detailFragment.setRootPage(true);
        fragment.setContentFragment(detailFragment);
        FragmentNavigator.showFragment(activity, fragment, requestCode, false);
    }

    /**
     * Same as openDetail except that it builds an album item of type 2, which also carries the
     * artist id, and it takes the same root-page path.
     */
    public static void openDetailWithArtist(String albumName, String albumId, String artistId, RootFragment fragment, FragmentActivity activity, int requestCode) {
        FragTidalDetail detailFragment = new FragTidalDetail();
        TidalPlayItem albumPlayItem = new TidalPlayItem();
        albumPlayItem.setLayoutType("Reveal");
        albumPlayItem.setItemType(2);
        albumPlayItem.setTrackName(albumName);
        albumPlayItem.setTrackId(albumId);
        albumPlayItem.setArtistId(artistId);
        detailFragment.setPlayItem(albumPlayItem);
        detailFragment.setRootPage(true);
        fragment.setContentFragment(detailFragment);
        FragmentNavigator.showFragment(activity, fragment, requestCode, false);
    }

    /**
     * A failure passes null into the same completion path, so the spinner still stops and the
     * empty view is still decided.
     */
    TrackListListener trackListener = new TrackListListener() {
        @Override
        public void onError(Exception e) {
            onTracksLoaded(null);
        }

        @Override
        public void onSuccess(List<LPPlayMusicList> items) {
            onTracksLoaded(items);
        }
    };

    private void onTracksLoaded(final List<LPPlayMusicList> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete(adapter.getItemCount());
                adapter.setData(items);
                recyclerAdapter.notifyDataSetChanged();

                // Only a first list whose first item has type 5 drives the header's play state
                if (items != null && !items.isEmpty() && items.get(0) != null
                        && items.get(0).getList() != null && !items.get(0).getList().isEmpty()
                        && items.get(0).getList().get(0) != null && items.get(0).getList().get(0).getItemType() == 5) {
                    // For example, if items[0] holds [type 5, type 2], that first group is kept
                    // and the header is updated from it.
                    playMusicList = items.get(0);
                    refreshPlayState();
                }

                // The check uses the inner adapter's count, so the header row does not keep the
                // empty view hidden.
                showEmpty(adapter.getItemCount() == 0, AppGlobals.getString(R.string.new_tidal_NO_Result));
            }
        });
    }

    /**
     * It loads tracks
     */
    private void loadTracks() {
        // With no item, the refresh is closed without a request, so the spinner does not stay on.
        LPPlayItem item = playItem;
        if (item == null) {
            recyclerView.refreshComplete(adapter.getItemCount());
            return;
        }

        // Type 3 is the artist type used by openDetail and the bio page bridge; every other type,
        // album type 2 included, goes to loadTracks.
        if (item.getItemType() == 3) {
            TidalSession.getInstance().loadArtistTracks(playItem, trackListener);
        } else {
            TidalSession.getInstance().loadTracks(playItem, trackListener);
        }
    }

    private void refreshPlayState() {
        // Posted runnables run in order, so this header update follows any list redraw posted
        // before it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (headView != null && playMusicList != null) {
                    headView.updatePlayState(playMusicList);
                }
            }
        });
    }
}
