package me.sync.callerid

/**
 * A lazy value without synchronization, for values read from one thread only (views, the main
 * thread).
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
