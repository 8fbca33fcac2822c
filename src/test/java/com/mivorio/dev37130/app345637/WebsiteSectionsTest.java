/*
 * These tests check, for each of the four sections, that the activity starts by loading index.html
 * from an asset folder named after its class. They also check that this folder ships the
 * index.html and page2.html that this page links to.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebsiteSectionsTest {
	/** Starts the section and checks that its WebView loaded the shipped start page, which links to page 2. */
	private static void assertStartPage(Class<? extends Activity> section) throws Exception {
		Activity activity = Robolectric.buildActivity(section).setup().get();
		String folder = section.getSimpleName();
		// The WebView is found through R.id.webView1, so the helper works on any Activity subclass
		// without knowing its fields.
		assertEquals("file:///android_asset/" + folder + "/index.html",
				shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		try (InputStream in = activity.getAssets().open(folder + "/index.html")) {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// file as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("href=\"page2.html\""));
		}
		// open throws IOException when the asset is missing, so opening and closing it is the
		// whole check.
		activity.getAssets().open(folder + "/page2.html").close();
	}

	@Test public void website204955() throws Exception { assertStartPage(Website204955.class); }
	@Test public void website204957() throws Exception { assertStartPage(Website204957.class); }
	@Test public void website205085() throws Exception { assertStartPage(Website205085.class); }
	@Test public void website205087() throws Exception { assertStartPage(Website205087.class); }
}
