/*
 * Combines activity callbacks with the ad-preload condition, adding slot, cache-limit and
 * readiness queries.
 */
package me.sync.callerid;

import me.sync.admob.sdk.IShouldPreloadAdCondition;

public interface PreloadCondition extends ActivityCallbacks2, IShouldPreloadAdCondition {

    int getPreloadSlot();

    Integer getCacheLimit();

    boolean shouldPreload();

    boolean isPreloadReady();
}
