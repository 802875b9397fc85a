/*
 * Two callbacks, one per outcome, each given the request type it concerns; the failure callback
 * also receives the cause.
 */
package co.solvania.proximity;

/**
 * Receives the outcome of a {@link GeofenceRequester} request.
 */
interface GeofenceRequestListener {

    void onRequestComplete(GeofenceRequester.RequestType requestType);

    void onRequestFailed(GeofenceRequester.RequestType requestType, Exception e);
}
