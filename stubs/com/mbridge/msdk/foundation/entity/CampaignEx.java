// Stand-in for Mintegral's CampaignEx (com.mbridge.msdk.foundation.entity, not served here): the
// campaign record, with the MRAID field that newreward/function/c/c/w reads and rewrites.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {

    /** The campaign's MRAID markup, or the path of the cached HTML file once it was written. */
    private String mraid;

    public String getMraid() {
        return mraid;
    }

    public void setMraid(String mraid) {
        this.mraid = mraid;
    }
}
