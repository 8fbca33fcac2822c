package com.mivorio.dev37130.app345637;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows one feed entry (the FeedEntry extra EXTRA_ENTRY): its title, date and link, and its
 * content (content:encoded, else the description) in a WebView.
 */
public class RSSClassicContentActivity extends SherlockActivity {
	static final String EXTRA_ENTRY = "com.mivorio.dev37130.app345637.RSS_ENTRY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_classic_content);

		FeedEntry entry = (FeedEntry) getIntent().getSerializableExtra(EXTRA_ENTRY);
		if (entry == null)
			entry = new FeedEntry();

		((TextView) findViewById(R.id.rss_detail_title)).setText(entry.title);
		((TextView) findViewById(R.id.rss_detail_date)).setText(entry.pubdate);
		((TextView) findViewById(R.id.rss_detail_link)).setText(entry.link);
		String content = "".equals(entry.encoded) ? entry.description : entry.encoded;
		// The link is the base, so relative links and images of the content resolve against it.
		((WebView) findViewById(R.id.rss_detail_content)).loadDataWithBaseURL(
				"".equals(entry.link) ? null : entry.link, content, "text/html", "utf-8", null);
	}
}
