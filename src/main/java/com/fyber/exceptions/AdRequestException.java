package com.fyber.exceptions;

/**
 * A failure of an ad request, with the error code it reports.
 */
public final class AdRequestException extends Exception {
    private final String code;

    public AdRequestException(String code, String message) {
        super(message);
        this.code = code;
    }

    public final String getErrorCode() {
        return code;
    }
}
