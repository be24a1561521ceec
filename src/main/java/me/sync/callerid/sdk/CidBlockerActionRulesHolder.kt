/*
 * Manages the action rules: add one or many, remove one or all.
 */
package me.sync.callerid.sdk

interface CidBlockerActionRulesHolder {
    fun addBlockerActionRule(rule: CidBlockerActionRule)
    fun addBlockerActionRules(rules: List<CidBlockerActionRule>)
    fun removeBlockerActionRule(rule: CidBlockerActionRule)
    fun removeAllBlockerActionRules()
}
