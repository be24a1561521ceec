/*
 * Lists three constants used for first-launch handling: SendFirstLaunch, NoActivity and Other.
 */
package me.sync.callerid;

public enum FirstLaunchAction {
    SendFirstLaunch,
    NoActivity,
    Other
}
