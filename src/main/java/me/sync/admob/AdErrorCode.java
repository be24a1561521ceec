/*
 * Enumerates ad failure kinds, from internal and network errors to no-fill cases, with OTHER as
 * catch-all.
 */
package me.sync.admob;

public enum AdErrorCode {
    ERROR_CODE_INTERNAL_ERROR,

    ERROR_CODE_INVALID_REQUEST,

    ERROR_CODE_NETWORK_ERROR,

    ERROR_CODE_NO_FILL,

    ERROR_CODE_APP_ID_MISSING,

    ERROR_CODE_REQUEST_ID_MISMATCH,

    ERROR_CODE_INVALID_AD_STRING,

    ERROR_CODE_MEDIATION_NO_FILL,

    OTHER,
}
