package me.sync.callerid

/**
 * Holds only the header key string; the class adds no other state or behaviour.
 */
class SectionHeader(val mHeaderKey: String)
