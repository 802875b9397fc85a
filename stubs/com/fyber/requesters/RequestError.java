/*
 * Stand-in for the ad service's request errors (com.fyber.requesters.RequestError). Their texts
 * are not in this tree; each error describes itself by its name.
 */
package com.fyber.requesters;

/**
 * The SDK defines more errors.
 */
public enum RequestError {
    UNKNOWN_ERROR,
    ERROR_REQUESTING_ADS,
    SDK_NOT_STARTED;

    public String getDescription() {
        return name();
    }
}
