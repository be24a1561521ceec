/*
 * Banner loader that is also bound to a single ad unit.
 */
package me.sync.admob.sdk

interface ISingleBannerAdLoader : IBannerAdLoader, ISingleAdLoader
