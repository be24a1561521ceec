/*
 * Treats a contact as stale if it is flagged as a spammer or reported at least twice.
 */
package me.sync.callerid

fun Contact2.isStale(): Boolean {
    return attrSpammer || (spamReportCount >= 2)
}
