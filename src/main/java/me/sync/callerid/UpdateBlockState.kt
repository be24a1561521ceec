package me.sync.callerid

/**
 * A change the overlay asks for on the number of the call: add it to the block list or take it
 * out. Each request is a new instance, so a state flow emits it even when it repeats the last one.
 */
internal sealed class UpdateBlockState {
    class Block : UpdateBlockState()

    class UnBlock : UpdateBlockState()
}
