package me.sync.callerid.sdk.result

/**
 * Represents the result of a suggest name operation.
 *
 * A suggest operation involves proposing a name for a given phone number. The result can be one of the following:
 *
 * - **Success**: The name suggestion was successfully processed.
 * - **EmptyName**: The operation failed because the suggested name is empty.
 * - **FailedReportingToServer**: The suggestion was not successfully reported to the server.
 * - **InvalidPhoneNumber**: The phone number provided is invalid.
 * - **ErrorNotRegistered**: The operation failed because the caller was not registered.
 * - **ErrorNotInitialized**: The operation failed because the SDK was not initialized.
 */
enum class SuggestNameResult {
    /**
     * Indicates that the name suggestion was successfully processed.
     */
    Success,

    /**
     * Indicates that the suggested name was empty.
     */
    EmptyName,

    /**
     * Indicates a failure in reporting the suggestion to the server.
     */
    FailedReportingToServer,

    /**
     * Indicates that the provided phone number is invalid.
     */
    InvalidPhoneNumber,

    /**
     * Indicates that the operation could not be completed because the caller was not registered.
     */
    ErrorNotRegistered,

    /**
     * Indicates that the operation could not be completed because the SDK was not initialized.
     */
    ErrorNotInitialized,
}
