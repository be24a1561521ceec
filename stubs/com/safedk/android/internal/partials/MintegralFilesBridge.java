// Stand-in for SafeDK's MintegralFilesBridge (com.safedk.android.internal.partials, not served
// here): the bridge the Mintegral code opens its files through; here it just opens them.
package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class MintegralFilesBridge {

    private MintegralFilesBridge() {
    }

    /** Opens (creating or truncating) the file for writing, as new FileOutputStream(file) does. */
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
