package me.sync.callerid

/**
 * A change the overlay asks for on the number of the call: add it to the block list or take it
 * out.
 */
internal sealed class UpdateBlockState {
    object Block : UpdateBlockState()

    object UnBlock : UpdateBlockState()
}
