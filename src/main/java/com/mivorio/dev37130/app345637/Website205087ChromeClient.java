/*
 * Answers every page's geolocation prompt with the activity's geolocationEnabled flag as it stands
 * at prompt time, and tells WebView not to retain that answer.
 */
package com.mivorio.dev37130.app345637;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class Website205087ChromeClient extends WebChromeClient {
	final Website205087 activity;

	Website205087ChromeClient(Website205087 activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, activity.geolocationEnabled, false);
	}
}
