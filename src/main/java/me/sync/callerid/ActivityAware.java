/*
 * Single-method contract for running a check against a given activity.
 */
package me.sync.callerid;

import android.app.Activity;

public interface ActivityAware {

    void check(Activity activity);
}
