/*
 * Callback invoked once an animation has finished, taking no arguments.
 */
package me.sync.callerid;

public interface AnimationListener {

    void onAnimationEnd();
}
