package me.sync.callerid

import me.sync.callerid.sdk.result.RegisterErrorType

/**
 * Why a step that needs the registration state failed: the same kinds RegisterErrorType names.
 */
typealias RegistrationState = RegisterErrorType
