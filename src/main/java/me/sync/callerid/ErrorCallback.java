/*
 * Declares completion callbacks: onComplete takes no value, and onError receives a Throwable.
 */
package me.sync.callerid;

public interface ErrorCallback {

    void onComplete();

    void onError(Throwable error);
}
