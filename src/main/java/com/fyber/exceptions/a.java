package com.fyber.exceptions;

/**
 * A failure of an ad request, with the error code it reports.
 */
public final class a extends Exception {
    private final String code;

    public a(String code, String message) {
        super(message);
        this.code = code;
    }

    public final String a() {
        return code;
    }
}
