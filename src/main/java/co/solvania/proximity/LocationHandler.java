/*
 * Wraps a Google Play services location client and feeds its fixes to a BeaconEventListener.
 * connect() checks a permission and starts the client, and onConnected then registers low-power
 * updates, schedules the default alarm through AlarmScheduler and notifies the waiting
 * ConnectionListener once. switchToHighAccuracy() replaces the request with a balanced-power one.
 * The next fix then shows a notification and drops back to passive mode. Each non-null fix
 * re-schedules the alarm, and disconnect() removes the updates and cancels that alarm before
 * closing the client.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * One instance serves as connection callback, failure listener and location listener, so the same
 * object is passed to both the request and remove calls, letting removal find the registered
 * request.
 */
class LocationHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient apiClient;
    private Context context;
    private BeaconEventListener locationListener;
    /**
     * True only from startHighAccuracyUpdates() until the next non-null fix arrives in
     * onLocationChanged.
     */
    private boolean highAccuracy;
    /**
     * One-shot callback: onConnected invokes it and then clears it.
     */
    private ConnectionListener connectionListener;

    public LocationHandler(Context context, BeaconEventListener locationListener) {
        this.context = context;
        this.locationListener = locationListener;
        this.apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void startPassiveUpdates() {
        // Removing first means a mode switch replaces the earlier request instead of adding a
        // second one for this listener.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        highAccuracy = false;

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_NO_POWER)
                .setInterval(60000)
                .setFastestInterval(60000);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    private void startHighAccuracyUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        highAccuracy = true;

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(60000)
                .setFastestInterval(60000);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    private void scheduleDefaultAlarm(){
        AlarmScheduler.scheduleDefaultAlarm(context);
    }

    public void connect(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;

        // The listener is stored even when a connection is already under way, so a pending connect
        // still reports to it. If the client is already connected it is not called until the next
        // onConnected.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            String requiredPermission = StringDecoder.decode("");
            // Without the permission nothing connects and the stored listener stays uncalled.
            if(ProximityUtils.hasPermission(context, requiredPermission)) {
                Logger.logDebug(StringDecoder.decode(""));
                apiClient.connect();
            } else {
                Logger.logError(StringDecoder.decode("") + requiredPermission);
            }
        } else {
            Logger.logDebug(StringDecoder.decode(""));
        }
    }

    public boolean isDisconnected(){
        return !apiClient.isConnected() && !apiClient.isConnecting();
    }

    public void disconnect() {
        // While the client is still connecting this does nothing, so the alarm and updates set up
        // later by onConnected remain.
        if (apiClient.isConnected()) {
            Logger.logDebug(StringDecoder.decode(""));
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            AlarmScheduler.cancelDefaultAlarm(context);
            apiClient.disconnect();
        } else {
            Logger.logDebug(StringDecoder.decode(""));
        }
    }

    /**
     * Returns null when the permission is missing or the client is not connected; otherwise the
     * provider's cached fix, which can itself be null.
     */
    public Location getLastKnownLocation() {
        String requiredPermission = StringDecoder.decode("");
        if(!ProximityUtils.hasPermission(context, requiredPermission)){
            Logger.logError(StringDecoder.decode("") + requiredPermission);
            return null;
        }

        if(!apiClient.isConnected()){
            Logger.logError(StringDecoder.decode(""));
            return null;
        }

        return LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

    public void switchToHighAccuracy(){
        // Ignored when not connected; the request is not remembered for a later connection.
        if(apiClient.isConnected()) {
            Logger.logDebug(StringDecoder.decode(""));
            startHighAccuracyUpdates();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.logDebug(StringDecoder.decode(""));
        // Every connection, including a reconnect, starts in passive mode.
        startPassiveUpdates();
        scheduleDefaultAlarm();

        if (connectionListener != null) {
            connectionListener.onLocationHandlerConnected();
            // Cleared so a later reconnection does not call the same listener again.
            connectionListener = null;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.logError(StringDecoder.decode("") + connectionResult.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.logDebug(StringDecoder.decode("") + cause);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is dropped entirely and does not re-schedule the alarm.
        if(location != null) {
            Logger.logDebug(StringDecoder.decode("") + location);
            locationListener.onLocationChanged(location);

            // High accuracy lasts for a single fix, then the handler falls back to passive
            // updates.
            if (highAccuracy) {
                ProximityUtils.showTextNotification(context, StringDecoder.decode(""));
                startPassiveUpdates();
            }

            // Pushes the default alarm forward on every delivered fix.
            scheduleDefaultAlarm();
        }
    }

    public interface ConnectionListener {
        void onLocationHandlerConnected();
    }
}
