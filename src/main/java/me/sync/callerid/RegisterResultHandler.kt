/*
 * Turns a registration result into calls on the SDK's register callback: success calls
 * onRegisterSuccess, and failure calls onRegisterError with the result code, a numeric error type
 * and the error.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult

internal class RegisterResultHandler(
    private val callback: CallerIdSdk.IRegisterCallback
) : (RegisterResult) -> Unit {

    override fun invoke(result: RegisterResult) {
        when (result) {
            is RegisterResult.Failure -> {
                callback.onRegisterError(
                    CallerIdSdk.RegisterError(
                        result.code,
                        when (result.errorType) {
                            RegisterErrorType.NoGoogleToken -> 1
                            RegisterErrorType.BadGoogleToken -> 2
                            RegisterErrorType.InvalidRequest -> 3
                            RegisterErrorType.ToManyRequest -> 4
                            RegisterErrorType.PushVerificationRequired -> 5
                            RegisterErrorType.PushVerificationFailed -> 6
                            RegisterErrorType.SendFirstLaunch -> 7
                            RegisterErrorType.NoServerTokenInResponse -> 8
                            RegisterErrorType.Other -> 9
                            RegisterErrorType.None -> -1
                        },
                        result.error
                    )
                )
            }
            RegisterResult.Success -> {
                callback.onRegisterSuccess()
            }
        }
    }
}
