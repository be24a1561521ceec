// Stand-in for Mintegral's load-step callback (com.mbridge.msdk.newreward.function.c.c.x, not
// served here).
package com.mbridge.msdk.newreward.function.c.c;

import com.mbridge.msdk.newreward.function.c.a.a_2;
import com.mbridge.msdk.newreward.function.c.a.b;

public interface x {

    /** Called once when the step is done, with the request, the campaign and the step itself. */
    void b(b requestModel, a_2 campaignHolder, q step);
}
