/*
 * Turns a blank string into null and returns anything else unchanged, null included; for example,
 * "  " becomes null.
 */
package me.sync.callerid;

import kotlin.text.StringsKt;

public final class StringExtensionsKt {
    public static final String nullIfBlank(String str) {
        return (str == null || !StringsKt.isBlank(str)) ? str : null;
    }
}
