/*
 * Exposes a mutable game setup config that may be null.
 */
package me.sync.callerid.sdk

interface CidGameSetupConfigProvider {
    var gameSetupConfig: CidGameSetupConfig?
}
