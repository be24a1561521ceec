package me.sync.caller_id_sdk.publics

/**
 * Source of a Caller ID action (search, call screen, messages screen, etc.).
 */
enum class CallerIdActionTrigger(val enumValue: String) {
    /**
     * The enumValue strings are the external form of each trigger. Renaming a constant is
     * harmless, but changing a string is not.
     */
    SEARCH("search"),
    INCOMING_CALL("incoming_call"),
    OUTGOING_CALL("outgoing_call"),
    MISSED_CALL_CONTACT("missed_call_contact"),
    SMS("sms"),
    MESSAGE_OTHER_APP("message_other_app")
}
