/*
 * Holds six constant strings and one replaceable cached string for the SDK, each loaded once in
 * the static initializer by passing a numeric key and the StringDefaults.defaults table to the
 * helper's getString.
 */
package me.sync.callerid;

import org.lsposed.lsparanoid.DeobfuscatorHelper;

/**
 * Определения данных для сдк.
 */
public final class AppConfig {

    public static final String lookupKey1;
    public static final String lookupKey2;
    public static final String lookupKey3;
    public static final String lookupKey4;
    public static final String lookupKey5;
    public static final String lookupKey6;
    /**
     * The only non-final field: volatile so a replacement written on one thread is seen by readers
     * on others; it starts with the value loaded in the static block.
     */
    public static volatile String cachedLookupKey;

    static {
        String[] defs = StringDefaults.defaults;
        lookupKey1 = DeobfuscatorHelper.getString(-912388425796L, defs);
        DeobfuscatorHelper.getString(-1114251888708L, defs);
        lookupKey2 = DeobfuscatorHelper.getString(-1298935482436L, defs);
        lookupKey3 = DeobfuscatorHelper.getString(-1406309664836L, defs);
        lookupKey4 = DeobfuscatorHelper.getString(-1483619076164L, defs);
        lookupKey5 = DeobfuscatorHelper.getString(-3171541223492L, defs);
        lookupKey6 = DeobfuscatorHelper.getString(-3274620438596L, defs);
        cachedLookupKey = DeobfuscatorHelper.getString(-3356224817220L, defs);
    }
}
