/*
 * A single shared Async instance that holds no value and is marked Incomplete.
 */
package me.sync.callerid.calls.flow

object Uninitialized : Async<Nothing>(false, true, null), Incomplete
