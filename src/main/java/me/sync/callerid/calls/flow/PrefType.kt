/*
 * Names the kinds of value a stored preference can hold; these tag a PrefValue.
 */
package me.sync.callerid.calls.flow

internal enum class PrefType {
    String,
    StringSet,
    Int,
    Long,
    Float,
    Boolean
}
