// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit, not served here): a plain
// indeterminate ProgressBar whose spinner takes the color given to setColor.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Tints the spinner with the color (an ARGB int). */
    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
