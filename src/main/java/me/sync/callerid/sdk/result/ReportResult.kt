package me.sync.callerid.sdk.result

/**
 * Represents the result of a report operation.
 *
 * A report operation involves reporting a phone number to the server. The result can be one of the following:
 *
 * - **Success**: The phone number was successfully reported.
 * - **FailedReportingToServer**: The phone number was not successfully reported to the server.
 * - **InvalidPhoneNumber**: The phone number provided is invalid.
 * - **ErrorNotRegistered**: The operation failed because the caller was not registered.
 * - **ErrorNotInitialized**: The operation failed because the SDK was not initialized.
 */
enum class ReportResult {
    /**
     * Indicates that the report was successfully sent to the server.
     */
    Success,

    /**
     * Indicates a failure in reporting to the server.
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
