package me.sync.callerid;

public final class ToStringHelper {

    /**
     * Mutates builder and returns all of its content: with builder "a", ("b", ';') gives "ab;".
     */
    public static String appendWithChar(StringBuilder builder, String text, char ch) {
        builder.append(text);
        builder.append(ch);
        return builder.toString();
    }
}
