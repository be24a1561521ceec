/*
 * Supplies the transparent color resolved from the owner's context, reading it again on each call.
 */
package me.sync.callerid

import me.sync.sdkcallerid.R

internal class TransparentColorProvider2(
    private val owner: ThemedDialogBehavior2
): () -> Int {
    override fun invoke(): Int {
        return owner.context.getColor(R.color.cid_transparent)
    }
}
