/*
 * Holds one contact row read from the device; the defaults let a contact be built with only some
 * fields filled in.
 */
package me.sync.callerid.contacts.base.model

data class DeviceContact(
    val id: Long = 0,
    val phoneNumber: String = "",
    val contactKey: String? = null,
    val displayName: String? = null,
    val photoThumbnailUri: String? = null,
) {

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + (contactKey?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (photoThumbnailUri?.hashCode() ?: 0)
        return result
    }

    /**
     * Only the id decides emptiness, so a default-built contact with id 0 counts as empty even
     * when a phone or name is set.
     */
    fun isEmpty(): Boolean = id == 0L
}
