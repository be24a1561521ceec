package me.sync.callerid

/**
 * The overlay's view side, as its handlers and listeners see it: the active-call dialog.
 */
internal typealias BlockSettingsPresenter = ActiveCallDialog
