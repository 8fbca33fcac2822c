/*
 * Scores apps by their usage events and then sorts them. rank resets each entry's score, indexes
 * the entries by package name in the scores map, adds the decayed weight of every usage whose
 * package matches an entry, and finally sorts the app list by AppUsageEntry's own ordering.
 */
package com.mivorio.dev37130.app345637;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppUsageRanker implements AppRanker {
    final AppRankContext owner;
    private final Map scores;

    AppUsageRanker(AppRankContext appRankContext) {
        this.owner = appRankContext;
        this.scores = new HashMap();
    }

    @Override
    public final void rank(List apps, List usages) {
        // Cleared first so that entries from an earlier rank call cannot pick up weight from this
        // call's usages.
        this.scores.clear();
        int i = 0;
        for (int n = apps.size(); i < n; i++) {
            AppUsageEntry e = (AppUsageEntry) apps.get(i);
            e.score = 0.0f;
            // If two entries share a package name, the later one replaces the earlier in the map,
            // so only the later one gets usage weight.
            this.scores.put(e.resolveInfo.activityInfo.packageName, e);
        }
        // Newest usages count most; each older matching usage is weighted 0.95 times the previous one.
        float mod = 1.0f;
        for (int j = usages.size() - 1; j >= 0; j--) {
            UsageEvent event = (UsageEvent) usages.get(j);
            AppUsageEntry e = (AppUsageEntry) this.scores.get(event.component.getPackageName());
            if (e != null) {
                e.score += event.weight * mod;
                mod *= 0.95f;
            }
        }
        Collections.sort(apps);
    }
}
