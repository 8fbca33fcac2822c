package com.mivorio.dev37130.app345637;

/**
 * Loads the feed of Rss53022 again when its list is pulled down.
 */
final class Rss53022RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final Rss53022 activity;

    Rss53022RefreshListener(final Rss53022 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadFeed();
    }
}
