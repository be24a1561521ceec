/*
 * Declares two argument-free boolean checks, isGranted and isEnabled, plus a reset method.
 */
package me.sync.callerid;

public interface PermissionChecker2 {
    boolean isGranted();
    boolean isEnabled();
    void reset();
}
