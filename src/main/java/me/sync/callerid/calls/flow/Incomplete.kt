package me.sync.callerid.calls.flow

// "Forking" pattern for Nullable Flow
// If flow emits Optional(null) then it is marked with special interface
// that signals to downstream chain that this is an incomplete sequence belonging to a longer chain
interface Incomplete
