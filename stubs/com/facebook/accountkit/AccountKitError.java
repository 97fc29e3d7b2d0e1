// Stand-in for Account Kit's AccountKitError: why a phone number could not be verified.
package com.facebook.accountkit;

public final class AccountKitError {

    public enum Type {
        NO_CODE_SENT("No code was sent to this number"),
        WRONG_CODE("The code is wrong");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
