/*
 * Lists two theme styles, Simple and Custom, neither carrying extra data.
 */
package me.sync.callerid;

public enum ThemeStyle {
    Simple,
    Custom;
}
