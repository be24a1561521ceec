package me.sync.callerid;

/**
 * Anything that can be ended through a single finish call.
 */
public interface Finishable {
    void finish();
}
