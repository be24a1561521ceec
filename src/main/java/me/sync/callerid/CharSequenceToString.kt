/*
 * Stateless function object that turns any CharSequence into its String form.
 */
package me.sync.callerid

internal object CharSequenceToString : Function1<CharSequence, String> {
    override fun invoke(str: CharSequence): String {
        return str.toString()
    }
}
