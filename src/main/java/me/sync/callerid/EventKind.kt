package me.sync.callerid

/**
 * The kind of a contact event (ContactEvent); Custom keeps the raw label.
 */
sealed class EventKind {
    object Birthday : EventKind()
    object Anniversary : EventKind()
    object Other : EventKind()
    data class Custom(val label: String?) : EventKind()
}
