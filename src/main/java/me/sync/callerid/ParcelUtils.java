package me.sync.callerid;

import android.os.Parcel;

public final class ParcelUtils {

    /**
     * Writes flags, then value, as two ints; reading must follow the same order.
     */
    public static void writeNullableInt(Parcel dest, int flags, Integer value) {
        dest.writeInt(flags);
        dest.writeInt(value);
    }
}
