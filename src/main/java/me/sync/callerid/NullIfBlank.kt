package me.sync.callerid

/**
 * Null for blank text; see StringExtensionsKt.nullIfBlank.
 */
fun String?.nullIfBlank(): String? = StringExtensionsKt.nullIfBlank(this)

@JvmName("nullIfBlankOf")
fun nullIfBlank(text: String?): String? = StringExtensionsKt.nullIfBlank(text)
