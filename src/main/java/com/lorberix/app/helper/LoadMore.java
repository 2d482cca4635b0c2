package com.lorberix.app.helper;

/**
 * Called by the paged adapters when the list is scrolled near its end.
 */
public interface LoadMore {
    void onLoadMore();
}
