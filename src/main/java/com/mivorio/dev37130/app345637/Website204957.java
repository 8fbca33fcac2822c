/*
 * Shows one web page in a WebView inside an action-bar activity. onCreate sets up navigation,
 * attaches the chrome, web and download clients, and turns on JavaScript, storage, plugins and
 * zoom. It then picks the page: an intent extra appended to an asset path, else saved state, else
 * a string resource. Later callbacks share the webView field: the back key walks its history,
 * refresh reloads it, pause and resume are forwarded to it by reflection, and save-state writes
 * its history into the bundle. refreshItem is captured only when the menu is built.
 */
package com.mivorio.dev37130.app345637;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website204957 extends SherlockActivity {
	/**
	 * Drives all four zoom and viewport settings in onCreate, so turning it off disables built-in
	 * zoom controls, zoom support, overview mode and wide viewport together.
	 */
	private boolean zoomEnabled = true;
	private int unusedCounter = -1;
	boolean unusedFlag = false;
	boolean showProgressOnMenu = false; // When true, the progress indicator is shown as soon as the menu is created
	/**
	 * Stays null until onCreateOptionsMenu runs, or if neither inflated menu has a refresh item,
	 * so showProgress and hideProgress do nothing then.
	 */
	private MenuItem refreshItem; // The refresh menu item, if present on the menu

	/**
	 * -1 marks "not yet known"; onCreate resolves it once and onStart reuses it to reselect the
	 * navigation entry whenever the screen becomes visible.
	 */
	int navigationIndex = -1;
	
	// Geolocation support
	boolean geolocationEnabled = false; // Indicates if geolocation has been enabled for a WebView for this Activity
	
	WebView webView;

	/**
	 * A helper method used to call a WebView method via reflection. Missing or
	 * failing methods are ignored.
	 * 
	 * @param methodName The name of the method being called.
	 */
	private void invokeWebViewMethod(final String methodName) {
			Method method = null;
			if (webView == null)
				return;
			try {
				method = WebView.class.getMethod(methodName);
			} catch (NoSuchMethodException ex) {
				return;
			}
			// Both checked reflection failures are dropped, so onPause and onResume still go on to
			// the cookie sync calls after this one.
			try {
				method.invoke(webView);
			} catch (IllegalAccessException ex) {
			} catch (InvocationTargetException ex) {
			}
	}

	
	/**
	 * Sets the spinner visible on the ActionBar
	 */
	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	/**
	 * Hides the spinner
	 */
	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	/* Default handler for physical back button on devices that have it */

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onActivityBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.website204957);

        // -1 means no index was set yet; only then is the position looked up.
        if (navigationIndex == -1)
        	navigationIndex = NavigationUtils.indexOfCurrentActivity(this);

        ActionBar actionBar = getSupportActionBar();
        
        // The action bar may be missing
        if (actionBar != null) {
        	NavigationUtils.configureActionBar(actionBar, false);
        	NavigationUtils.setupNavigationSpinner(actionBar, navigationIndex);
        }
    
        // The sync manager has to exist before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        webView.setWebChromeClient(new Website204957ChromeClient(this));
		
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new Website204957WebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's own data folder, built from the package name plus
        // "/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 7)
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
     
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
 
        webView.setDownloadListener(new Website204957DownloadListener(this));

		String navigationUrl = "";        
        Intent i = getIntent();
        if (i != null) {
        	navigationUrl = i.getStringExtra("com.mivorio.dev37130.app345637.NAVIGATION_PAGE");
         }
		
		if (navigationUrl != null && !navigationUrl.equals("")) {
				String webViewUrl = "file:///android_asset/Website204957" +  navigationUrl;				
				webView.loadUrl(webViewUrl);
			} else {
				// A navigation page takes priority over saved state, so a recreated activity with
				// that extra reloads the page rather than restoring history.
				if (savedInstanceState != null) {
					// Restore previous state
					webView.restoreState(savedInstanceState);
				} else {
					// Start page
					webView.loadUrl(getString(R.string.Website204957_webview_content));
				}	
		}

		ActivityLifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout), AdContainer.NONE, false);
        
		UpdateChecker.check(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Id 0 is built by DialogFactory; any other id falls through to the framework, which
		// returns null for ids it does not know.
		switch (id) {
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.webview_options_menu, menu);
        menuInflater.inflate(R.menu.default_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        
        // showProgress does nothing before refreshItem exists, so this lets a progress request
        // take effect once the menu is built.
        if (showProgressOnMenu)
        	showProgress();
        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onDestroy() {

		ActivityLifecycleHelper.onActivityDestroyed(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so page history is walked instead of leaving the screen;
		// with no history left, default handling goes on toward onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
        switch (item.getItemId()) { 
        case R.id.refresh: // Handle refresh option selected
            if (webView != null)
            	webView.reload();
            break;
        default: // Didn't handle the option, try super class
			// The item counts as handled when either the navigation helper or the superclass
			// accepts it; false is returned only when both decline.
			if (!NavigationUtils.onOptionsItemSelected(this, item) && !super.onOptionsItemSelected(item))
				result = false;
        }
        
        return result;
    }

	@Override
	protected void onPause() {

		// The helper is told first, then super.onPause, then the WebView is paused and cookie
		// syncing stopped; onResume runs these steps in reverse.
		ActivityLifecycleHelper.pauseSession();
		ActivityLifecycleHelper.onActivityPaused(this);

		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onActivityResumed(this);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the same bundle that onCreate later hands to restoreState
		// when no navigation page is given.
		webView.saveState(outState);
	  }
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onActivityStarted(this);
        NavigationUtils.selectNavigationItem(getSupportActionBar(), navigationIndex);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.stopSession();
	}
	
	
	
}
