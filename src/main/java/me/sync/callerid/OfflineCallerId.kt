/*
 * Holds one offline caller record, with equality and hashing over all seven fields, so two
 * instances with the same values act as the same key in maps and sets.
 */
package me.sync.callerid

class OfflineCallerId(
    val recordId: Long,
    val name: String?,
    val phoneNumber: String,
    val thumbnailPath: String?,
    val photoPath: String?,
    val reportedAsSpam: Int,
    val isBigSpammer: Boolean,
) {
    /**
     * Combines fields with the multiplier 31, counting null strings as 0 and isBigSpammer as 1 or
     * 0, and uses the same fields as equals, so equal objects share a hash.
     */
    override fun hashCode(): Int {
        var result = recordId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        result = 31 * result + (photoPath?.hashCode() ?: 0)
        result = 31 * result + reportedAsSpam.hashCode()
        result = 31 * result + (if (isBigSpammer) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfflineCallerId) return false

        if (recordId != other.recordId) return false
        if (name != other.name) return false
        if (phoneNumber != other.phoneNumber) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (photoPath != other.photoPath) return false
        if (reportedAsSpam != other.reportedAsSpam) return false
        if (isBigSpammer != other.isBigSpammer) return false

        return true
    }

    /**
     * The label printed is OfflineCallerIdDTO and recordId appears as id, so log lines do not show
     * the class name.
     */
    override fun toString(): String {
        return "OfflineCallerIdDTO(id=$recordId, name=$name, phoneNumber=$phoneNumber, thumbnailPath=$thumbnailPath, photoPath=$photoPath, reportedAsSpam=$reportedAsSpam, isBigSpammer=$isBigSpammer)"
    }

}
