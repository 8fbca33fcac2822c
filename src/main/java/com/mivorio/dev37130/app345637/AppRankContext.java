package com.mivorio.dev37130.app345637;

/**
 * The owner an AppUsageRanker is created for.
 */
final class AppRankContext {
}
