package me.sync.admob.sdk

import com.google.android.ump.ConsentInformation

/**
 *  UNKNOWN - the privacy options requirement status is unknown
 *  NOT_REQUIRED - the privacy options entry point is not required
 *  REQUIRED - the privacy options entry point is required based on user consent obtained in the UMP SDK
 */
enum class CidPrivacyOptionsRequirementStatus {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED,
    ;

    companion object {
        fun status(
            status: ConsentInformation.PrivacyOptionsRequirementStatus?,
            fallback: CidPrivacyOptionsRequirementStatus = UNKNOWN,
        ): CidPrivacyOptionsRequirementStatus {
            // The when is exhaustive over the nullable enum, so only null falls back; adding a UMP
            // value breaks compilation here.
            return when (status) {
                null -> fallback
                ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN -> UNKNOWN
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED -> NOT_REQUIRED
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> REQUIRED
            }
        }
    }
}
