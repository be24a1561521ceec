package me.sync.callerid;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

public final class AppIcons {

    /**
     * From API 26 an icon may be adaptive rather than a BitmapDrawable, so the direct cast is kept
     * for older releases only.
     */
    public static Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return AppIconHelper.getAppIcon(packageManager, packageName);
        } else {
            // An unknown package or a non-bitmap icon is printed and yields null.
            try {
                BitmapDrawable appIcon =
                        (BitmapDrawable) packageManager.getApplicationIcon(packageName);
                return appIcon.getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
