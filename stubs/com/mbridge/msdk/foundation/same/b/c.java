// Stand-in for Mintegral's cache-directory kinds (com.mbridge.msdk.foundation.same.b.c, not served
// here): each kind names the sub-directory its files are cached in.
package com.mbridge.msdk.foundation.same.b;

public enum c {
    /** Cached HTML pages (MRAID markup written to files). */
    MBRIDGE_700_HTML("mbridge_700_html");

    final String dirName;

    c(String dirName) {
        this.dirName = dirName;
    }
}
