package me.sync.callerid

/**
 * Kind of a finished call as stored with the call record and shown after the call. It travels in
 * parcels and intents by name.
 */
enum class CallType2 {
    INCOMING,
    OUTGOING,
    MISSED,
    REJECTED,
    NONE,
}

/**
 * The call-history name of the same type, used where a call record is saved.
 */
typealias CallHistoryType = CallType2
