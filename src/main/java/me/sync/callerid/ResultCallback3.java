/*
 * Declares a callback that receives a ResultListener and a dismiss callback that takes no
 * arguments.
 */
package me.sync.callerid;

public interface ResultCallback3 {

    public void onResult(ResultListener resultListener);

    public void onDismiss();
}
