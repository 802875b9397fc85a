/*
 * Holds a single non-null token string and is used as the account of a UserSession. TokenMapper
 * turns it into an AppKey.
 */
package com.bugfender.sdk.internal.core.model;

import app.bootstrap.foorv;

import com.bugfender.sdk.internal.core.util.ArgumentChecks;

public class Token {
    private String token;

    public Token(String token) {
        // The check runs before assignment.
        validate(token);
        this.token = token;
    }

    public static Token of(String token) {
        return new Token(token);
    }

    private void validate(String token) {
        ArgumentChecks.checkNotNull(token, foorv.spu(""));
    }

    public String getToken() {
        return token;
    }
}
