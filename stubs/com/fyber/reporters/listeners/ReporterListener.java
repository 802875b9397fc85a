/*
 * Stand-in for the ad service's report listener (com.fyber.reporters.listeners), handed in by the app.
 */
package com.fyber.reporters.listeners;

public interface ReporterListener {
    void onSuccess();

    void onFailure(int statusCode);
}
