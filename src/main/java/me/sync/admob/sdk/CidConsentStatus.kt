package me.sync.admob.sdk

import com.google.android.ump.ConsentInformation

/**
 *  UNKNOWN - consent status is unknown
 *  NOT_REQUIRED - user consent is not required
 *  REQUIRED - user consent is required but not yet obtained
 *  OBTAINED - user consent has been obtained
 */
enum class CidConsentStatus {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED,
    OBTAINED,
    ;

    companion object {

        /**
         * @param status
         * * [com.google.android.ump.ConsentInformation.getConsentStatus]
         * * [com.google.android.ump.ConsentInformation.ConsentStatus.OBTAINED]
         * * [com.google.android.ump.ConsentInformation.ConsentStatus.NOT_REQUIRED]
         * * [com.google.android.ump.ConsentInformation.ConsentStatus.REQUIRED]
         * * [com.google.android.ump.ConsentInformation.ConsentStatus.UNKNOWN]
         */
        fun status(
            status: Int,
            fallback: CidConsentStatus = UNKNOWN,
        ): CidConsentStatus {
            // Maps UMP integer constants to this enum; any unmapped value yields fallback, which
            // is UNKNOWN by default.
            return when (status) {
                ConsentInformation.ConsentStatus.UNKNOWN -> UNKNOWN
                ConsentInformation.ConsentStatus.NOT_REQUIRED -> NOT_REQUIRED
                ConsentInformation.ConsentStatus.REQUIRED -> REQUIRED
                ConsentInformation.ConsentStatus.OBTAINED -> OBTAINED
                else -> fallback
            }
        }
    }
}
