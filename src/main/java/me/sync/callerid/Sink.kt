package me.sync.callerid

/**
 * Something a view is bound to and later unbound from.
 */
interface Sink<T> {
    fun bind(view: T)

    fun unbind()
}
