package me.sync.callerid.calls.flow

/**
 * Tuple that contains exactly 4 elements
 */
internal data class Four<T1, T2, T3, T4>(
    val t1: T1,
    val t2: T2,
    val t3: T3,
    val t4: T4,
)
