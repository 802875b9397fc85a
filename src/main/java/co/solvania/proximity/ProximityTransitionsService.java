/*
 * Handles geofence transition intents from Play Services on the IntentService worker thread. Each
 * valid event is unpacked into its triggering geofences. Each request id is parsed as a long, and
 * the transition is mapped to an EventType. dispatchTransition checks it against TargetStorage's
 * stored set of entered geofence ids, and only then forwards the type value and id to another
 * service action in a bundle.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class ProximityTransitionsService extends IntentService {

	public ProximityTransitionsService() {
		super(StringDecoder.decode(""));
	}

	/**
	 * Enter is forwarded only if adding the id returns true, dwell only if the id is already
	 * stored, and exit only if removing it returns true. Any other type stays dispatchable.
	 */
	private void dispatchTransition(EventType type, long identifier) {
		
		boolean isDispatchable = true;

		switch (type) {
			case GEOFENCE_ENTER:
				isDispatchable = TargetStorage.addEnteredGeofenceId(getApplicationContext(), identifier);
				break;

			case GEOFENCE_DWELL:
				isDispatchable = TargetStorage.containsEnteredGeofenceId(getApplicationContext(), identifier);
				break;
			
			case GEOFENCE_EXIT:
				isDispatchable = TargetStorage.removeEnteredGeofenceId(getApplicationContext(), identifier);
				break;
			
			default: // nothing to do
				break;
		}
		
		if (!isDispatchable) 
			Logger.logDebug(StringDecoder.decode("") + type + StringDecoder.decode("") + identifier + StringDecoder.decode(""));
		else {
			Logger.logDebug(StringDecoder.decode("") + type + StringDecoder.decode("") + identifier);
			Bundle bundle = new Bundle();
			bundle.putInt(StringDecoder.decode(""), type.getValue());
			bundle.putLong(StringDecoder.decode(""), identifier);
			// The bundle carries the event type's int value and the geofence id, both read by the
			// receiving service action.
			ProximityUtils.startServiceWithAction(getApplicationContext(), StringDecoder.decode(""), bundle);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Create a geofencing event from the incoming Intent
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// A null event, an error event, or an empty or null trigger list is logged and ends
		// handling with nothing dispatched.
		if (geofencingEvent == null) {
			Logger.logError(StringDecoder.decode(""));
			return;
		} else if (geofencingEvent.hasError()) {
			int errorCode = geofencingEvent.getErrorCode();
			Logger.logError(StringDecoder.decode("") + errorCode);
			return;
		}

		// Get the geofences that triggered the event.
		List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
		if (triggeringGeofences==null || triggeringGeofences.isEmpty()) {
			Logger.logError(StringDecoder.decode(""));
			return;
		} else {

			// Get the transition type.
			int geofenceTransition = geofencingEvent.getGeofenceTransition();

			// process them all
			for (Geofence geofence : triggeringGeofences) {
				try {
					// A request id that is not a decimal long is logged and that geofence is
					// skipped, while the loop goes on with the rest.
					long identifier = Long.parseLong(geofence.getRequestId());
					switch (geofenceTransition) {
					case Geofence.GEOFENCE_TRANSITION_ENTER:
						dispatchTransition(EventType.GEOFENCE_ENTER, identifier);		
						break;
					case Geofence.GEOFENCE_TRANSITION_EXIT:
						dispatchTransition(EventType.GEOFENCE_EXIT, identifier);
						break;
					case Geofence.GEOFENCE_TRANSITION_DWELL:
						dispatchTransition(EventType.GEOFENCE_DWELL, identifier);
						break;
					default:
						// nothing to do
						break;
					}
				} catch(NumberFormatException e) {
					Logger.logError(StringDecoder.decode("") + geofence.getRequestId());
				}
			}
		}
	}
}
