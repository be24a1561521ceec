// Stand-in for Google's User Messaging Platform FormError (com.google.android.ump, not served
// here): an error of a consent request or form, with its code and message.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FormError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
