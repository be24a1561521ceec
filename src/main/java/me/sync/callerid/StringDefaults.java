/*
 * Exposes one shared one-element string array as a public constant.
 */
package me.sync.callerid;

public final class StringDefaults {
    /**
     * Final fixes only the reference; callers can still overwrite the element.
     */
    public static final String[] defaults = new String[]{""};
}
