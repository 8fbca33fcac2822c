package com.mivorio.dev37130.app345637;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * An RSS section: downloads the RSS 2.0 feed at getFeedUrl() off the UI thread, lists its entries
 * through an RssEntryAdapter, and opens an entry in getDetailActivityClass(). The subclass holds
 * the list view and its refresh state.
 */
public abstract class RSSActivityBase extends SherlockActivity {
	int navigationIndex = -1;
	/** The entries the list shows, in feed order. */
	ArrayList entries = new ArrayList();
	private ImageLoader imageLoader;

	protected abstract RssContentMode getContentMode();

	protected abstract void setAdapter(RssEntryAdapter adapter);

	protected abstract String getFeedUrl();

	protected abstract boolean shouldUseTextRows();

	protected abstract boolean shouldUseMediaRows();

	protected abstract int getLayoutResId();

	protected abstract ListView getListView();

	protected abstract void beginRefresh();

	protected abstract void endRefresh();

	protected abstract Class getDetailActivityClass();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (navigationIndex == -1)
			navigationIndex = NavigationUtils.indexOfCurrentActivity(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			NavigationUtils.configureActionBar(actionBar, false);
			NavigationUtils.setupNavigationSpinner(actionBar, navigationIndex);
		}

		// Created on the UI thread, where the loaded thumbnails are delivered.
		imageLoader = ImageLoader.create();

		ActivityLifecycleHelper.onActivityCreated(this, null, AdContainer.NONE, false);

		UpdateChecker.check(this);

		// After a configuration change the entries already loaded are shown again, not downloaded.
		ArrayList retained = (ArrayList) getLastNonConfigurationInstance();
		if (retained != null)
			onFeedLoaded(retained);
		else
			loadFeed();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return entries.isEmpty() ? null : entries;
	}

	/**
	 * Downloads and parses the feed on a worker thread; the result is shown on the UI thread.
	 */
	void loadFeed() {
		beginRefresh();
		new Thread(new FeedDownload(getFeedUrl())).start();
	}

	/**
	 * Downloads the feed at url and parses it as RSS 2.0. The feed-level values (channel image,
	 * xml:base) go to a FeedEntry of their own, which the list does not show.
	 */
	static ArrayList downloadFeed(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			try {
				return RuleRegistry.parse(in, new Rss20ItemRules(true), new FeedEntry());
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Lists the loaded entries, or keeps the list and shows a message when loaded is null.
	 */
	void onFeedLoaded(ArrayList loaded) {
		endRefresh();
		if (loaded == null) {
			Toast.makeText(this, R.string.rss_feed_error, Toast.LENGTH_LONG).show();
			return;
		}
		entries = loaded;
		setAdapter(new RssEntryAdapter(this, getLayoutResId(), entries, shouldUseTextRows(),
				shouldUseTextRows() || shouldUseMediaRows(), imageLoader));
	}

	/**
	 * Opens the entry at index (an index outside the entries, such as the list header's, does
	 * nothing).
	 */
	protected void openEntry(int index) {
		if (index < 0 || index >= entries.size())
			return;
		if (getContentMode() == RssContentMode.SHOW_RSS_CONTENT) {
			Intent intent = new Intent(this, getDetailActivityClass());
			intent.putExtra(RSSClassicContentActivity.EXTRA_ENTRY, (FeedEntry) entries.get(index));
			startActivity(intent);
		}
	}

	/**
	 * Shows what the entry at index offers: open it, and when it has a link, open the link in the
	 * browser or share it.
	 */
	protected void showEntryMenu(final int index) {
		if (index < 0 || index >= entries.size())
			return;
		final FeedEntry entry = (FeedEntry) entries.get(index);
		CharSequence[] items = "".equals(entry.link)
				? new CharSequence[] { getString(R.string.rss_entry_open) }
				: new CharSequence[] { getString(R.string.rss_entry_open), getString(R.string.rss_entry_open_in_browser),
						getString(R.string.rss_entry_share_link) };
		new AlertDialog.Builder(this)
				.setTitle(entry.title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openEntry(index);
						} else if (which == 1) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
						} else {
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_SUBJECT, entry.title);
							share.putExtra(Intent.EXTRA_TEXT, entry.link);
							startActivity(Intent.createChooser(share, getString(R.string.rss_entry_share_link)));
						}
					}
				})
				.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			loadFeed();
			return true;
		}
		// False only when neither NavigationUtils nor the superclass handled the item.
		return NavigationUtils.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0)
			return DialogFactory.createDialog(this);
		return super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onActivityBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onActivityStarted(this);
		NavigationUtils.selectNavigationItem(getSupportActionBar(), navigationIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycleHelper.onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.pauseSession();
		ActivityLifecycleHelper.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.stopSession();
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onActivityDestroyed(this);
		super.onDestroy();
	}

	/**
	 * Downloads the feed on the worker thread and hands the entries (null on failure) to
	 * onFeedLoaded on the UI thread.
	 */
	private final class FeedDownload implements Runnable {
		private final String url;

		FeedDownload(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			ArrayList loaded = null;
			try {
				loaded = downloadFeed(url);
			} catch (Exception e) {
				// Not downloaded or not parsed: onFeedLoaded shows the message.
			}
			final ArrayList result = loaded;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onFeedLoaded(result);
				}
			});
		}
	}
}
