/*
 * Four setup view kinds: Setup, DrawOnTop, Special and AutoStart.
 */
package me.sync.callerid;

public enum SetupViewType {
    Setup,
    DrawOnTop,
    Special,
    AutoStart,
}
