/*
 * Supplies a ringtone Uri through a single getter.
 */
package me.sync.callerid;

import android.net.Uri;

public interface RingtoneUriProvider {
    public Uri getUri();
}
