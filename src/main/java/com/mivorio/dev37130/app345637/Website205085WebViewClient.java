package com.mivorio.dev37130.app345637;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Website205085WebViewClient extends WebViewClient {
	final Website205085 activity;

	Website205085WebViewClient(Website205085 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// showProgress does nothing before the menu exists; the flag makes the menu show it then.
		activity.showProgressOnMenu = true;
		activity.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.showProgressOnMenu = false;
		activity.hideProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// http(s), file, asset, about, javascript and content URLs stay in the WebView; other
		// schemes (mailto:, tel:, ...) go to the app that handles them.
		if (URLUtil.isValidUrl(url))
			return false;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
