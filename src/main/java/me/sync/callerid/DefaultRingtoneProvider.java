package me.sync.callerid;

import android.media.RingtoneManager;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DefaultRingtoneProvider implements RingtoneUriProvider {

  @Inject
  public DefaultRingtoneProvider() {
  }

  @Override
  public final Uri getUri() {
    // Any platform failure is logged and null returned, so callers must handle a missing
    // notification sound Uri.
    try {
      return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    } catch (Exception e) {
      ErrorLogger.logError(e);
      return null;
    }
  }
}
