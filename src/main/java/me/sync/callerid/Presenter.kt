package me.sync.callerid

/**
 * A presenter bound to its view; the view is null while unbound. FragmentUtilsKt reaches the
 * fragment, context and activity through it.
 */
interface Presenter<V> {
    val view: V?
}
