package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.location.Location;
import android.os.Bundle;

class RemoteSettingsQuery extends JsonRequest<RemoteSettingsResponse> {
    private Location location;
    private Bundle extras;

    /**
     * Creates a new {@link RemoteSettingsQuery} instance.
     * @param apiClient the parent API client
     * @param callback the result callback
     * @param location an optional location, if known
     * @param extras an optional bundle with extras
     */
    public RemoteSettingsQuery(ApiClient apiClient, RequestCallback<RemoteSettingsResponse> callback, Location location, Bundle extras){
        super(apiClient, callback, RemoteSettingsResponse.class);
        this.location = location;
        this.extras = extras;
    }

    @Override
    protected String buildUrl() {
        return apiClient.buildUrl(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        return GsonHelper.toJson(new RemoteSettingsRequest(apiClient.getContext(), location, extras));
    }
}
