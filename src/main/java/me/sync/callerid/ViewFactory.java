/*
 * Abstract base for building a View from a Context, a String and an AttributeSet.
 */
package me.sync.callerid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewFactory {
    public abstract View createView(Context context, String str, AttributeSet attributeSet);
}
