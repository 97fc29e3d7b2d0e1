// Stand-in for Account Kit's AccountKitLoginResult: the outcome of a phone verification, an error or an access token.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccountKitError error;
    private final AccessToken accessToken;

    AccountKitLoginResult(AccountKitError error, AccessToken accessToken) {
        this.error = error;
        this.accessToken = accessToken;
    }

    public AccountKitError getError() {
        return error;
    }

    /**
     * Always false here; in Account Kit it is true when the user leaves the login screen.
     */
    public boolean wasCancelled() {
        return false;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Always null here; Account Kit gives a code when set up for authorization-code responses.
     */
    public String getAuthorizationCode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error == null ? null : error.getErrorType().name());
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String type = in.readString();
            String accountId = in.readString();
            return new AccountKitLoginResult(type == null ? null : new AccountKitError(AccountKitError.Type.valueOf(type)),
                    accountId == null ? null : new AccessToken(accountId));
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
