package me.sync.callerid

/**
 * Sending first_launch is what CallerIdAvailabilityChecker does.
 */
typealias SendFirstLaunchUseCase = CallerIdAvailabilityChecker
