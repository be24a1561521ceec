// Stand-in for Mintegral's reward-video request model (com.mbridge.msdk.newreward.function.c.a.b,
// not served here): the request a load step works for; w.java only passes it on.
package com.mbridge.msdk.newreward.function.c.a;

public class b {
}
