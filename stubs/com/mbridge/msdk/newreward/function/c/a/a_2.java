// Stand-in for Mintegral's campaign holder (com.mbridge.msdk.newreward.function.c.a.a_2, not
// served here): holds the campaign a load step works on.
package com.mbridge.msdk.newreward.function.c.a;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class a_2 {

    private final CampaignEx campaign;

    public a_2(CampaignEx campaign) {
        this.campaign = campaign;
    }

    /** The held campaign. */
    public CampaignEx h() {
        return campaign;
    }
}
