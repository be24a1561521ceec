/*
 * Immutable caller-id lookup record for one normalized phone number, with contact, spam, photo,
 * location, error code and fetch time.
 */
package me.sync.callerid

data class CachedCallerIdEntity(
    val id: Long,

    val fetchedTime: Long,

    val normalizedPhoneNumber: String,

    val contactName: String?,

    val numOfReportedAsSpam: Int,

    val isBigSpammer: Boolean,

    val contactPhotoThumbnailUrl: String?,

    val contactPhotoUrl: String?,
    
    val country: String?,
    
    val countryCode: String?,
    
    val region: String?,
    
    val errorCode: Int
)
