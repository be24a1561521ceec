package me.sync.callerid.calls.flow

import me.sync.callerid.CallStateListener

/**
 * The call-state listener that a call-state flow registers with CallStateMonitor.
 */
typealias FlowListener = CallStateListener
