/*
 * These tests drive the Website section activities under Robolectric and check their visible
 * behaviour through the shadows of each activity and its WebView. The first test starts a section
 * with a navigation extra, then checks page progress on the refresh item, the refresh and about
 * menu items, and which links leave the WebView. The second saves the state of four sections. The
 * third covers downloads, geolocation prompts and the back key. Each test builds its own activity
 * with setup(), so no state is carried between tests.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteBehaviourTest {
	/**
	 * This is the URL that the "/page2.html" extra should lead to: the asset folder carries the
	 * section's class name, and the leading slash of the extra must not be doubled.
	 */
	private static final String PAGE2 = "file:///android_asset/Website204955/page2.html";

	@Test
	public void navigationExtraMenuProgressAndLinkHandOff() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website204955.class)
				.putExtra("com.mivorio.dev37130.app345637.NAVIGATION_PAGE", "/page2.html");
		// setup() takes the activity through create, start and resume, so the WebView has already
		// loaded by the time get() returns. The webView field is read directly rather than looked
		// up by id.
		Website204955 activity = Robolectric.buildActivity(Website204955.class, intent).setup().get();
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals(PAGE2, web.getLastLoadedUrl());

		// A page that starts before the menu exists shows its progress once the menu is made.
		WebViewClient client = web.getWebViewClient();
		// The page starts before any menu exists, so the activity must remember that it is loading
		// and show progress when onCreateOptionsMenu runs.
		client.onPageStarted(activity.webView, PAGE2, null);
		// The menu is built by hand so the test controls when it appears relative to the page
		// events.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// Progress shows as an action view on the refresh item; null means it has been cleared.
		assertNotNull(refresh.getActionView());
		client.onPageFinished(activity.webView, PAGE2);
		assertNull(refresh.getActionView());
		// A second start, now with the menu present, checks the direct path and not only the
		// deferred one.
		client.onPageStarted(activity.webView, PAGE2, null);
		assertNotNull(refresh.getActionView());

		assertTrue(activity.onOptionsItemSelected(refresh));
		// The count is exactly 1, which shows that the onPageStarted calls above did not trigger a
		// reload.
		assertEquals(1, web.getReloadInvocations());
		activity.onOptionsItemSelected(menu.findItem(R.id.about));
		// getLatestDialog returns the most recently created dialog, so this checks that the about
		// item opened one.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Pages stay in the WebView; a mailto: link goes to the app that sends mail.
		assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// true means the activity handled the link itself, by firing an ACTION_VIEW intent
		// carrying the mailto URI.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:info@example.com"));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("mailto:info@example.com", sent.getDataString());
	}

	@Test
	public void sectionsSaveTheirViewsWithThePageForARecreation() {
		for (Class<? extends SherlockActivity> section : Arrays.asList(
				Website204955.class, Website204957.class, Website205085.class, Website205087.class)) {
			Bundle saved = new Bundle();
			Robolectric.buildActivity(section).setup().saveInstanceState(saved);
			// "android:viewHierarchyState" is the key under which Activity stores the saved views.
			// The class name is the assertion message, so a failure names the section.
			assertTrue(section.getSimpleName(), saved.containsKey("android:viewHierarchyState"));
		}
	}

	@Test
	public void downloadGeolocationAndBackKey() {
		Website204955 activity = Robolectric.buildActivity(Website204955.class).setup().get();
		WebView webView = activity.webView;
		// The arguments are URL, user agent, an empty content disposition, MIME type and a length
		// of 10. The download must go out as an ACTION_VIEW intent for the URL.
		shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.zip", "agent", "", "application/zip", 10);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("https://example.com/a.zip", sent.getDataString());

		List<String> answers = new ArrayList<>();
		// The flag is set directly before the prompt, and the callback must then answer
		// allow=true, retain=false for the origin.
		activity.geolocationEnabled = true;
		shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
				(origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
		assertEquals("[https://example.com true false]", answers.toString());

		// Back goes back in the WebView while it has history, and only then leaves the section.
		shadowOf(webView).setCanGoBack(true);
		// While the WebView has history, onKeyDown must consume the key, call goBack once and
		// leave the activity open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(webView).setCanGoBack(false);
		// Android's default back handling finishes the activity on key up after tracking the down,
		// so both events are sent. The goBack count staying at 1 shows the WebView was not asked
		// again.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}
}
