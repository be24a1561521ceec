/*
 * A stateless singleton exception, so every throw shares one instance.
 */
package me.sync.admob.sdk

object RequestConsentInProgressException : Exception()
