/*
 * Describes one preference key with a presence flag, a type tag and a raw value.
 */
package me.sync.callerid.calls.flow

internal data class PrefValue(
    val key: String?,
    val isPresent: Boolean,
    val type: PrefType?,
    val value: Any?,
) {
    companion object {
        /**
         * none leaves both type and value null, with isPresent false; some requires both and sets
         * isPresent true.
         */
        fun none(key: String?): PrefValue = PrefValue(key, false, null, null)

        fun some(key: String?, type: PrefType, value: Any): PrefValue =
            PrefValue(key, true, type, value)
    }
}
