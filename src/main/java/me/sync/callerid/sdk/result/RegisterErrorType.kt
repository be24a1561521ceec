/*
 * Lists named error kinds, including catch-all Other and None, with no data or behavior attached.
 */
package me.sync.callerid.sdk.result

enum class RegisterErrorType {
    NoGoogleToken,
    BadGoogleToken,
    InvalidRequest,
    ToManyRequest,
    PushVerificationRequired,
    PushVerificationFailed,
    SendFirstLaunch,
    NoServerTokenInResponse,
    Other,
    None,
}
