package me.sync.callerid;

/**
 * Chunk table that DeobfuscatorHelper reads the constants of ConfigKeys from.
 */
public final class DeobfuscationData {
    public static final String[] chunks = new String[]{""};
}
