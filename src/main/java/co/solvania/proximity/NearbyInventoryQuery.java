package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.location.Location;
import android.os.Bundle;

class NearbyInventoryQuery extends JsonRequest<NearbyInventoryResponse> {
    private Location location;
    private Bundle extras;

    /**
     * Creates a new NearbyInventoryQuery instance.
     * @param apiClient the parent client instance
     * @param callback the completion callback
     * @param location an optional location
     * @param extras optional extras
     */
    public NearbyInventoryQuery(ApiClient apiClient, RequestCallback<NearbyInventoryResponse> callback, Location location, Bundle extras){
        super(apiClient, callback, NearbyInventoryResponse.class);
        this.location = location;
        this.extras = extras;
    }

    @Override
    protected String buildUrl() {
        return apiClient.buildUrl(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        return GsonHelper.toJson(new NearbyInventoryRequest(apiClient.getContext(), location, extras));
    }
}
