package com.mivorio.dev37130.app345637;

import java.util.List;

/**
 * Orders a list of apps (AppUsageEntry) in place by their recorded usages (UsageEvent).
 */
interface AppRanker {
    void rank(List apps, List usages);
}
