package me.sync.callerid

/**
 * An e-mail address of a given type; compared by trimmed address, ignoring case.
 */
class Email(
    val type: ContactType,
    val address: String
) {

    override fun equals(other: Any?): Boolean {
        if (other !is Email) {
            return false
        }

        return this.address.trim { it <= ' ' }.equals(other.address.trim { it <= ' ' }, ignoreCase = true)
    }

    /**
     * Folds case the same way equals does, so equal addresses get equal hashes.
     */
    override fun hashCode(): Int = address.trim { it <= ' ' }.map { it.uppercaseChar().lowercaseChar() }.hashCode()

    override fun toString(): String {
        return "Email(type=$type, address=$address)"
    }
}
