/*
 * Lists the five outcomes a report operation can return, one being Success.
 */
package me.sync.caller_id_sdk.publics.results

enum class ReportResult {
    InvalidPhoneNumber,
    FailedReportingToServer,
    Success,
    ErrorNotRegisteredYet,
    ErrorNotInitializedYet,
}
