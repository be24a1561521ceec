package me.sync.callerid;

/**
 * Chunk table that DeobfuscatorHelper reads the SDK's hidden strings from.
 */
public final class StringChunks {
    public static final String[] chunks = new String[]{""};
}
