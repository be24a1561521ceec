/*
 * Describes a contact in flat string form, keeping raw phones beside their normalized forms plus a
 * lookup key; emails, websites, addresses, company and job title are optional and default to null.
 */
package me.sync.callerid.contacts.base.model

data class SimpleDeviceContact(
    val phones: List<String>,
    val normalizedPhones: List<String>,
    val name: String,
    val avatar: String,
    val lookupKey: String,
    val emails: List<String>? = null,
    val websites: List<String>? = null,
    val addresses: List<String>? = null,
    val company: String? = null,
    val jobTitle: String? = null
) {

    /**
     * Folds all ten properties in declaration order with factor 31, matching the fields the
     * generated equals compares.
     */
    override fun hashCode(): Int {
        var result = phones.hashCode()
        result = 31 * result + normalizedPhones.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + lookupKey.hashCode()
        // A null list adds 0 while an empty list's hash is 1, so null and empty hash differently,
        // just as equals treats them as unequal.
        result = 31 * result + (emails?.hashCode() ?: 0)
        result = 31 * result + (websites?.hashCode() ?: 0)
        result = 31 * result + (addresses?.hashCode() ?: 0)
        result = 31 * result + (company?.hashCode() ?: 0)
        result = 31 * result + (jobTitle?.hashCode() ?: 0)
        return result
    }

}
