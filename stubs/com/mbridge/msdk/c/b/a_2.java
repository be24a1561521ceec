// Stand-in for Mintegral's SDK-settings holder (com.mbridge.msdk.c.b.a_2, not served here): the
// process-wide instance w.java asks for the script it writes ahead of MRAID markup.
package com.mbridge.msdk.c.b;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** The process-wide instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /**
     * The SDK script for MRAID pages. The script comes from the ad network's settings, which are not
     * part of this build, so there is none: the text is empty and the page holds only its markup.
     */
    public String b() {
        return "";
    }
}
