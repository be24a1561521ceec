// Stand-in for Google's User Messaging Platform ConsentForm (com.google.android.ump, not served
// here): a loaded consent form, and the listeners of the form calls.
package com.google.android.ump;

public interface ConsentForm {

    /** Told when a form was closed: a null error when it completed. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
