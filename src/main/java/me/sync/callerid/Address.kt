/*
 * Declares two address value types: ContactAddress, a data class with generated equality, and
 * Address, which compares its six fields by hand and prints its numeric type through AddressTypes.
 */
package me.sync.callerid

data class ContactAddress(
    val type: AddressType,
    val street: String?,
    val city: String?,
    val state: String?,
    val country: String?,
)

public class Address(
    public val formatted: String?,
    public val street: String?,
    public val city: String?,
    public val state: String?,
    public val country: String?,
    public val type: Int
) {

    /**
     * Two instances are equal only when every field matches, including type; two null text fields
     * count as matching.
     */
    public override fun equals(other: Any?): Boolean = when {
        (this === other) -> true
        (other !is Address) -> false
        (formatted != other.formatted) -> false
        (street != other.street) -> false
        (city != other.city) -> false
        (state != other.state) -> false
        (country != other.country) -> false
        (type != other.type) -> false
        else -> true
    }

    // A type of 0 stands for no type
    public override fun hashCode(): Int = ((((((formatted?.hashCode() ?: 0) * 31 + (street?.hashCode() ?: 0)) * 31 + (city?.hashCode() ?: 0)) * 31 + (state?.hashCode() ?: 0)) * 31 + (country?.hashCode() ?: 0)) * 31) + (if (type != 0) IntHashing.hash(type) else 0)

    /**
     * The type is printed as the name AddressTypes.nameOf gives for the number, not as the raw
     * int.
     */
    public override fun toString(): String =
        "Address(formatted=${formatted}, street=${street}, city=${city}, state=${state}, country=${country}, type=${AddressTypes.nameOf(type)})"

}
