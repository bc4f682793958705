package com.zentalia.lpmsrecyclerview.listener;

public interface OnRefreshListener {
    void onRefresh();

    /** the list was scrolled to its end while more could load */
    default void onLoadMore() {
    }
}
