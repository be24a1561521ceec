/*
 * A reminder choice with a delay, title and theme style; its hash and text are built from all
 * three fields.
 */
package me.sync.callerid

data class ReminderOption(val delay: Long, val title: String, val type: ThemeStyle) {
    override fun hashCode(): Int {
        val hash = HashUtils2.combineHash(title, delay.hashCode() * 31, 31)
        return type.hashCode() + hash
    }

    override fun toString(): String = "Reminder(delay=$delay, title=$title, type=$type)"
}
