/*
 * Native loader that is also bound to a single ad unit.
 */
package me.sync.admob.sdk

interface ISingleNativeAdLoader : INativeAdLoader, ISingleAdLoader
