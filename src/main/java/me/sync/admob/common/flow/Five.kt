/*
 * Holds five independently typed values with data-class equality and destructuring.
 */
package me.sync.admob.common.flow

data class Five<T1, T2, T3, T4, T5>
    constructor(val t1: T1, val t2: T2, val t3: T3, val t4: T4, val t5: T5)
