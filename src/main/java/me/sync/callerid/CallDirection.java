/*
 * Direction of a call: incoming, outgoing, or unknown when undetermined.
 */
package me.sync.callerid;

public enum CallDirection {
    INCOMING,
    OUTGOING,
    UNKNOWN,
}
