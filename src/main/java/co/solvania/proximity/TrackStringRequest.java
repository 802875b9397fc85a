package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.location.Location;
import android.os.Bundle;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class TrackStringRequest extends JsonRequest {
    private String source;
    private String targetId;
    private String targetName;
    private String eventType;
    private Bundle extras;
    private Location location;

    /**
     * Creates a new TrackStringRequest instance.
     * @param apiClient the parent client instance
     * @param callback the completion callback
     * @param location a location
     * @param eventType the event type
     * @param targetType the target type
     * @param targetId the target ID
     * @param targetName the target name
     * @param extras optional extras
     */
    public TrackStringRequest(ApiClient apiClient, RequestCallback<String> callback, Location location, String eventType,
                              String targetType, String targetId, String targetName, Bundle extras) {
        super(apiClient, callback, String.class);

        this.location = location;
        this.eventType = eventType;
        this.targetId = targetId;
        this.targetName = targetName;
        this.source = targetType;
        this.extras = extras;

        setTimeout(10 * 1000);
    }

    @Override
    public Object parse(InputStream stream) throws UnsupportedEncodingException{
        return parseString(stream);
    }

    public String parseString(InputStream stream) throws UnsupportedEncodingException{
        return StringDecoder.decode("");
    }

    @Override
    protected String buildUrl() {
        return apiClient.buildUrl(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        return GsonHelper.toJson(new TrackRequest(apiClient.getContext(), location, eventType, source, targetId, targetName, extras));
    }
}
