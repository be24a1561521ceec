/*
 * Applies themed colors to the TextView behind a resolver. Each styleable attribute that resolves
 * to a color is set on the view, and each unresolved attribute leaves the view's current value
 * unchanged.
 */
package me.sync.callerid

import android.annotation.SuppressLint
import android.widget.TextView
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.sdkcallerid.R

@SuppressLint("ResourceType")
internal fun applyTextViewTheme(colorAttributeResolver: ColorAttributeResolver) {
    // The cast is unconditional, so the resolver's view must be a TextView or a ClassCastException
    // is thrown.
    val view = colorAttributeResolver.view as TextView

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_textColor
    )?.let {
        view.setTextColor(it)
    }

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_textColorHint
    )?.let {
        view.setHintTextColor(it)
    }

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_textColorLink
    )?.let {
        view.setLinkTextColor(it)
    }

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_background
    )?.let {
        setBackgroundColorTint(view, it)
    }

    // Both background and backgroundTint tint the background, so when both resolve, this later
    // call overrides the first.
    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_backgroundTint
    )?.let {
        setBackgroundColorTint(view, it)
    }

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_textColorHighlight
    )?.let {
        view.highlightColor = it
    }

    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_android_drawableTint
    )?.let {
        view.setCompoundDrawablesTint(it)
    }

    // The platform and app drawableTint attributes share one setter, so when both resolve, this
    // one applies last and wins.
    colorAttributeResolver.resolveColor(
        R.styleable.Cid_Theme_TextView_drawableTint
    )?.let {
        view.setCompoundDrawablesTint(it)
    }
}
