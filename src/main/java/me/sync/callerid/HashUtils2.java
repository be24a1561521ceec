/*
 * Multiplies i by the sum of str.hashCode() and hash. For example, ("a", 0, 31) gives 31 × 97 =
 * 3007; overflow wraps, and a null str throws.
 */
package me.sync.callerid;

public final class HashUtils2 {
    public static int combineHash(String str, int hash, int i) {
        return i * (str.hashCode() + hash);
    }
}
