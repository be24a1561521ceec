package me.sync.callerid

import me.sync.sdkcallerid.R

/**
 * Provides the transparent color resource as an integer.
 */
internal val ThemedDialogBehavior.transparentColor: Int
    get() = context.getColor(R.color.cid_transparent)
