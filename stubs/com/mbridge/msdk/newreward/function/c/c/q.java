// Stand-in for Mintegral's load step (com.mbridge.msdk.newreward.function.c.c.q, not served here):
// one step of a campaign's load chain, which reports to the callback when it is done.
package com.mbridge.msdk.newreward.function.c.c;

public abstract class q {

    /** Runs the step; the callback is told once when it is done. */
    public abstract void a(int i, x callback);
}
