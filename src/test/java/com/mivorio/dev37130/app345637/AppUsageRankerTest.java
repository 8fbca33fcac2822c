/*
 * Checks that AppUsageRanker.rank sorts the list by score, highest first. Walked from the newest
 * usage, each usage adds its weight times 0.95 for every newer known usage, and usages of apps not
 * in the list are skipped without aging older ones.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AppUsageRankerTest {
	private static AppUsageEntry app(String pkg) {
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		return new AppUsageEntry(info);
	}

	private static UsageEvent use(String pkg, float weight) {
		return new UsageEvent(new ComponentName(pkg, pkg + ".Main"), weight);
	}

	@Test
	public void newerUsagesWeighMoreAndUnknownAppsDoNotAgeTheRest() {
		final AppUsageEntry a = app("a"), b = app("b"), c = app("c");
		final List apps = new ArrayList(Arrays.asList(c, a, b));
		// Oldest first; "x" is not in the list.
		final List usages = Arrays.asList(use("a", 1F), use("b", 1F), use("x", 5F));
		new AppUsageRanker(new AppRankContext()).rank(apps, usages);

		// b holds the newest known use and keeps 1; a, one step older, gets 0.95; c was never
		// used, scores 0 and sorts last.
		assertEquals(Arrays.asList(b, a, c), apps);
		assertEquals(1F, b.score, 1e-6F);
		assertEquals(0.95F, a.score, 1e-6F);
		assertEquals(0F, c.score, 0F);

		// A second call starts from zero: a's two newer uses now beat b.
		new AppUsageRanker(new AppRankContext()).rank(apps, Arrays.asList(use("b", 1F), use("a", 1F), use("a", 1F)));
		assertSame(a, apps.get(0));
		// a gets 1 + 0.95 = 1.95; b is two steps back, so 0.95 × 0.95 = 0.9025.
		assertEquals(1.95F, a.score, 1e-6F);
		assertEquals(0.9025F, b.score, 1e-6F);
	}
}
