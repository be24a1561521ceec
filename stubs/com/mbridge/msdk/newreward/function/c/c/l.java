// Stand-in for Mintegral's load handler type (com.mbridge.msdk.newreward.function.c.c.l, not
// served here): w.java keeps the handler it is given and calls nothing on it.
package com.mbridge.msdk.newreward.function.c.c;

public interface l {
}
