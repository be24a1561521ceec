package me.sync.callerid

/**
 * Postal address types; code is the ContactsContract StructuredPostal.TYPE code stored in
 * Address.type.
 */
enum class AddressTypes(val code: Int) {
    HOME(1),
    WORK(2),
    OTHER(3),
    ;

    companion object {
        /**
         * The name of the type with this code, or the code itself when no type has it.
         */
        fun nameOf(code: Int): String = values().find { it.code == code }?.name ?: code.toString()
    }
}

/**
 * The position of the address type with this code (HOME 0, WORK 1, OTHER 2), or -1 when no type
 * has it.
 */
internal fun Int.hashWhenPhone(): Int = AddressTypes.values().indexOfFirst { it.code == this }
