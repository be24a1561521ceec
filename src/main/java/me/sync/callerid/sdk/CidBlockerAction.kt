/*
 * The outcomes an action rule can choose for a number.
 */
package me.sync.callerid.sdk

enum class CidBlockerAction {
    Block,
    Proceed,
    None,
}
