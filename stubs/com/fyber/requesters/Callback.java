/*
 * Stand-in for the ad service's request callback (com.fyber.requesters.Callback), handed in by the app.
 */
package com.fyber.requesters;

public interface Callback {
    void onRequestError(RequestError error);
}
