package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.location.Location;
import android.os.Bundle;

class TrackEventQuery extends JsonRequest<TrackResponse> {
    private EventType eventType;
    private Bundle extras;
    private Object target;
    private Location location;

    /**
     * Creates a new TrackEventQuery instance.
     * @param apiClient the parent client instance
     * @param callback the completion callback
     * @param location a location
     * @param type the event type
     * @param target the target
     * @param extras optional extras
     */
    public TrackEventQuery(ApiClient apiClient, RequestCallback<TrackResponse> callback, Location location, EventType type, BeaconTarget target, Bundle extras) {
        super(apiClient, callback, TrackResponse.class);
        init(location, type, target, extras);
    }

    /**
     * Creates a new TrackEventQuery instance.
     * @param apiClient the parent client instance
     * @param callback the completion callback
     * @param location a location
     * @param type the event type
     * @param target the target
     * @param extras optional extras
     */
    public TrackEventQuery(ApiClient apiClient, RequestCallback<TrackResponse> callback, Location location, EventType type, GeofenceTarget target, Bundle extras){
        super(apiClient, callback, TrackResponse.class);
        init(location, type, target, extras);
    }

    /**
     * Creates a new TrackEventQuery instance.
     * @param apiClient the parent client instance
     * @param callback the completion callback
     * @param location a location
     * @param type the event type
     * @param target the target
     * @param extras optional extras
     */
    public TrackEventQuery(ApiClient apiClient, RequestCallback<TrackResponse> callback, Location location, EventType type, WiFiTarget target, Bundle extras){
        super(apiClient, callback, TrackResponse.class);
        init(location, type, target, extras);
    }

    /**
     * Initializes the request parameters.
     * @param location a location
     * @param type the event type
     * @param target the target
     * @param extras optional extras
     */
    private void init(Location location, EventType type, Object target, Bundle extras){
        this.location = location;
        this.eventType = type;
        this.target = target;
        this.extras = extras;

        setTimeout(10 * 1000);
    }

    @Override
    protected String buildUrl() {
        return apiClient.buildUrl(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        if(target instanceof BeaconTarget){
            return GsonHelper.toJson(new TrackRequest(apiClient.getContext(), location, eventType, (BeaconTarget)target, extras));
        }else if(target instanceof GeofenceTarget){
            return GsonHelper.toJson(new TrackRequest(apiClient.getContext(), location, eventType, (GeofenceTarget)target, extras));
        }else if(target instanceof WiFiTarget){
            return GsonHelper.toJson(new TrackRequest(apiClient.getContext(), location, eventType, (WiFiTarget)target, extras));
        }

        return null;
    }
}
