// Stand-in for Google User Messaging Platform (UMP), the consent service: here no consent is required.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
