/*
 * Runs a single remove-all or add-list geofence request through a GoogleApiClient built once per
 * instance. request stores the type, the list and the listener in fields and then connects.
 * onConnected sends the call with the transitions PendingIntent. onResult disconnects and reports
 * to the listener. Because the request lives in those fields, one instance carries one request at
 * a time, and a second request made before the first reports replaces the first one's type, list
 * and listener.
 */
package co.solvania.proximity;

import bootstrap.Strings;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.List;

/**
 * Makes one geofence request to the GeofencingApi: connects, sends it with the transitions
 * PendingIntent, disconnects and tells the listener how it went.
 */
class GeofenceRequester implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    /**
     * Handed back to the listener so it can tell which call finished.
     */
    enum RequestType {
        REMOVE_ALL,
        ADD_LIST
    }

    private final Context context;
    private final GoogleApiClient apiClient;
    private RequestType requestType;
    private List<Geofence> geofences;
    private GeofenceRequestListener listener;

    public GeofenceRequester(Context context) {
        this.context = context;
        // Registers this object for both the connection callbacks and the failure callback, so
        // every connection outcome arrives in the methods below.
        this.apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void removeAllGeofences(GeofenceRequestListener listener) {
        request(RequestType.REMOVE_ALL, null, listener);
    }

    public void addGeofences(List<Geofence> geofences, GeofenceRequestListener listener) {
        request(RequestType.ADD_LIST, geofences, listener);
    }

    /**
     * The fields are set before connecting because onConnected reads them when the connection is
     * made.
     */
    private void request(RequestType requestType, List<Geofence> geofences, GeofenceRequestListener listener) {
        this.requestType = requestType;
        this.geofences = geofences;
        this.listener = listener;
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            PendingIntent pendingIntent = ProximityUtils.getTransitionsPendingIntent(context);
            // REMOVE_ALL removes by PendingIntent, dropping every geofence registered with that
            // intent. The geofences field is null in that case and is not read.
            PendingResult<Status> result = (requestType == RequestType.REMOVE_ALL)
                    ? LocationServices.GeofencingApi.removeGeofences(apiClient, pendingIntent)
                    : LocationServices.GeofencingApi.addGeofences(apiClient, geofences, pendingIntent);
            // The outcome arrives in onResult, which also disconnects.
            result.setResultCallback(this);
        } catch (SecurityException e) {
            apiClient.disconnect();
            listener.onRequestFailed(requestType, e);
        }
    }

    @Override
    public void onResult(Status status) {
        // Disconnects before notifying, so a listener that starts another request on this instance
        // triggers a fresh connect.
        apiClient.disconnect();
        if (status.isSuccess()) {
            listener.onRequestComplete(requestType);
        } else {
            // The failure message includes the Status text.
            listener.onRequestFailed(requestType, new IllegalStateException(Strings.text("") + status));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // There is no connection to close here; the message carries the connection error code.
        listener.onRequestFailed(requestType, new IllegalStateException(Strings.text("") + connectionResult.getErrorCode()));
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
