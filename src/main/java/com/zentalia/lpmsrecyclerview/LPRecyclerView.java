package com.zentalia.lpmsrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;

/**
 * A RecyclerView that loads: refresh() asks its listener for the first page, and reaching the
 * last row asks for more until a load brings no new rows. refreshComplete ends either.
 */
public class LPRecyclerView extends RecyclerView {
    private OnRefreshListener listener;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    /** the load under way is a load-more */
    private boolean loadingMore;
    private boolean noMore;
    private int lastCount = -1;

    public LPRecyclerView(Context context) {
        super(context);
    }

    public LPRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void refresh() {
        loading = true;
        loadingMore = false;
        noMore = false;
        lastCount = -1;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** count: the rows the list holds now; a load-more that added none means the end */
    public void refreshComplete(int count) {
        noMore = loadingMore && count == lastCount;
        loadingMore = false;
        lastCount = count;
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadMoreEnabled || loading || noMore || listener == null || lastCount <= 0
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - 1) {
            loading = loadingMore = true;
            listener.onLoadMore();
        }
    }
}
