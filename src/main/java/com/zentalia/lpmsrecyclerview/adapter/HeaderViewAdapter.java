/*
 * Puts header views before the rows of a wrapped adapter. Positions below headers.size() are
 * headers, and every later position is shifted down by that count and handed to the inner adapter.
 * Each header gets its own view type counting up from HEADER_TYPE, so onCreateViewHolder can turn
 * a type back into an index in headers. A full reload of the inner adapter is relayed as a full
 * reload of this one, and in a grid the span lookup makes header rows take the whole width.
 */
package com.zentalia.lpmsrecyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Shows header views above the rows of another adapter (full width in a grid). */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Header i has view type HEADER_TYPE + i; for example, the header at index 2 has type
    // Integer.MIN_VALUE + 2.
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Only onChanged is overridden here, so only the inner adapter's whole-list change turns
        // into a full reload of this adapter.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, position 1 gives HEADER_TYPE + 1, and position 5 asks the inner adapter
        // for its position 3.
        return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The type range picks out header types. The holder wraps the very header view object,
        // with full width and wrapped height.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders are left alone here, because their content is the header view itself.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The lookup is installed only when the adapter is attached, so the grid layout manager
        // must already be set on the RecyclerView by then.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, each header takes all 3 spans and each inner row
                    // takes 1.
                    return position < headers.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
