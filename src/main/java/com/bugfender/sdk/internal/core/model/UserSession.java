/*
 * Pairs a Token account with a display name and tag, all three checked non-null at construction.
 * EntityMapper reads the three fields to build a BuildInfo.
 */
package com.bugfender.sdk.internal.core.model;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;

public class UserSession {

    private Token account;
    private String displayName;
    private String tag;

    public UserSession(Token account, String displayName, String tag) {
        // Checking before assignment means a half-built session is never stored.
        validate(account, displayName, tag);
        this.account = account;
        this.displayName = displayName;
        this.tag = tag;
    }

    /**
     * Same checks as the constructor.
     */
    public static UserSession of(Token account, String displayName, String tag) {
        return new UserSession(account, displayName, tag);
    }

    /**
     * The account is checked first, then displayName, then tag.
     */
    private void validate(Token account, String displayName, String tag) {
        ArgumentChecks.checkNotNull(account,
                foorv.spu(""));
        ArgumentChecks.checkNotNull(displayName, foorv.spu(""));
        ArgumentChecks.checkNotNull(tag,
                foorv.spu(""));
    }

    public Token getAccount() {
        return account;
    }

    public String getTag() {
        return tag;
    }

    public String getDisplayName() {
        return displayName;
    }
}
