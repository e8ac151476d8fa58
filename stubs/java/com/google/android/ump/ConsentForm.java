// Stand-in for Google User Messaging Platform (UMP), the consent service: here no consent is required.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
