package com.mivorio.dev37130.app345637;

/**
 * Loads the feed of Rss53021 again when its list is pulled down.
 */
final class Rss53021RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final Rss53021 activity;

    Rss53021RefreshListener(final Rss53021 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadFeed();
    }
}
