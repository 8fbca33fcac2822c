package com.mivorio.dev37130.app345637;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands each download the WebView starts to whatever app handles a VIEW intent for its URL. User
 * agent, disposition, MIME type and length are ignored, so this activity saves nothing itself.
 */
final class Website204955DownloadListener implements DownloadListener {
	final Website204955 activity;

	Website204955DownloadListener(Website204955 activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
