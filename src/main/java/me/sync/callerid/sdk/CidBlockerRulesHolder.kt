/*
 * Manages the blocking rules: add one or many, remove one or all.
 */
package me.sync.callerid.sdk

interface CidBlockerRulesHolder {
    fun addBlockerRule(rule: CidBlockerRule)
    fun addBlockerRules(rules: List<CidBlockerRule>)
    fun removeBlockerRule(rule: CidBlockerRule)
    fun removeAllBlockerRules()
}
