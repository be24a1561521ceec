/*
 * Context shortcuts that build a new Country on each call for lookup and EEA check.
 */
@file:JvmName("CountryKt")

package me.sync.admob.sdk

import android.content.Context

val Context.country: String?
    get() = Country(this).get()

fun Context.isGdprCountry() = Country(this).isEEACountry()
