// Stand-in for Mintegral's cache-directory lookup (com.mbridge.msdk.foundation.same.b.e, not
// served here): the directory for a kind of cached file, under the app's cache directory.
package com.mbridge.msdk.foundation.same.b;

import java.io.File;

public final class e {

    private e() {
    }

    /**
     * The absolute path of the directory for this kind of cached file, created when missing. It lies
     * under java.io.tmpdir, which Android points at the app's cache directory.
     */
    public static String a(c kind) {
        File dir = new File(System.getProperty("java.io.tmpdir"), kind.dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
