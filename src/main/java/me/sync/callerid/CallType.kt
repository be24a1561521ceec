package me.sync.callerid

/**
 * Direction of the call an overlay or a caller-info lookup is for. The order matters: callers map
 * it by ordinal (0 incoming, 1 outgoing).
 */
enum class CallType {
    Incoming,
    Outgoing,
}
