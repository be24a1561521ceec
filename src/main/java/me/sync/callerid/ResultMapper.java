package me.sync.callerid;

import me.sync.caller_id_sdk.publics.CallerIdManager;
import me.sync.callerid.sdk.result.CallerIdResult;
import me.sync.callerid.sdk.result.RegisterErrorType;
import me.sync.callerid.sdk.result.RegisterResult;
import me.sync.callerid.sdk.result.ReportResult;
import me.sync.callerid.sdk.result.SuggestNameResult;
import me.sync.callerid.sdk.result.UnregisterResult;

/**
 * Turns the results of CallerIdSdk into the results of the V1 CallerIdManager facade. The V1 enums
 * carry the same names as the SDK ones, except that the V1 error names end in "Yet".
 */
public final class ResultMapper {

    public CallerIdManager.RegistrationResult mapToRegisterResult(RegisterResult result) {
        if (result instanceof RegisterResult.Success) {
            return CallerIdManager.RegistrationResult.Success;
        }
        if (result instanceof RegisterResult.Failure
                && ((RegisterResult.Failure) result).getErrorType() == RegisterErrorType.BadGoogleToken) {
            return CallerIdManager.RegistrationResult.BadGoogleToken;
        }
        return CallerIdManager.RegistrationResult.Failure;
    }

    public me.sync.caller_id_sdk.publics.results.UnregisterResult mapToUnregisterResult(UnregisterResult result) {
        return me.sync.caller_id_sdk.publics.results.UnregisterResult.valueOf(result.name());
    }

    public me.sync.caller_id_sdk.publics.results.ReportResult mapToReportResult(ReportResult result) {
        switch (result) {
            case Success:
                return me.sync.caller_id_sdk.publics.results.ReportResult.Success;
            case InvalidPhoneNumber:
                return me.sync.caller_id_sdk.publics.results.ReportResult.InvalidPhoneNumber;
            case ErrorNotRegistered:
                return me.sync.caller_id_sdk.publics.results.ReportResult.ErrorNotRegisteredYet;
            case ErrorNotInitialized:
                return me.sync.caller_id_sdk.publics.results.ReportResult.ErrorNotInitializedYet;
            default:
                return me.sync.caller_id_sdk.publics.results.ReportResult.FailedReportingToServer;
        }
    }

    /**
     * V1 has no result for an empty name: it counts as a report that did not reach the server.
     */
    public me.sync.caller_id_sdk.publics.results.ReportResult mapToReportResult(SuggestNameResult result) {
        switch (result) {
            case Success:
                return me.sync.caller_id_sdk.publics.results.ReportResult.Success;
            case InvalidPhoneNumber:
                return me.sync.caller_id_sdk.publics.results.ReportResult.InvalidPhoneNumber;
            case ErrorNotRegistered:
                return me.sync.caller_id_sdk.publics.results.ReportResult.ErrorNotRegisteredYet;
            case ErrorNotInitialized:
                return me.sync.caller_id_sdk.publics.results.ReportResult.ErrorNotInitializedYet;
            default:
                return me.sync.caller_id_sdk.publics.results.ReportResult.FailedReportingToServer;
        }
    }

    public me.sync.caller_id_sdk.publics.results.CallerIdResult mapToCallerIdResult(CallerIdResult result) {
        if (result instanceof CallerIdResult.CallerIdInfo) {
            CallerIdResult.CallerIdInfo info = (CallerIdResult.CallerIdInfo) result;
            return new me.sync.caller_id_sdk.publics.results.CallerIdResult.CallerIdInfo(
                    info.getContactName(),
                    info.getNumOfReportedAsSpam(),
                    info.isBigSpammer(),
                    info.getContactPhotoThumbnailUrl(),
                    info.getContactPhotoUrl(),
                    info.getCountry(),
                    info.getCountryCode(),
                    info.getRegion(),
                    info.getUserSuggestedName(),
                    info.getUserSuggestedAsSpammer(),
                    me.sync.caller_id_sdk.publics.results.CallerIdResult.CallerIdInfoStatus.valueOf(
                            info.getCallerIdInfoStatus().name()));
        }
        if (result instanceof CallerIdResult.ErrorWhileFetching) {
            CallerIdResult.ErrorWhileFetching error = (CallerIdResult.ErrorWhileFetching) result;
            return new me.sync.caller_id_sdk.publics.results.CallerIdResult.ErrorWhileFetching(
                    error.getUserSuggestedName(),
                    error.getUserSuggestedAsSpammer());
        }
        if (result instanceof CallerIdResult.PrivacyPolicyNotAcceptedYet) {
            return me.sync.caller_id_sdk.publics.results.CallerIdResult.PrivacyPolicyNotAcceptedYet.INSTANCE;
        }
        if (result instanceof CallerIdResult.InvalidPhoneNumber) {
            return me.sync.caller_id_sdk.publics.results.CallerIdResult.InvalidPhoneNumber.INSTANCE;
        }
        if (result instanceof CallerIdResult.ErrorNotRegisteredYet) {
            return me.sync.caller_id_sdk.publics.results.CallerIdResult.ErrorNotRegisteredYet.INSTANCE;
        }
        return me.sync.caller_id_sdk.publics.results.CallerIdResult.ErrorNotInitializedYet.INSTANCE;
    }
}
