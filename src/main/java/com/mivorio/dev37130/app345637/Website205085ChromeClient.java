/*
 * Answers every page's geolocation prompt with the activity's geolocationEnabled flag as it stands
 * at prompt time, and tells WebView not to retain that answer.
 */
package com.mivorio.dev37130.app345637;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class Website205085ChromeClient extends WebChromeClient {
	final Website205085 activity;

	Website205085ChromeClient(Website205085 activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, activity.geolocationEnabled, false);
	}
}
