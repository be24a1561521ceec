/*
 * Function0 that returns source.viewModel.get() anew on every invoke call.
 */
package me.sync.callerid

internal class ValueLambda(
    private val source: BlockListRepositoryImpl
) : Function0<Any?> {

    override fun invoke(): Any? {
        return source.viewModel.get()
    }
}
