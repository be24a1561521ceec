/*
 * Declares two callbacks, onStart and onStop, that take no arguments and return nothing.
 */
package me.sync.callerid;

public interface ActivityCallbacks2 {

    void onStart();

    void onStop();
}
