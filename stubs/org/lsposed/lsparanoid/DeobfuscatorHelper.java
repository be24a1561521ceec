// Stand-in for LSParanoid's DeobfuscatorHelper (org.lsposed.lsparanoid, not served here). The code
// keeps its strings hidden behind ids and chunk tables; this stand-in decodes nothing: it ignores
// the table and answers a placeholder made from the id alone.
package org.lsposed.lsparanoid;

public final class DeobfuscatorHelper {

    private DeobfuscatorHelper() {
    }

    /**
     * Returns "lsp_" followed by the id in hexadecimal: the same text for the same id on every call,
     * and a different one for every other id. The chunks are not read.
     */
    public static String getString(long id, String[] chunks) {
        return "lsp_" + Long.toHexString(id);
    }
}
