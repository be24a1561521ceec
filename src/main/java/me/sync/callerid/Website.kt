/*
 * Website entry whose equality and hash depend only on its address and ignore the type label.
 */
package me.sync.callerid

data class Website(
    val address: String,
    val type: AddressLabel
) {
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Website -> address.replace("http://", "").replace("https://", "").trim { it <= ' ' }.equals(
                other.address.replace("http://", "").replace("https://", "").trim { it <= ' ' },
                ignoreCase = true
            )
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Normalized like equals: scheme, surrounding whitespace and letter case are ignored
        return address.replace("http://", "").replace("https://", "").trim { it <= ' ' }
            .map { it.uppercaseChar().lowercaseChar() }
            .hashCode()
    }
}
