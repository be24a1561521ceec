/*
 * Caches a campaign's MRAID markup as a local HTML file and replaces the campaign's MRAID value
 * with that file's absolute path. The file is named by the MD5 of the markup, and its content is a
 * script element followed by the markup. The callback receives the request model, the campaign
 * holder and this object both when there is no markup and after the write attempt, so a failed
 * write ends with an empty MRAID value rather than an exception.
 */
package com.mbridge.msdk.newreward.function.c.c;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.safedk.android.internal.partials.MintegralFilesBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class w extends q {

    private final com.mbridge.msdk.newreward.function.c.a.b a;

    private final com.mbridge.msdk.newreward.function.c.a.a_2 b;

    private final l c_3;

    public w(com.mbridge.msdk.newreward.function.c.a.b requestModel, com.mbridge.msdk.newreward.function.c.a.a_2 campaignHolder, l handler) {
        this.a = requestModel;
        this.b = campaignHolder;
        this.c_3 = handler;
    }

    /**
     * Writes the MRAID markup, prefixed with the SDK script, into a cached HTML file
     * and points the campaign at that file; on failure the MRAID markup is cleared.
     */
    @Override // com.mbridge.msdk.newreward.function.c.c.q
    public final void a(int i, x callback) {
        CampaignEx campaign = this.b.h();
        // With no MRAID markup there is nothing to write, so the callback runs at once and the
        // campaign is left unchanged.
        if (TextUtils.isEmpty(campaign.getMraid())) {
            callback.b(this.a, this.b, this);
            return;
        }
        String cacheDir = com.mbridge.msdk.foundation.same.b.e.a(com.mbridge.msdk.foundation.same.b.c.MBRIDGE_700_HTML);
        // Hashing the markup gives identical markup the same file name, and opening a
        // FileOutputStream truncates any existing file, so a repeat overwrites it.
        String md5 = SameMD5.getMD5(campaign.getMraid());
        // If no hash comes back, the current time in milliseconds is used instead so the file
        // still gets a name.
        if (TextUtils.isEmpty(md5)) {
            md5 = String.valueOf(System.currentTimeMillis());
        }
        String fileName = md5 + ".html";
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(cacheDir, fileName);
            fileOutputStream = MintegralFilesBridge.fileOutputStreamCtor(file);
            // The written bytes are a script element wrapping the text returned by that call, then
            // the original markup; getBytes uses the platform default charset.
            fileOutputStream.write(("<script>" + com.mbridge.msdk.c.b.a_2.a().b() + "</script>" + campaign.getMraid()).getBytes());
            fileOutputStream.flush();
            // The MRAID field is swapped for the path only after both write and flush succeed, so
            // from here on getMraid returns a file path, not markup.
            campaign.setMraid(file.getAbsolutePath());
        } catch (Exception writeError) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Any failure while opening or writing sets the MRAID value to empty, so the campaign
            // never refers to a partly written file.
            campaign.setMraid("");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached after success and failure alike, because the catch block does not rethrow.
        callback.b(this.a, this.b, this);
    }
}
