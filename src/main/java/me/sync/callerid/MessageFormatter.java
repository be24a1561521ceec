package me.sync.callerid;

public final class MessageFormatter {

    /**
     * Appends "true" or "false", so ("enabled=", true) returns "enabled=true".
     */
    public static String appendBoolean(String text, boolean flag) {
        var builder = new StringBuilder(text);
        builder.append(flag);
        return builder.toString();
    }
}
