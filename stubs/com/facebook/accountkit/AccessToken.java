// Stand-in for Account Kit's AccessToken: the account of a verified phone number.
package com.facebook.accountkit;

public final class AccessToken {

    private final String accountId;

    AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
