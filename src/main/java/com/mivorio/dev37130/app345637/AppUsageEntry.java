package com.mivorio.dev37130.app345637;

import android.content.pm.ResolveInfo;

/**
 * An installed app and its usage score; entries sort by score, highest first.
 */
final class AppUsageEntry implements Comparable {
    final ResolveInfo resolveInfo;
    float score;

    AppUsageEntry(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final int compareTo(Object other) {
        return Float.compare(((AppUsageEntry) other).score, this.score);
    }
}
