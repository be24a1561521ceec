/*
 * Singleton Error object with no message, shareable as one error value.
 */
package me.sync.admob.sdk

object NoAddUnitsError : Error()
