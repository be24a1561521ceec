/*
 * Groups four values of independent, possibly nullable types into one data value.
 */
package me.sync.admob.common.flow

data class Four<T1 : Any?, T2 : Any?, T3 : Any?, T4 : Any?>(
    val t1: T1,
    val t2: T2,
    val t3: T3,
    val t4: T4)
