/*
 * Ad loader that also reports which ad type it handles.
 */
package me.sync.admob.sdk

interface ITypedAdLoader : IAdLoader {
    val type: AdType
}
