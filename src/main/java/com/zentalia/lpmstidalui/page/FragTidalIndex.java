/*
 * Shows the sections of the Tidal home when playItem is null, or otherwise the lists loaded for
 * the given item. initView decides whether this is a My Music page; if so, it hides the main
 * layout and embeds FragTidalMyMusic instead, and initListener and initData return early.
 * Otherwise, the refresh listener asks TidalSession.loadPage for the item's lists, and
 * pageListener puts them into the adapter and shows the empty message when none arrive. Media-info
 * notifications redraw the rows on the main thread.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.i.l.c.MusicListsCallback;
import com.media.tidalui.adapter.TidalListAdapter;
import com.media.tidalui.handler.TidalClickHandler;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.galsaza.VitOSLite.R;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.List;

/**
 * An index page of sections: with no item the Tidal home, else the lists of the item's path. A My
 * Music item (isMyMusicItem) shows its FragTidalMyMusic list instead. The header leads to search
 * and to the account.
 */
public class FragTidalIndex extends BaseFragment implements LPDeviceMediaInfoObservable {
    private TidalPlayItem    playItem;
    private boolean          myMusicPage;
    private LPRecyclerView   recyclerView;
    private TidalListAdapter adapter;
    /**
     * Bound to the main looper, so updateMediaInfo can be called from any thread and still touch
     * the adapter on the main thread.
     */
    private final Handler    handler = new Handler(Looper.getMainLooper());

    /**
     * Must be set before the view is built, because initView and initData read playItem.
     */
    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_index;
    }

    @Override
    protected void initView() {
        // myMusicPage is set here, and initListener and initData return early when it is true. On
        // such a page recyclerView and adapter stay null, so nothing else may use them.
        myMusicPage = playItem != null && playItem.isMyMusicItem();
        if (myMusicPage) {
            rootView.findViewById(R.id.tidal_index_main).setVisibility(View.GONE);
            FragTidalMyMusic myMusic = new FragTidalMyMusic();
            myMusic.setPlayItem(playItem);
            // commitNow adds the child page synchronously, before initView returns.
            getChildFragmentManager().beginTransaction().add(R.id.tidal_index_root, myMusic).commitNow();
            return;
        }
        recyclerView = rootView.findViewById(R.id.tidal_index_rv);
        setEmptyView(rootView.findViewById(R.id.empty_dec));
        adapter = new TidalListAdapter(new TidalClickHandler(this, null), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Load-more is off, so only onRefresh is driven; the default onLoadMore does nothing in
        // any case.
        recyclerView.setLoadMoreEnabled(false);
        rootView.findViewById(R.id.tidal_header_account).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        if (myMusicPage) {
            return;
        }
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the empty message while a new load runs.
                showEmpty(false, "");
                TidalSession.getInstance().loadPage(playItem, pageListener);
            }
        });
        rootView.findViewById(R.id.tidal_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the root page, with a host callback present, back leaves through
                // callback.exit. Otherwise this page is popped from the fragment stack.
                if (isRootPage() && AppGlobals.callback != null) {
                    AppGlobals.callback.exit(activity);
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
        rootView.findViewById(R.id.tidal_header_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.addFragment(currentFragment, new FragTidalAccount(), true);
            }
        });
    }

    @Override
    protected void initData() {
        if (myMusicPage) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.tidal_header_title))
                .setText(playItem != null ? playItem.getTrackName() : AppGlobals.getString(R.string.new_tidal_TIDAL));
        recyclerView.refresh();
    }

    /**
     * Results of loadPage. onError reuses onSuccess with null, so a failure also completes the
     * refresh and updates the empty message.
     */
    private final MusicListsCallback pageListener = new MusicListsCallback() {
        @Override
        public void onSuccess(List<LPPlayMusicList> lists) {
            adapter.setData(lists);
            // The refresh is completed with the adapter's new item count, then a count of 0 shows
            // the "no result" text.
            recyclerView.refreshComplete(adapter.getItemCount());
            showEmpty(adapter.getItemCount() == 0, AppGlobals.getString(R.string.new_tidal_NO_Result));
        }

        @Override
        public void onError(Exception e) {
            onSuccess(null);
        }
    };

    @Override
    public void updateMediaInfo(LPNotification notification) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is null on a My Music page, because initView returns before creating
                // it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
