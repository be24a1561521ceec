/*
 * Call-state listeners keyed by integer id in a publicly mutable HashMap.
 */
package me.sync.callerid;

import java.util.HashMap;

public final class ListenerMap {
    public final HashMap<Integer, CallStateListener> listeners = new HashMap<>();
}
