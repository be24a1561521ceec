// Stand-in for Google's User Messaging Platform entry point (com.google.android.ump, not served
// here). No consent service or form UI is rebuilt: the consent state lives in memory
// (ConsentInformation), a consent form that is required completes at once with consent obtained,
// the privacy-options form completes with no error, and every callback comes on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UserMessagingPlatform() {
    }

    /** Told about a consent form that loaded. */
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    /** Told when a consent form could not load. */
    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    /** The process-wide consent information. */
    public static ConsentInformation getConsentInformation(Context context) {
        return InMemoryConsentInformation.INSTANCE;
    }

    /**
     * When consent is required, the form completes (consent becomes obtained); then, or at once
     * when no consent is required, the listener is told with no error.
     */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        MAIN.post(() -> {
            InMemoryConsentInformation.INSTANCE.completeConsentForm();
            listener.onConsentFormDismissed(null);
        });
    }

    /** Loads the consent form; it always loads. */
    public static void loadConsentForm(
            Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        MAIN.post(() -> successListener.onConsentFormLoadSuccess(new ConsentForm() {
            @Override
            public String toString() {
                return "ConsentForm{in-memory}";
            }
        }));
    }

    /** The privacy-options form completes, keeping the consent given; the listener gets no error. */
    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        MAIN.post(() -> listener.onConsentFormDismissed(null));
    }
}
