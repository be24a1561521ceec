package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.sdk.result.CallerIdResult

/**
 * Maps a found caller ID result of the server to the caller shown on screen.
 */
internal class CallerIdInfoMapper @Inject constructor() {

    fun map(callerIdInfo: CallerIdResult.CallerIdInfo): Contact2 =
        Contact2(
            uuid = DialogViewUtils.newUuid(),
            name = callerIdInfo.contactName.orEmpty(),
            suggestName = callerIdInfo.userSuggestedName.orEmpty(),
            thumbnailUrl = callerIdInfo.contactPhotoThumbnailUrl ?: callerIdInfo.contactPhotoUrl.orEmpty(),
            jobTitle = "",
            company = "",
            isBigSpammer = callerIdInfo.isBigSpammer,
            spamReportCount = callerIdInfo.numOfReportedAsSpam,
            attrSpammer = callerIdInfo.userSuggestedAsSpammer ?: false,
            geospace = Geospace(callerIdInfo.country, callerIdInfo.region),
            phones = emptyList(),
        )
}
